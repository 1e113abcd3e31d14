/*
 * Drives BrowserActivity through its views, menu sheet and WebView clients, with
 * BrowserProcessShadow making the process a :browser one so the activity serves the profile it is
 * started for. Each test opens the browser with startBrowser, then checks what the WebView shadows
 * record, what BrowserData holds under the profile id and which intents start. Starting a profile
 * can set the default zone, so the zone is restored after each test.
 */
package com.cyvania.ipbrowser.ui

import android.app.Activity
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvania.ipbrowser.BrowserProcessShadow
import com.cyvania.ipbrowser.FocusNodeHrefShadow
import com.cyvania.ipbrowser.IPBrowserApp
import com.cyvania.ipbrowser.R
import com.cyvania.ipbrowser.data.BrowserData
import com.cyvania.ipbrowser.data.Profile
import com.cyvania.ipbrowser.data.ProfileStore
import com.cyvania.ipbrowser.latestDialog
import com.cyvania.ipbrowser.press
import com.cyvania.ipbrowser.row
import com.cyvania.ipbrowser.startBrowser
import java.time.Duration
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BrowserProcessShadow::class])
class BrowserActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val zone = TimeZone.getDefault()
    /**
     * The id b1 is the key the data tests pass to BrowserData, and America/New_York is the zone
     * the menu header shows as New York.
     */
    private val home = Profile("b1", "Work Main", "https://home.test/", timezone = "America/New_York")

    @After fun restoreZone() = TimeZone.setDefault(zone)

    private fun open(profile: Profile = home) = startBrowser(profile).get()

    /**
     * Each child of webHost is cast to WebView, giving one entry per tab in the host's child
     * order; tests destructure it to name tabs by position.
     */
    private fun BrowserActivity.webs(): List<WebView> {
        val host = findViewById<FrameLayout>(R.id.webHost)
        return (0 until host.childCount).map { host.getChildAt(it) as WebView }
    }
    /**
     * single fails unless exactly one WebView is visible, so every call also checks that the other
     * tabs stay hidden.
     */
    private fun BrowserActivity.web() = webs().single { it.visibility == View.VISIBLE }
    private fun BrowserActivity.tap(id: Int) { findViewById<View>(id).performClick(); settle() }
    private fun BrowserActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun BrowserActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * nextStartedActivity removes the intent it returns, so each call reads the next start, or
     * null when there is none.
     */
    private fun BrowserActivity.started(): Intent = shadowOf(this).nextStartedActivity
    private fun BrowserActivity.back() { onBackPressedDispatcher.onBackPressed(); settle() }

    /** Opens the menu sheet and taps one of its rows. */
    private fun BrowserActivity.menu(id: Int) {
        tap(R.id.btnMenu)
        latestDialog().findViewById<View>(id).performClick()
        settle()
    }

    /** Lets the overlays' show and hide animations end. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    private fun WebView.loaded() = shadowOf(this).lastLoadedUrl
    /**
     * Calls the activity's WebViewClient directly, as if a page had finished loading; nothing is
     * fetched.
     */
    private fun WebView.pageFinished(url: String) = shadowOf(this).webViewClient.onPageFinished(this, url)
    private fun WebView.chrome() = shadowOf(this).webChromeClient

    /**
     * Fires IME_ACTION_GO on the bar itself, the same path as the keyboard's Go key, so the
     * activity's editor listener turns the text into an address.
     */
    private fun BrowserActivity.go(input: String) {
        val bar = findViewById<EditText>(R.id.urlBar)
        bar.setText(input)
        bar.onEditorAction(EditorInfo.IME_ACTION_GO)
    }

    private fun BrowserActivity.listRow(i: Int) = findViewById<RecyclerView>(R.id.linkList).row(i)
    private fun BrowserActivity.tabRow(i: Int) = findViewById<RecyclerView>(R.id.tabList).row(i)

    /**
     * Clicks item which in the latest AlertDialog, here the long-press menu, whose items 0, 1 and
     * 2 open the link in a tab, copy it and share it.
     */
    private fun tapItem(which: Int) {
        (latestDialog() as AlertDialog).listView.performItemClick(null, which, 0)
        settle()
    }

    @Test fun eachBrowserProcessBelongsToOneProfile() {
        // Tokyo differs from the home zone, so the default zone can only have come from the
        // profile passed in.
        val controller = startBrowser(home.copy(timezone = "Asia/Tokyo"))
        assertEquals("b1", IPBrowserApp.currentSuffixId)
        assertEquals("Asia/Tokyo", TimeZone.getDefault().id)
        assertFalse(controller.get().isFinishing)

        // Another profile made active while this process lives: a new intent relaunches.
        ProfileStore.setActive(app, Profile("b2", "Other"))
        // With b2 now active, a new intent to this b1 process starts RelaunchActivity and finishes
        // the browser instead of switching profile in place.
        controller.newIntent(Intent(app, BrowserActivity::class.java))
        val a = controller.get()
        assertEquals(RelaunchActivity::class.java.name, a.started().component!!.className)
        assertTrue(a.isFinishing)

        // A browser started for a profile that is not this process's relaunches at once.
        val other = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        // The second activity, built without startBrowser, finds b2 active in this b1 process and
        // relaunches straight from setup.
        val relaunch = shadowOf(other).nextStartedActivity
        assertEquals(RelaunchActivity::class.java.name, relaunch.component!!.className)
        assertTrue(other.isFinishing)

        val r = Robolectric.buildActivity(RelaunchActivity::class.java, relaunch).setup().get()
        // The looper is advanced 400 ms before the restart intent is read, so a start posted with
        // a delay inside that span has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val restart = shadowOf(r).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, restart.component!!.className)
        // Both flags must be set, so the browser starts in a new task with the old one cleared
        // rather than stacked on it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            restart.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        assertTrue(r.isFinishing)
    }

    @Test fun browseFromTheUrlBarAndToolbar() {
        val a = open()
        val web = a.web()
        assertEquals("https://home.test/", web.loaded())
        a.go("example.org")
        assertEquals("https://example.org", web.loaded())
        // Words with a space become a Google search, the space encoded as %20 rather than +.
        a.go("cheap flights")
        assertEquals("https://www.google.com/search?q=cheap%20flights", web.loaded())
        a.go("http://plain.test/a")
        assertEquals("http://plain.test/a", web.loaded())

        shadowOf(web).pushEntryToHistory("https://a.test/")
        shadowOf(web).pushEntryToHistory("https://b.test/")
        a.tap(R.id.btnBack)
        assertEquals(1, shadowOf(web).goBackInvocations)
        a.tap(R.id.btnForward)
        assertEquals(1, shadowOf(web).goForwardInvocations)
        a.tap(R.id.btnReload)
        val swipe = a.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // SwipeRefreshLayout offers no public way to fire its refresh listener, so the private
        // mListener field is read; getDeclaredField throws if the library renames it.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Two reloads: one from the toolbar button, one from the pull to refresh.
        assertEquals(2, shadowOf(web).reloadInvocations)

        web.chrome().onProgressChanged(web, 40)
        assertTrue(a.shown(R.id.progress))
        web.chrome().onProgressChanged(web, 100)
        assertFalse(a.shown(R.id.progress))
    }

    @Test fun tabsOpenSelectAndClose() {
        val a = open()
        a.tap(R.id.btnTabs)
        assertTrue(a.shown(R.id.tabSwitcher))
        // The switcher's new-tab button and the menu's new tab each add a tab to the starting one,
        // giving three, with the newest shown.
        a.tap(R.id.btnNewTab)
        a.menu(R.id.mNewTab)
        assertEquals("3", a.text(R.id.tabCount))
        val (tabA, tabB, tabC) = a.webs()
        assertSame(tabC, a.web())
        assertEquals("https://home.test/", tabC.loaded())

        // A page that opens a window gets a tab of its own.
        val transport = tabC.WebViewTransport()
        // The message targets the main looper and carries the WebViewTransport in obj; returning
        // true means the activity put a new tab's WebView into the transport and made it current.
        val msg = Message.obtain(Handler(Looper.getMainLooper())).apply { obj = transport }
        assertTrue(tabC.chrome().onCreateWindow(tabC, false, true, msg))
        assertEquals("4", a.text(R.id.tabCount))
        assertSame(transport.webView, a.web())

        a.tap(R.id.btnTabs)
        a.tabRow(1).performClick(); settle()
        assertSame(tabB, a.web())
        assertFalse(a.shown(R.id.tabSwitcher))

        // The visible tab after a close, as closeTab's comment orders it.
        a.tap(R.id.btnTabs)
        // Tabs are A, B, C and the popup tab D, with B current; closing row 1 removes B and shows
        // C, the tab after it.
        a.tabRow(1).findViewById<View>(R.id.btnCloseTab).performClick()
        assertSame(tabC, a.web())                     // current closed: the next one
        // Row 2 is now D; selecting it makes D current and closes the switcher, which is reopened
        // for the next close.
        a.tabRow(2).performClick(); settle()
        a.tap(R.id.btnTabs)
        // Closing D, the last and current tab, shows C, the one before it.
        a.tabRow(2).findViewById<View>(R.id.btnCloseTab).performClick()
        assertSame(tabC, a.web())                     // the last one closed: the one before
        // Closing A, which sits before the current tab, leaves C shown and now alone.
        a.tabRow(0).findViewById<View>(R.id.btnCloseTab).performClick()
        assertSame(tabC, a.web())                     // one before it closed: the same tab
        assertEquals(listOf(tabC), a.webs())
        assertEquals("1", a.text(R.id.tabCount))

        // Closing the only tab finishes the activity rather than leaving an empty browser.
        a.tabRow(0).findViewById<View>(R.id.btnCloseTab).performClick()
        assertTrue(a.isFinishing)
    }

    @Test fun bookmarksAreSavedListedOpenedDeletedAndCleared() {
        val a = open()
        val data = BrowserData(app, "b1")
        a.menu(R.id.mBookmark)
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("https://home.test/"), data.getBookmarks().map { it.url })

        a.tap(R.id.btnMenu)
        val sheet = latestDialog()
        // With the page saved, the menu row reads Saved with the ic_bookmark icon, and tapping it
        // again removes the bookmark.
        assertEquals("Saved", sheet.findViewById<TextView>(R.id.mBookmarkText).text.toString())
        assertEquals(R.drawable.ic_bookmark,
            shadowOf(sheet.findViewById<ImageView>(R.id.mBookmarkIcon).drawable).createdFromResId)
        sheet.findViewById<View>(R.id.mBookmark).performClick()
        assertTrue(data.getBookmarks().isEmpty())

        a.go("one.test"); a.menu(R.id.mBookmark)
        a.go("two.test"); a.menu(R.id.mBookmark)
        a.menu(R.id.mBookmarks)
        assertEquals("Bookmarks", a.text(R.id.listTitle))
        // Rows list the newest bookmark first, so row 1 is one.test; opening it adds a second tab
        // that loads it.
        a.listRow(1).performClick(); settle()
        assertEquals(2, a.webs().size)
        assertEquals("https://one.test", a.web().loaded())

        a.menu(R.id.mBookmarks)
        // Deleting row 0 removes two.test from storage and from the adapter at once, without
        // reopening the list.
        a.listRow(0).findViewById<View>(R.id.linkDelete).performClick()
        assertEquals(listOf("https://one.test"), data.getBookmarks().map { it.url })
        assertEquals(1, a.findViewById<RecyclerView>(R.id.linkList).adapter!!.itemCount)
        a.tap(R.id.btnClearList)
        assertTrue(data.getBookmarks().isEmpty())
        assertTrue(a.shown(R.id.listEmpty))
    }

    @Test fun finishedPagesAreRecordedInHistory() {
        val a = open()
        val data = BrowserData(app, "b1")
        val web = a.web()
        web.pageFinished("https://a.test/")
        // The repeated finish of a.test leaves a single entry, and the history reads newest first.
        web.pageFinished("https://a.test/")
        web.pageFinished("https://b.test/")
        assertEquals(listOf("https://b.test/", "https://a.test/"), data.getHistory().map { it.url })

        a.menu(R.id.mHistory)
        assertEquals("History", a.text(R.id.listTitle))
        // Row 0 is b.test, the newest; deleting it leaves a.test, so the empty label stays hidden.
        a.listRow(0).findViewById<View>(R.id.linkDelete).performClick()
        assertEquals(listOf("https://a.test/"), data.getHistory().map { it.url })
        assertFalse(a.shown(R.id.listEmpty))
        a.tap(R.id.btnClearList)
        assertTrue(data.getHistory().isEmpty())
    }

    @Test fun findInPageShowsTheMatchCount() {
        val a = open()
        a.menu(R.id.mFind)
        assertTrue(a.shown(R.id.findBar))
        // WebView has no getter for its find listener, so the private mFindListener field is read
        // to reach the one the activity set.
        val listener = WebView::class.java.getDeclaredField("mFindListener").apply { isAccessible = true }
        (listener.get(a.web()) as WebView.FindListener).onFindResultReceived(1, 5, true)
        assertEquals("2/5", a.text(R.id.findCount))
        (listener.get(a.web()) as WebView.FindListener).onFindResultReceived(0, 0, true)
        assertEquals("0/0", a.text(R.id.findCount))
        a.findViewById<EditText>(R.id.findInput).setText("needle")
        a.tap(R.id.btnFindClose)
        assertFalse(a.shown(R.id.findBar))
        assertEquals("", a.text(R.id.findInput))
    }

    @Test fun menuSheetHeaderAndActions() {
        val a = open(home.copy(proxyEnabled = true, proxyHost = "proxy.example", userAgent = "ProfileAgent/1"))
        a.tap(R.id.btnMenu)
        val sheet = latestDialog()
        fun text(id: Int) = sheet.findViewById<TextView>(id).text.toString()
        // Work Main gives the initials WM; the meta line joins the proxy host with the city of
        // America/New_York.
        assertEquals("WM", text(R.id.mHdrInitials))
        assertEquals("Work Main", text(R.id.mHdrName))
        assertEquals("proxy.example · New York", text(R.id.mHdrMeta))
        assertEquals("Desktop site", text(R.id.mDesktopText))
        sheet.dismiss()

        val web = a.web()
        assertEquals("ProfileAgent/1", web.settings.userAgentString)
        // The first toggle swaps in a Windows desktop agent and the second restores the profile's
        // own; each toggle reloads the tab, giving two reloads.
        a.menu(R.id.mDesktop)
        assertTrue(web.settings.userAgentString.contains("Windows NT 10.0"))
        a.menu(R.id.mDesktop)
        assertEquals("ProfileAgent/1", web.settings.userAgentString)
        assertEquals(2, shadowOf(web).reloadInvocations)

        a.menu(R.id.mShare)
        // The share is wrapped in a chooser whose inner intent carries the current page address as
        // EXTRA_TEXT.
        val share = a.started()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("https://home.test/",
            share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))

        a.menu(R.id.mFullscreen)
        assertFalse(a.shown(R.id.toolbar))
        a.menu(R.id.mFullscreen)
        assertTrue(a.shown(R.id.toolbar))

        a.menu(R.id.mClose)
        assertTrue(a.isFinishing)
    }

    @Test fun clearingTheProfileDataNeedsConfirmation() {
        val a = open()
        val data = BrowserData(app, "b1")
        a.web().pageFinished("https://a.test/")
        a.menu(R.id.mBookmark)
        a.menu(R.id.mClear)
        latestDialog().press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(1, data.getHistory().size)

        a.menu(R.id.mClear)
        // Confirming clears history, bookmarks and the tab's cache together, then shows a toast.
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(data.getHistory().isEmpty())
        assertTrue(data.getBookmarks().isEmpty())
        assertTrue(shadowOf(a.web()).wasClearCacheCalled())
        assertEquals("Profile data cleared", ShadowToast.getTextOfLatestToast())
    }

    @Config(shadows = [FocusNodeHrefShadow::class])
    @Test fun longPressOnALinkOffersTabCopyAndShare() {
        val a = open()
        val web = a.web()
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://link.test/"))
        val press = shadowOf(web).onLongClickListener
        fun longPress() { assertTrue(press.onLongClick(web)); settle() }

        // Item 0 opens the link in a new tab behind the current one: the pressed tab stays visible
        // and the count reads 2.
        longPress(); tapItem(0)
        assertEquals(2, a.webs().size)
        assertSame(web, a.web())
        assertEquals("https://link.test/", a.webs()[1].loaded())
        assertEquals("2", a.text(R.id.tabCount))

        val clipboard = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        longPress(); tapItem(1)
        assertEquals("https://link.test/", clipboard.primaryClip!!.getItemAt(0).text.toString())

        longPress(); tapItem(2)
        assertEquals(Intent.ACTION_CHOOSER, a.started().action)

        // An image inside a link: the menu acts on the link, not on the image.
        Shadow.extract<FocusNodeHrefShadow>(web).href = "https://link.test/page"
        // For an image inside a link the hit test extra is the image address, so the link address
        // comes from requestFocusNodeHref, here FocusNodeHrefShadow's href.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "https://img.test/a.png"))
        longPress(); tapItem(1)
        assertEquals("https://link.test/page", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // On an edit field the listener returns false, leaving the press to the WebView.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null))
        assertFalse(press.onLongClick(web))
    }

    @Test fun downloadsUploadsAndFullscreenVideo() {
        val a = open()
        val web = a.web()
        // The file name comes from the Content-Disposition header, not from the URL's query, and
        // one request goes to DownloadManager.
        shadowOf(web).downloadListener.onDownloadStart("https://files.test/get?id=7", "Agent/1",
            "attachment; filename=\"report.pdf\"", "application/pdf", 10)
        val downloads = shadowOf(a.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        assertEquals("Downloading report.pdf", ShadowToast.getTextOfLatestToast())

        var picked: Array<Uri>? = null
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        assertTrue(web.chrome().onShowFileChooser(web, ValueCallback { picked = it }, params))
        val request = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        // An OK result with one data Uri reaches the page's callback as a one-element array.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.parse("content://pics/1")))
        assertEquals(listOf(Uri.parse("content://pics/1")), picked?.toList())

        var hidden = false
        val video = View(a)
        web.chrome().onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
        assertFalse(a.shown(R.id.contentRoot))
        assertSame(video, a.findViewById<FrameLayout>(R.id.fullscreenContainer).getChildAt(0))
        // Back leaves fullscreen first: the callback's hide runs, the content returns and the
        // container is hidden.
        a.back()
        assertTrue(hidden)
        assertTrue(a.shown(R.id.contentRoot))
        assertFalse(a.shown(R.id.fullscreenContainer))
    }

    @Test fun backClosesTheTopmostLayerFirst() {
        val a = open()
        // Builds layers: two tabs with the second current, then the find bar, the tab switcher and
        // the history list on top.
        a.tap(R.id.btnTabs); a.tap(R.id.btnNewTab)
        val second = a.web()
        a.menu(R.id.mFind)
        a.tap(R.id.btnTabs)
        a.menu(R.id.mHistory)
        // Each back closes one layer, in reverse of opening: list, switcher, find bar.
        a.back()
        assertFalse(a.shown(R.id.listOverlay))
        assertTrue(a.shown(R.id.tabSwitcher))
        a.back()
        assertFalse(a.shown(R.id.tabSwitcher))
        assertTrue(a.shown(R.id.findBar))
        a.back()
        assertFalse(a.shown(R.id.findBar))
        shadowOf(second).setCanGoBack(true)
        a.back()
        assertEquals(1, shadowOf(second).goBackInvocations)
        shadowOf(second).setCanGoBack(false)
        // With no page history, back closes the current tab, leaving the first one.
        a.back()
        assertEquals(1, a.webs().size)
        assertNotSame(second, a.web())
        a.back()
        assertTrue(a.isFinishing)
    }
}
