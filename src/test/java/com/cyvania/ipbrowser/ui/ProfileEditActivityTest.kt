/*
 * Drives ProfileEditActivity under Robolectric through its intent extra, typed fields and button
 * clicks, then checks what ProfileStore holds afterwards. Each test builds a fresh activity with
 * editor, so a null id opens the new-profile form and a stored id opens that profile for editing.
 * The picker checks rely on latestDialog returning the dialog that the last tap opened, so
 * pickFirst must run while that dialog is still showing.
 */
package com.cyvania.ipbrowser.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.cyvania.ipbrowser.R
import com.cyvania.ipbrowser.data.Catalogs
import com.cyvania.ipbrowser.data.Profile
import com.cyvania.ipbrowser.data.ProfileStore
import com.cyvania.ipbrowser.latestDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileEditActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun editor(id: String? = null): ProfileEditActivity {
        // The extra is put even when id is null, and setup() runs the activity through its startup
        // lifecycle so the fields are filled before a test reads them.
        val intent = Intent(app, ProfileEditActivity::class.java).putExtra(ProfileEditActivity.EXTRA_ID, id)
        return Robolectric.buildActivity(ProfileEditActivity::class.java, intent).setup().get()
    }

    private fun ProfileEditActivity.field(id: Int) = findViewById<EditText>(id)
    private fun ProfileEditActivity.tap(id: Int) = findViewById<View>(id).performClick()

    /** Types the filter in the open picker, then taps its first row. */
    private fun pickFirst(filter: String) {
        val dialog = latestDialog()
        dialog.findViewById<EditText>(R.id.filter).setText(filter)
        val list = dialog.findViewById<ListView>(R.id.list)
        // Clicks position 0 of the filtered list, so the filter must narrow the list until the
        // wanted value comes first.
        list.performItemClick(null, 0, 0)
        // Choosing a row is expected to dismiss the picker.
        assertFalse(dialog.isShowing)
    }

    @Test fun newProfileIsSavedWithItsHomeUrlCompleted() {
        val a = editor()
        assertEquals("New profile", a.findViewById<TextView>(R.id.title).text.toString())
        a.field(R.id.name).setText("  Home ")
        a.field(R.id.homeUrl).setText("example.org")
        a.tap(R.id.btnSave)
        assertTrue(a.isFinishing)
        // single() also proves the save added exactly one profile.
        val saved = ProfileStore.getAll(app).single()
        assertEquals("Home", saved.name)
        assertEquals("https://example.org", saved.homeUrl)

        // A second form with no home URL gets the default start URL; last() picks it because the
        // store now holds two profiles.
        val blank = editor()
        blank.field(R.id.name).setText("Blank")
        blank.tap(R.id.btnSave)
        assertEquals("https://start.example", ProfileStore.getAll(app).last().homeUrl)
    }

    @Test fun storedProfileIsEditedUnderItsId() {
        // The stored proxy is enabled, so proxyGroup must show on open; the Int port is shown as
        // text and read back as an Int after saving.
        ProfileStore.upsert(app, Profile("p1", "Old", proxyEnabled = true, proxyHost = "proxy.example", proxyPort = 3128))
        val a = editor("p1")
        assertEquals("Edit profile", a.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Old", a.field(R.id.name).text.toString())
        assertEquals("3128", a.field(R.id.proxyPort).text.toString())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.proxyGroup).visibility)
        a.field(R.id.name).setText("New")
        a.tap(R.id.btnSave)
        // single() and the id check show that saving replaces the profile under its id rather than
        // adding a copy.
        val saved = ProfileStore.getAll(app).single()
        assertEquals("p1", saved.id)
        assertEquals("New", saved.name)
        assertEquals(3128, saved.proxyPort)
    }

    @Test fun missingNameOrProxyAddressSavesNothing() {
        val a = editor()
        // An empty form fails on the name first and marks that field with an error.
        a.tap(R.id.btnSave)
        assertEquals("Name required", a.field(R.id.name).error.toString())

        a.field(R.id.name).setText("Proxied")
        // Tapping the switch turns the proxy on; a host with no port is refused with a toast
        // rather than a field error.
        a.tap(R.id.proxyEnabled)
        a.field(R.id.proxyHost).setText("proxy.example")
        a.tap(R.id.btnSave)
        assertEquals("Enter proxy host and port", ShadowToast.getTextOfLatestToast())
        assertTrue(ProfileStore.getAll(app).isEmpty())
        assertFalse(a.isFinishing)
    }

    @Test fun pickersFillTheFieldsWithCatalogueValues() {
        val a = editor()
        // The lowercase filter still finding the zone shows that filtering ignores case.
        a.tap(R.id.pickTimezone)
        pickFirst("tokyo")
        assertEquals("Asia/Tokyo", a.field(R.id.timezone).text.toString())

        // Tapping the field itself opens the language picker, and the row's header value, not its
        // label, goes into the field.
        a.tap(R.id.acceptLanguage)
        pickFirst("Japan")
        assertEquals("ja-JP,ja;q=0.9,en;q=0.8", a.field(R.id.acceptLanguage).text.toString())

        a.tap(R.id.uaPick)
        pickFirst("iphone")
        // The field gets the second element of the catalogue pair whose first element is the row's
        // label.
        assertEquals(Catalogs.USER_AGENTS.single { it.first == "Safari (iPhone)" }.second, a.field(R.id.userAgent).text.toString())

        // The preset buttons write straight into the field: desktop fills a Windows agent and
        // default clears it.
        a.tap(R.id.uaDesktop)
        assertTrue(a.field(R.id.userAgent).text.contains("Windows NT 10.0"))
        a.tap(R.id.uaDefault)
        assertEquals("", a.field(R.id.userAgent).text.toString())
    }
}
