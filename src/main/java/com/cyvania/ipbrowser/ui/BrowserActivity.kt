/*
 * Runs a browser screen bound to one saved profile. onCreate checks that profile against the
 * process, builds the toolbar, tab switcher, find bar and list overlay, then opens the first tab
 * once any proxy override is in place. Every tab is a BrowserTab wrapping its own WebView, and all
 * of them are stacked in webHost with only the tab at index current visible. The shared tabs list
 * and current index are what every button, menu entry and WebView callback reaches through
 * active(). WebView callbacks map events back to tabs by identity, so only the visible tab drives
 * the URL bar and progress bar. Closing the last tab, the close menu entry or a final back press
 * ends the whole process through exitProcess.
 */
package com.cyvania.ipbrowser.ui

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.webkit.ProxyConfig
import androidx.webkit.ProxyController
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyvania.ipbrowser.IPBrowserApp
import com.cyvania.ipbrowser.R
import com.cyvania.ipbrowser.data.BrowserData
import com.cyvania.ipbrowser.data.LinkItem
import com.cyvania.ipbrowser.data.Profile
import com.cyvania.ipbrowser.data.ProfileStore
import com.cyvania.ipbrowser.databinding.ActivityBrowserBinding
import com.cyvania.ipbrowser.proxy.ProxyRelay
import com.cyvania.ipbrowser.web.TimezoneScript

/**
 * Multi-tab browser with a tab switcher overlay, a bottom-sheet menu with a
 * profile header, and per-profile history, bookmarks and cookies.
 */
class BrowserActivity : AppCompatActivity() {

    lateinit var binding: ActivityBrowserBinding
    private lateinit var profile: Profile
    lateinit var data: BrowserData
    private lateinit var tabAdapter: TabAdapter
    /**
     * Set only when the profile's proxy has a user name, and stopped in exitProcess.
     */
    private var relay: ProxyRelay? = null
    /**
     * Shared by reference with TabAdapter, so every add or remove here must be followed by an
     * adapter refresh while the switcher is shown.
     */
    private val tabs = mutableListOf<BrowserTab>()
    /**
     * Index into tabs of the visible tab; it can be 0 while tabs is still empty before the first
     * tab opens, which is why active() uses getOrNull.
     */
    private var current = 0
    /**
     * Seeded from the profile, flipped by toggleDesktop, and read by configureWebView, so tabs
     * opened later follow the current choice.
     */
    private var desktopMode = false
    private var readingFullscreen = false
    /**
     * Built in onCreate before any WebView is configured; configureWebView and onPageStarted both
     * read it.
     */
    private lateinit var startScript: String
    private val DESKTOP_UA = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Safari/537.36"

    /**
     * Non-null while a page's fullscreen element is shown; the back handler checks it first.
     */
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * At most one pending file request; WebView expects each callback to get exactly one
     * onReceiveValue call.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Registered as a field initializer so the launcher exists before the activity starts. With
     * multi-select, every clipData URI is returned; otherwise the single data URI is returned.
     * Cancel or empty data yields null.
     */
    private val fileChooser = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
        val data = res.data
        val results = if (res.resultCode == RESULT_OK && data != null) {
            data.clipData?.let { clip -> Array(clip.itemCount) { i -> clip.getItemAt(i).uri } }
                ?: data.data?.let { arrayOf(it) }
        } else null
        filePathCallback?.onReceiveValue(results)
        filePathCallback = null
    }

    /**
     * Returns null instead of throwing while no tab exists or the index is stale.
     */
    private fun active(): BrowserTab? = tabs.getOrNull(current)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // One profile per process: read back the active profile.
        val saved = ProfileStore.readActive(this)
        // exitProcess runs here before binding is set, which is why it and onPause/onResume check
        // ::binding.isInitialized.
        if (saved == null) { Toast.makeText(this, "No profile selected", Toast.LENGTH_SHORT).show(); exitProcess(); return }
        // The WebView data dir of this process belongs to one profile. If the
        // saved profile isn't that one, relaunch into a new task and end this
        // process.
        if (saved.id != IPBrowserApp.currentSuffixId) {
            startActivity(Intent(this, RelaunchActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
            // The kill is posted as a later main-loop message, so onCreate returns and the
            // relaunch start request is already issued before exitProcess removes the task.
            Handler(Looper.getMainLooper()).post { exitProcess() }
            return
        }
        profile = saved

        // History and bookmarks are keyed by the profile id.
        data = BrowserData(this, profile.id)
        binding = ActivityBrowserBinding.inflate(layoutInflater); setContentView(binding.root)
        desktopMode = profile.desktopMode
        // Must run before setupProxyThenLoad, which can open a tab synchronously, and that tab's
        // configureWebView reads startScript.
        startScript = TimezoneScript.build(profile.timezone, profile.acceptLanguage)

        setupToolbar()
        setupTabSwitcher()
        setupFindBar()
        setupSwipeRefresh()
        setupListOverlay()
        // Called last because it may create the first tab at once, and that needs the adapter, the
        // views and startScript ready.
        setupProxyThenLoad()

        // Back closes the topmost layer first: fullscreen video, then the list overlay, tab
        // switcher and find bar, then page history. With nothing left to go back to, it closes the
        // current tab, or ends the process when only one tab remains.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val t = active()
                when {
                    customView != null -> t?.web?.webChromeClient?.onHideCustomView()
                    binding.listOverlay.visibility == View.VISIBLE -> animateHide(binding.listOverlay)
                    binding.tabSwitcher.visibility == View.VISIBLE -> animateHide(binding.tabSwitcher)
                    binding.findBar.visibility == View.VISIBLE -> closeFind()
                    t?.web?.canGoBack() == true -> t.web.goBack()
                    tabs.size > 1 -> closeTab(current)
                    else -> exitProcess()
                }
            }
        })
    }

    /**
     * If there is no saved profile, or the saved profile matches this process, the new intent
     * changes nothing.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val p = ProfileStore.readActive(this) ?: return
        // A different profile was chosen while this process was alive — we
        // can't switch WebView data dirs, so relaunch into a fresh process.
        if (p.id != IPBrowserApp.currentSuffixId) {
            startActivity(Intent(this, RelaunchActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
            Handler(Looper.getMainLooper()).post { exitProcess() }
        }
    }

    // ---------- toolbar ----------
    private fun setupToolbar() {
        // Each button acts on whichever tab is active when it is tapped, not when the listener was
        // set.
        binding.btnBack.setOnClickListener { active()?.web?.let { if (it.canGoBack()) it.goBack() } }
        binding.btnForward.setOnClickListener { active()?.web?.let { if (it.canGoForward()) it.goForward() } }
        binding.btnReload.setOnClickListener { active()?.web?.reload() }
        binding.btnMenu.setOnClickListener { showMenuSheet() }
        binding.btnTabs.setOnClickListener { showTabs() }

        // tiny press animation on chrome buttons
        listOf(binding.btnTabs, binding.btnMenu, binding.btnReload).forEach { view ->
            view.setOnTouchListener { v, ev ->
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.85f).scaleY(0.85f).setDuration(90).start()
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(120).start()
                }
                // Returning false leaves the event unconsumed, so the normal click listener still
                // fires.
                false
            }
        }

        // Go and Done both submit the typed text through navigate; other IME actions fall through
        // to default handling.
        binding.urlBar.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                navigate(binding.urlBar.text.toString()); true
            } else false
        }
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.indigo))
        binding.swipeRefresh.setOnRefreshListener { active()?.web?.reload() }
        // Pull-to-refresh only triggers when the active page is scrolled to its top; with no tab,
        // scrollY counts as 0.
        binding.swipeRefresh.setOnChildScrollUpCallback { _, _ -> (active()?.web?.scrollY ?: 0) > 0 }
    }

    // ---------- tabs ----------
    private fun setupTabSwitcher() {
        // Selecting a card hides the switcher and shows that tab; closing goes through closeTab,
        // which keeps current consistent.
        tabAdapter = TabAdapter(tabs,
            onSelect = { pos -> animateHide(binding.tabSwitcher); selectTab(pos) },
            onClose = { pos -> closeTab(pos) })
        binding.tabList.layoutManager = LinearLayoutManager(this)
        binding.tabList.adapter = tabAdapter

        binding.btnNewTab.setOnClickListener {
            animateHide(binding.tabSwitcher)
            // A blank profile home URL falls back to a fixed search page.
            newTab(profile.homeUrl.ifBlank { "https://www.google.com" })
        }
        binding.btnDoneTabs.setOnClickListener { animateHide(binding.tabSwitcher) }
    }

    private fun setupListOverlay() {
        binding.linkList.layoutManager = LinearLayoutManager(this)
        binding.btnCloseList.setOnClickListener { animateHide(binding.listOverlay) }
    }

    private fun setupFindBar() {
        // Each edit restarts the search on the active page, and an empty query clears the
        // highlights.
        binding.findInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val q = s?.toString().orEmpty()
                if (q.isEmpty()) active()?.web?.clearMatches() else active()?.web?.findAllAsync(q)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.btnFindNext.setOnClickListener { active()?.web?.findNext(true) }
        binding.btnFindPrev.setOnClickListener { active()?.web?.findNext(false) }
        binding.btnFindClose.setOnClickListener { closeFind() }
    }

    /**
     * The highlighted card is refreshed before showing, because current may have changed since the
     * switcher last opened.
     */
    private fun showTabs() {
        tabAdapter.setCurrent(current)
        tabAdapter.notifyDataSetChanged()
        animateShow(binding.tabSwitcher)
    }

    /**
     * The WebView is configured before it is attached, and attached before selectTab so that the
     * visibility loop sees it. A null or blank url leaves an empty tab, as onCreateWindow needs.
     * tab.url is set before loading so the switcher has a value before onPageStarted fires.
     */
    private fun newTab(url: String?, select: Boolean = true): BrowserTab {
        val web = WebView(this)
        configureWebView(web)
        val tab = BrowserTab(web)
        tabs.add(tab)
        binding.webHost.addView(web, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        if (select) selectTab(tabs.size - 1) else web.visibility = View.GONE
        updateTabCount()
        if (!url.isNullOrBlank()) { tab.url = url; web.loadUrl(toUrl(url) ?: url) }
        return tab
    }

    /**
     * Out-of-range indices are ignored. The URL bar is not overwritten while the user is typing in
     * it. Progress and refresh state are reset because they belonged to the previous tab.
     */
    private fun selectTab(i: Int) {
        if (i !in tabs.indices) return
        current = i
        tabs.forEachIndexed { idx, t -> t.web.visibility = if (idx == i) View.VISIBLE else View.GONE }
        val w = tabs[i].web
        if (!binding.urlBar.hasFocus()) binding.urlBar.setText(w.url ?: tabs[i].url)
        binding.progress.visibility = View.GONE
        binding.swipeRefresh.isRefreshing = false
        tabAdapter.setCurrent(i)
    }

    /**
     * The index is adjusted so the same or next tab stays visible. With tabs A,B,C and current 2,
     * closing 2 leaves current 1 (B). Closing 0 with current 1 gives 0, still B. Closing current 1
     * keeps index 1, which is now C.
     */
    private fun closeTab(i: Int) {
        if (i !in tabs.indices) return
        val removed = tabs.removeAt(i)
        binding.webHost.removeView(removed.web)
        // A failure in destroy must not stop the list and selection from being updated.
        runCatching { removed.web.destroy() }
        if (tabs.isEmpty()) { exitProcess(); return }
        current = when {
            current >= tabs.size -> tabs.size - 1
            i < current -> current - 1
            else -> current
        }
        selectTab(current)
        updateTabCount()
        if (binding.tabSwitcher.visibility == View.VISIBLE) { tabAdapter.setCurrent(current); tabAdapter.notifyDataSetChanged() }
    }

    private fun updateTabCount() { binding.tabCount.text = tabs.size.toString() }

    /**
     * Both helpers compare by reference, so events from background tabs never touch the toolbar.
     */
    private fun isActive(view: WebView) = active()?.web === view
    private fun tabOf(view: WebView) = tabs.firstOrNull { it.web === view }

    // ---------- webview ----------
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(web: WebView) {
        // Multiple-window support together with automatic window opening is what routes popups
        // into onCreateWindow below.
        web.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            mediaPlaybackRequiresUserGesture = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            cacheMode = WebSettings.LOAD_DEFAULT
            // Precedence is desktop mode, then the profile's user agent, then the WebView's own
            // default, which the else branch keeps unchanged.
            userAgentString = when {
                desktopMode -> DESKTOP_UA
                profile.userAgent.isNotBlank() -> profile.userAgent
                else -> userAgentString
            }
        }
        // CookieManager is a process-wide singleton; only the third-party cookie setting is per
        // WebView.
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(web, true)
        }
        // Injected on every origin ("*") before page scripts run; when the feature is missing,
        // onPageStarted injects it instead.
        if (startScript.isNotBlank() && WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            WebViewCompat.addDocumentStartJavaScript(web, startScript, setOf("*"))
        }

        // activeMatch is zero-based, so the second of five matches shows "2/5".
        web.setFindListener { activeMatch, numberOfMatches, _ ->
            binding.findCount.text = if (numberOfMatches == 0) "0/0" else "${activeMatch + 1}/$numberOfMatches"
        }

        // Only links and image links get the custom menu; returning false for anything else leaves
        // the long press to WebView. For an image link, extra is the image's address, so the link's
        // own comes from requestFocusNodeHref.
        web.setOnLongClickListener {
            val r = web.hitTestResult
            val extra = if (r.type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) r.extra
                else Handler(Looper.getMainLooper()).obtainMessage().also { web.requestFocusNodeHref(it) }.data.getString("url")
            if (extra != null && (r.type == WebView.HitTestResult.SRC_ANCHOR_TYPE || r.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                showLinkContext(extra); true
            } else false
        }

        web.webViewClient = object : WebViewClient() {
            // Non-web schemes are offered to other apps, and failure to find one is ignored.
            // Returning true stops WebView from loading them; http and https return false and load
            // in place.
            override fun shouldOverrideUrlLoading(view: WebView, req: WebResourceRequest): Boolean {
                val url = req.url.toString()
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    try { startActivity(Intent(Intent.ACTION_VIEW, req.url)) } catch (_: Exception) {}
                    return true
                }
                return false
            }
            // Every tab records its URL, but only the visible one writes it to the URL bar.
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                tabOf(view)?.url = url.orEmpty()
                if (isActive(view) && !binding.urlBar.hasFocus()) binding.urlBar.setText(url.orEmpty())
                // Fallback injection for WebViews without DOCUMENT_START_SCRIPT.
                if (startScript.isNotBlank() && !WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
                    view.evaluateJavascript(startScript, null)
                }
            }
            // History is recorded for finished loads in every tab, background tabs included.
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                tabOf(view)?.url = url.orEmpty()
                if (!url.isNullOrBlank()) {
                    data.addHistory(view.title.orEmpty(), url)
                }
                if (isActive(view)) binding.swipeRefresh.isRefreshing = false
            }
        }

        web.webChromeClient = object : WebChromeClient() {
            // Background tabs are ignored. The bar shows only between 1 and 99, so it hides at 0
            // and at completion.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (!isActive(view)) return
                binding.progress.progress = newProgress
                binding.progress.visibility = if (newProgress < 100 && newProgress >= 1) View.VISIBLE else View.GONE
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                if (!title.isNullOrBlank()) tabOf(view)?.title = title
            }

            // Only one fullscreen view at a time; a second request is refused at once through its
            // own callback.
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                if (customView != null) { callback.onCustomViewHidden(); return }
                customView = view; customViewCallback = callback
                binding.contentRoot.visibility = View.GONE
                binding.fullscreenContainer.visibility = View.VISIBLE
                binding.fullscreenContainer.addView(view)
                applyImmersive(true)
            }

            // Also reached from the back handler. The callback is notified after the view is
            // removed, and the system bars are restored.
            override fun onHideCustomView() {
                binding.fullscreenContainer.removeAllViews()
                binding.fullscreenContainer.visibility = View.GONE
                binding.contentRoot.visibility = View.VISIBLE
                customView = null
                customViewCallback?.onCustomViewHidden(); customViewCallback = null
                applyImmersive(false)
            }

            // Any earlier pending request is answered with null first, so it is never left
            // waiting. If the chooser cannot launch, the callback is dropped and false tells
            // WebView that no chooser is shown.
            override fun onShowFileChooser(webView: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
                filePathCallback?.onReceiveValue(null)
                filePathCallback = callback
                return try { fileChooser.launch(params.createIntent()); true }
                catch (e: Exception) { filePathCallback = null; false }
            }

            // target=_blank / window.open -> new in-app tab.
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                // The new tab is created without a URL and handed back through the transport;
                // sending the message lets WebView load the popup's content into it.
                val transport = resultMsg.obj as WebView.WebViewTransport
                val tab = newTab(null, select = true)
                transport.webView = tab.web
                resultMsg.sendToTarget()
                return true
            }
        }

        // DownloadManager saves the file into the public Downloads folder under a guessed name,
        // sending the page's user agent. Any exception, such as a malformed URL, only shows a
        // failure toast.
        web.setDownloadListener { url, userAgent, contentDisposition, mimeType, _ ->
            try {
                val req = DownloadManager.Request(Uri.parse(url))
                req.setMimeType(mimeType)
                req.addRequestHeader("User-Agent", userAgent)
                val name = URLUtil.guessFileName(url, contentDisposition, mimeType)
                req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
                (getSystemService(DOWNLOAD_SERVICE) as DownloadManager).enqueue(req)
                Toast.makeText(this, "Downloading $name", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ---------- find in page ----------
    private fun startFind() {
        // Matches are driven by the find input's text watcher set in setupFindBar.
        binding.findBar.visibility = View.VISIBLE
        binding.findInput.requestFocus()
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(binding.findInput, InputMethodManager.SHOW_IMPLICIT)
    }
    /**
     * Clearing the input also fires the text watcher, which clears matches again with an empty
     * query.
     */
    private fun closeFind() {
        active()?.web?.clearMatches()
        binding.findInput.setText("")
        binding.findBar.visibility = View.GONE
        hideKeyboard(binding.findInput)
    }

    // ---------- bottom-sheet menu ----------
    private fun showMenuSheet() {
        // The sheet is built fresh on every open, so bookmark state and labels reflect the page
        // and mode at that moment.
        val dialog = BottomSheetDialog(this)
        val v = layoutInflater.inflate(R.layout.menu_sheet, null)
        dialog.setContentView(v)

        fun tv(id: Int) = v.findViewById<TextView>(id)
        fun iv(id: Int) = v.findViewById<ImageView>(id)

        val url = active()?.web?.url
        val isBm = url != null && data.isBookmarked(url)
        iv(R.id.mBookmarkIcon).setImageResource(if (isBm) R.drawable.ic_bookmark else R.drawable.ic_bookmark_border)
        tv(R.id.mBookmarkText).text = if (isBm) "Saved" else "Bookmark"
        tv(R.id.mDesktopText).text = if (desktopMode) "Mobile site" else "Desktop site"

        // Header showing the profile this process runs with.
        val p = profile
        tv(R.id.mHdrInitials).text = menuInitials(p.name)
        tv(R.id.mHdrName).text = p.name
        val proxy = if (p.proxyEnabled && p.proxyHost.isNotBlank()) p.proxyHost else "Direct"
        // Only the last path segment of the zone is shown, with underscores as spaces, so
        // "America/New_York" shows "New York".
        val zone = if (p.timezone.isBlank()) "device time" else p.timezone.substringAfterLast('/').replace('_', ' ')
        tv(R.id.mHdrMeta).text = "$proxy · $zone"

        // The sheet is dismissed before the action runs, so actions that open dialogs or overlays
        // appear on their own.
        fun tap(id: Int, action: () -> Unit) { v.findViewById<View>(id).setOnClickListener { dialog.dismiss(); action() } }
        tap(R.id.mNewTab) { newTab(profile.homeUrl.ifBlank { "https://www.google.com" }) }
        tap(R.id.mBookmark) { toggleBookmark() }
        tap(R.id.mBookmarks) { openBookmarks() }
        tap(R.id.mHistory) { openHistory() }
        tap(R.id.mFind) { startFind() }
        tap(R.id.mShare) { shareCurrent() }
        tap(R.id.mDesktop) { toggleDesktop() }
        tap(R.id.mFullscreen) { toggleReadingFullscreen() }
        tap(R.id.mClear) { confirmClearData() }
        tap(R.id.mClose) { exitProcess() }

        dialog.show()
    }

    companion object {
        /** Initials for the menu's profile avatar and the profile rows. */
        fun menuInitials(name: String): String {
            // Splits on whitespace, "·", dots and hyphens. "Work · Main" gives "WM", "work" gives
            // "WO", and an empty or separator-only name gives "?".
            val parts = name.trim().split(Regex("[\\s·.\\-]+")).filter { it.isNotBlank() }
            return when {
                parts.isEmpty() -> "?"
                parts.size == 1 -> parts[0].take(2).uppercase()
                else -> (parts[0].take(1) + parts[1].take(1)).uppercase()
            }
        }
    }

    // ---------- bookmarks / history ----------
    private fun toggleBookmark() {
        // Nothing happens with no tab or before the page has a URL; the page title falls back to
        // the URL.
        val web = active()?.web ?: return
        val url = web.url ?: return
        if (data.isBookmarked(url)) { data.removeBookmark(url); Toast.makeText(this, "Bookmark removed", Toast.LENGTH_SHORT).show() }
        else { data.addBookmark(web.title ?: url, url); Toast.makeText(this, "Bookmarked", Toast.LENGTH_SHORT).show() }
    }

    private fun openBookmarks() {
        showLinkList("Bookmarks", data.getBookmarks()) { data.clearBookmarks() }
    }

    private fun openHistory() {
        showLinkList("History", data.getHistory()) { data.clearHistory() }
    }

    /**
     * Rows come from the given list. A row delete goes through linkDelete, which removes the row
     * at the tapped position from this list and saves the list to the store that the title
     * names.
     */
    private fun showLinkList(title: String, items: MutableList<LinkItem>, clear: () -> Unit) {
        binding.listTitle.text = title
        binding.listEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        val adapter = LinkAdapter(items, onOpen = { url -> animateHide(binding.listOverlay); newTab(url) }, onDelete = linkDelete(items, title))
        binding.linkList.adapter = adapter
        // The clear button is rebound on every open, so it always clears the list currently shown.
        binding.btnClearList.setOnClickListener {
            clear(); items.clear(); adapter.notifyDataSetChanged(); binding.listEmpty.visibility = View.VISIBLE
        }
        animateShow(binding.listOverlay)
    }

    /**
     * The item order must match the which indices handled below.
     */
    private fun showLinkContext(url: String) {
        val items = arrayOf<CharSequence>("Open in new tab", "Copy link", "Share link")
        AlertDialog.Builder(this).setTitle(url)
            .setItems(items) { _, which ->
                when (which) {
                    // The tab opens hidden, so the current page stays in view.
                    0 -> { newTab(url, select = false); Toast.makeText(this, "Opened in background tab", Toast.LENGTH_SHORT).show(); updateTabCount() }
                    1 -> {
                        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        cm.setPrimaryClip(ClipData.newPlainText("url", url))
                        Toast.makeText(this, "Link copied", Toast.LENGTH_SHORT).show()
                    }
                    2 -> startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"; putExtra(Intent.EXTRA_TEXT, url) }, "Share link"))
                }
            }.show()
    }

    // ---------- profile-scoped clear ----------
    private fun confirmClearData() {
        // Nothing is cleared unless the positive button is pressed.
        AlertDialog.Builder(this)
            .setTitle("Clear this profile's data?")
            .setMessage("Removes cookies, cache, local storage, history and bookmarks for this profile only. Other profiles are untouched.")
            .setPositiveButton("Clear") { _, _ -> clearProfileData() }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Cookies and web storage are cleared through process-wide singletons; cache and back-forward
     * history are cleared per open tab. Any exception stops the remaining steps and shows a
     * partial-failure toast.
     */
    private fun clearProfileData() {
        try {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
            @Suppress("DEPRECATION") WebStorage.getInstance().deleteAllData()
            tabs.forEach { it.web.clearCache(true); it.web.clearHistory() }
            data.clearHistory(); data.clearBookmarks()
            Toast.makeText(this, "Profile data cleared", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(this, "Could not clear everything", Toast.LENGTH_SHORT).show()
        }
    }

    // ---------- proxy & start ----------
    private fun setupProxyThenLoad() {
        val p = profile
        val need = p.proxyEnabled && p.proxyHost.isNotBlank() && p.proxyPort > 0
        if (!need) { openFirstTab(); return }
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            Toast.makeText(this, "Proxy not supported by system WebView", Toast.LENGTH_LONG).show()
            openFirstTab(); return
        }
        val ruleHost: String
        // With credentials, a local ProxyRelay is started and WebView is pointed at its loopback
        // port instead of the remote host.
        if (p.proxyUser.isNotBlank()) {
            val r = ProxyRelay(p.proxyHost, p.proxyPort, p.proxyUser, p.proxyPass)
            r.start(); relay = r; ruleHost = "127.0.0.1:${r.localPort}"
        } else ruleHost = "${p.proxyHost}:${p.proxyPort}"
        val config = ProxyConfig.Builder().addProxyRule(ruleHost).build()
        // The executor runs the listener on whatever thread calls it, hence the hop to the UI
        // thread.
        ProxyController.getInstance().setProxyOverride(config, { it.run() }) { runOnUiThread { openFirstTab() } }
    }

    /**
     * The guard prevents a second first tab if this is reached more than once.
     */
    private fun openFirstTab() { if (tabs.isEmpty()) newTab(profile.homeUrl.ifBlank { "https://www.google.com" }) }

    private fun toUrl(input: String): String? {
        val t = input.trim(); if (t.isEmpty()) return null
        return when {
            t.startsWith("http://") || t.startsWith("https://") -> t
            t.contains(" ") || !t.contains(".") -> "https://www.google.com/search?q=${Uri.encode(t)}"
            else -> "https://$t"
        }
    }

    /**
     * Blank input is ignored and leaves the keyboard open.
     */
    private fun navigate(input: String) {
        val url = toUrl(input) ?: return
        active()?.web?.loadUrl(url)
        hideKeyboard(binding.urlBar)
    }

    private fun loadHome() { navigate(profile.homeUrl) }
    /**
     * Shares the active page's URL; nothing happens before a page has a URL.
     */
    private fun shareCurrent() {
        val url = active()?.web?.url ?: return
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_TEXT, url) }, "Share link"))
    }

    /**
     * The user agent changes on every tab, but only the active one reloads; the others pick it up
     * on their next load. Mobile mode uses the profile's agent, or the system default when that is
     * blank.
     */
    private fun toggleDesktop() {
        desktopMode = !desktopMode
        val ua = if (desktopMode) DESKTOP_UA
                 else profile.userAgent.ifBlank { WebSettings.getDefaultUserAgent(this) }
        tabs.forEach { it.web.settings.userAgentString = ua }
        active()?.web?.reload()
    }

    /**
     * Hides the toolbar and system bars together; a second call restores both.
     */
    private fun toggleReadingFullscreen() {
        readingFullscreen = !readingFullscreen
        binding.toolbar.visibility = if (readingFullscreen) View.GONE else View.VISIBLE
        applyImmersive(readingFullscreen)
    }

    /**
     * Letting content draw behind the system bars while they are hidden avoids blank bar areas,
     * and a swipe shows them only for a moment.
     */
    private fun applyImmersive(on: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(window, !on)
        val c = WindowInsetsControllerCompat(window, window.decorView)
        if (on) { c.hide(WindowInsetsCompat.Type.systemBars()); c.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE }
        else c.show(WindowInsetsCompat.Type.systemBars())
    }

    /**
     * Clearing focus lets selectTab and onPageStarted update the URL bar again.
     */
    private fun hideKeyboard(view: View) {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    // ---------- animation helpers ----------
    private fun animateShow(v: View) {
        v.alpha = 0f; v.translationY = 40f; v.visibility = View.VISIBLE
        v.animate().alpha(1f).translationY(0f).setDuration(180).start()
    }
    /**
     * The view stays VISIBLE until the animation ends, so back presses during the fade still see
     * it as open.
     */
    private fun animateHide(v: View) {
        v.animate().alpha(0f).translationY(40f).setDuration(150).withEndAction { v.visibility = View.GONE; v.translationY = 0f }.start()
    }

    /**
     * binding is unset when onCreate returned early, so the tab loops are skipped then.
     */
    override fun onPause() { super.onPause(); if (::binding.isInitialized) tabs.forEach { it.web.onPause() } }
    override fun onResume() { super.onResume(); if (::binding.isInitialized) tabs.forEach { it.web.onResume() } }
    /**
     * Each cleanup step is wrapped so that one failure cannot block the task removal and the final
     * kill, which follows 150 ms later.
     */
    private fun exitProcess() {
        runCatching { relay?.stop() }
        runCatching {
            if (::binding.isInitialized) binding.webHost.removeAllViews()
            tabs.forEach { it.web.destroy() }
        }
        tabs.clear()
        finishAndRemoveTask()
        // End this profile's process shortly after the task is gone.
        Handler(Looper.getMainLooper()).postDelayed({
            android.os.Process.killProcess(android.os.Process.myPid())
        }, 150)
    }
}
