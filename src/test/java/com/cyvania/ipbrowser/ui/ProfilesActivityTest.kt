/*
 * Exercises ProfilesActivity, which lists stored profiles beside a membership card and handles
 * add, edit, delete, launch and sign-out, against a LicenseServer started on loopback for each
 * test. seedSession stores a signed-in session first, so the activity opens instead of sending the
 * user back to login. Paid state lives only on the server: open(paid = true) calls setPaid before
 * building the activity, then waits for the active card because the status check answers
 * asynchronously. Started activities are only recorded by the Robolectric shadow, so tests assert
 * on intents rather than on the next screen.
 */
package com.cyvania.ipbrowser.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvania.ipbrowser.EMAIL
import com.cyvania.ipbrowser.R
import com.cyvania.ipbrowser.data.Profile
import com.cyvania.ipbrowser.data.ProfileStore
import com.cyvania.ipbrowser.latestDialog
import com.cyvania.ipbrowser.press
import com.cyvania.ipbrowser.row
import com.cyvania.ipbrowser.seedSession
import com.cyvania.ipbrowser.visibleTexts
import com.cyvania.ipbrowser.waitUntil
import licenseserver.LicenseServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfilesActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server and the port is
     * free again for the next one.
     */
    private lateinit var server: LicenseServer
    /**
     * A proxy with a user gives the "(auth)" chip, and the asserted avatar "WM" shows that the
     * middle dot adds no initial.
     */
    private val work = Profile("p1", "Work · Main", "https://work.example", proxyEnabled = true,
        proxyHost = "proxy.example", proxyPort = 8080, proxyUser = "bob", timezone = "Asia/Tokyo")

    @Before fun setUp() { server = LicenseServer().start(); seedSession(app) }
    @After fun tearDown() { server.stop() }

    private fun open(paid: Boolean = false): ProfilesActivity {
        // Set before the activity is built, so the first status request already answers paid.
        if (paid) server.setPaid(EMAIL, "2030-01-02T10:00:00Z")
        val a = Robolectric.buildActivity(ProfilesActivity::class.java).setup().visible().get()
        // Without this wait, the assertions after open would race the status request.
        if (paid) waitUntil { a.findViewById<View>(R.id.cardMembershipActive).visibility == View.VISIBLE }
        return a
    }

    private fun ProfilesActivity.row(i: Int): View = findViewById<RecyclerView>(R.id.recycler).row(i)

    /**
     * nextStartedActivity removes the intent it returns, so each call gives the next started
     * activity or null when none is left.
     */
    private fun ProfilesActivity.started(): Intent? = shadowOf(this).nextStartedActivity

    @Test fun listShowsStoredProfilesOrTheEmptyText() {
        val none = open()
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.empty).visibility)

        // The store is shared app storage, so the activity opened after the upsert lists the
        // profile; the first activity is not refreshed.
        ProfileStore.upsert(app, work)
        val a = open()
        assertEquals(View.GONE, a.findViewById<View>(R.id.empty).visibility)
        val row = a.row(0)
        assertEquals("Work · Main", row.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("https://work.example", row.findViewById<TextView>(R.id.url).text.toString())
        // The chip joins host and port, and appends "(auth)" because a proxy user is set.
        assertEquals("proxy.example:8080 (auth)", row.findViewById<TextView>(R.id.chipProxy).text.toString())
        assertEquals("WM", row.findViewById<TextView>(R.id.avatar).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.onlineDot).visibility)
    }

    @Test fun membershipCardFollowsTheStatusService() {
        // A session cached as subscribed shows the active card until the live check says unpaid.
        seedSession(app, subscribed = true)
        // The cached subscribed flag shows the active card at once; the server has no paid entry
        // yet, so the live check switches to the inactive card.
        val unpaid = open()
        assertEquals(View.VISIBLE, unpaid.findViewById<View>(R.id.cardMembershipActive).visibility)
        waitUntil { unpaid.findViewById<View>(R.id.cardMembershipInactive).visibility == View.VISIBLE }
        // The unpaid answer also overwrites the cached subscription flag, not just the card.
        assertFalse(LoginActivity.isSubscriptionActive(app))
        unpaid.findViewById<View>(R.id.btnBuyMembership).performClick()
        // Buying starts a view intent for the membership page rather than an in-app screen.
        assertEquals("https://browserapp.example/apps/android-browser", unpaid.started()!!.data.toString())

        val paid = open(paid = true)
        assertEquals(View.GONE, paid.findViewById<View>(R.id.cardMembershipInactive).visibility)
        // The expiresAt the server returns is shown as short month, two-digit day and year.
        assertEquals("Valid until Jan 02, 2030", paid.findViewById<TextView>(R.id.textExpiresAt).text.toString())
    }

    @Test fun addNeedsAnActiveMembership() {
        val unpaid = open()
        // Without membership, adding shows the "Membership Required" dialog and starts nothing.
        unpaid.findViewById<View>(R.id.fabAdd).performClick()
        assertTrue(visibleTexts(latestDialog().window!!.decorView).contains("Membership Required"))
        assertNull(unpaid.started())

        val paid = open(paid = true)
        paid.findViewById<View>(R.id.fabAdd).performClick()
        val started = paid.started()!!
        assertEquals(ProfileEditActivity::class.java.name, started.component!!.className)
        // No EXTRA_ID means the editor opens as a new profile.
        assertNull(started.getStringExtra(ProfileEditActivity.EXTRA_ID))
    }

    @Test fun rowEditsAndDeletesAfterConfirmation() {
        ProfileStore.upsert(app, work)
        val a = open()
        a.row(0).findViewById<View>(R.id.btnEdit).performClick()
        // Edit passes the row's profile id as EXTRA_ID.
        assertEquals("p1", a.started()!!.getStringExtra(ProfileEditActivity.EXTRA_ID))

        a.row(0).findViewById<View>(R.id.btnDelete).performClick()
        // Deleting happens only on the positive button; it empties both the store and the adapter,
        // and the empty text returns.
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(ProfileStore.getAll(app).isEmpty())
        assertEquals(0, a.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.empty).visibility)
    }

    @Test fun openMakesTheProfileActiveAndStartsTheBrowserOnlyWhenPaid() {
        ProfileStore.upsert(app, work)
        val unpaid = open()
        unpaid.row(0).findViewById<View>(R.id.btnLaunch).performClick()
        assertTrue(visibleTexts(latestDialog().window!!.decorView).contains("Membership Required"))
        assertNull(unpaid.started())
        // An unpaid launch must not make the profile active either.
        assertNull(ProfileStore.readActive(app))

        val paid = open(paid = true)
        paid.row(0).findViewById<View>(R.id.btnLaunch).performClick()
        assertEquals(BrowserActivity::class.java.name, paid.started()!!.component!!.className)
        // The launch stores the profile as active before starting BrowserActivity; assertEquals
        // compares it with equals against the fixture.
        assertEquals(work, ProfileStore.readActive(app))
    }

    @Test fun signOutClearsTheSessionAfterConfirmation() {
        val a = open()
        a.findViewById<View>(R.id.btnLogout).performClick()
        // Sign-out is confirmed first; it then starts LoginActivity, finishes this screen and
        // removes KEY_CACHED_AT from the session prefs.
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(LoginActivity::class.java.name, a.started()!!.component!!.className)
        assertTrue(a.isFinishing)
        val prefs = app.getSharedPreferences(LoginActivity.PREFS_NAME, Context.MODE_PRIVATE)
        assertFalse(prefs.contains(LoginActivity.KEY_CACHED_AT))
    }
}
