/*
 * Exercises LoginActivity against a LicenseServer run in the test, or against none for the
 * unreachable case: the launcher entry, field checks, what a submit sends, the errors shown on
 * refusal or connection failure, the cached-session skip and the sign-up link. Sign-in answers
 * come from background threads, so tests poll with waitUntil until the error label appears.
 */
package com.cyvania.ipbrowser.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.cyvania.ipbrowser.R
import com.cyvania.ipbrowser.seedSession
import com.cyvania.ipbrowser.visibleTexts
import com.cyvania.ipbrowser.waitUntil
import licenseserver.LicenseServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import android.widget.EditText

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private var server: LicenseServer? = null

    /**
     * Stops the server only where a test started one; other tests leave it null.
     */
    @After fun tearDown() { server?.stop() }

    private fun login(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun LoginActivity.submit(email: String, password: String) {
        findViewById<EditText>(R.id.fieldEmail).setText(email)
        findViewById<EditText>(R.id.fieldPassword).setText(password)
        findViewById<View>(R.id.btnLogin).performClick()
    }

    private fun LoginActivity.error() = findViewById<TextView>(R.id.textError)

    @Test fun launcherIntentOpensTheLoginForm() {
        // The launch intent comes from the manifest's launcher entry and its class is loaded by
        // name, so the check covers whatever the manifest names.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<out Activity>
        val screen = Robolectric.buildActivity(cls, launch).setup().get()
        assertTrue(screen is LoginActivity)
        // The README's start command runs this test: it prints what the screen shows.
        println("${cls.simpleName}: " + visibleTexts(screen.window.decorView).joinToString(" | "))
        listOf(R.id.fieldEmail, R.id.fieldPassword, R.id.btnLogin, R.id.linkSignUp).forEach {
            assertEquals(View.VISIBLE, screen.findViewById<View>(it).visibility)
        }
    }

    @Test fun emptyFieldAsksForBothAndSendsNothing() {
        server = LicenseServer().start()
        val a = login()
        // A blank password stops the submit locally with a prompt for both fields.
        a.submit("user@example.org", "")
        assertEquals("Please enter both email and password", a.error().text.toString())
        // The pause gives a stray request time to reach the server before the test checks that
        // none came.
        Thread.sleep(200)
        assertTrue(server!!.validateRequests.isEmpty())
    }

    @Test fun licenceServerRefusalShowsItsErrorAndReenablesTheForm() {
        server = LicenseServer().start()
        val a = login()
        // Spaces around the email are trimmed before sending, while the space inside the password
        // is kept.
        a.submit("  user@example.org ", "pass word")
        waitUntil { a.error().visibility == View.VISIBLE }
        assertEquals("Sign-in refused: this licence server stand-in accepts no account.", a.error().text.toString())
        val sent = server!!.validateRequests.single()
        assertEquals("user@example.org", sent.getString("email"))
        assertEquals("pass word", sent.getString("password"))
        // After a refusal the button and fields are enabled again and no screen opens.
        assertTrue(a.findViewById<View>(R.id.btnLogin).isEnabled)
        assertTrue(a.findViewById<View>(R.id.fieldEmail).isEnabled)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test fun unreachableServerShowsConnectionFailure() {
        // No server is started, so the request cannot connect and the connection error shows.
        val a = login()
        a.submit("user@example.org", "secret")
        waitUntil { a.error().visibility == View.VISIBLE }
        assertEquals("Connection failed. Check your internet and try again.", a.error().text.toString())
    }

    @Test fun cachedSessionSkipsTheFormOnlyWithin24Hours() {
        seedSession(app)
        // A session cached just now skips the form: ProfilesActivity starts and the login screen
        // finishes.
        val fresh = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(ProfilesActivity::class.java.name, shadowOf(fresh).nextStartedActivity.component!!.className)
        assertTrue(fresh.isFinishing)

        // Cached one minute beyond CACHE_TTL_MS, the session is stale, so the form stays and
        // nothing starts.
        seedSession(app, System.currentTimeMillis() - LoginActivity.CACHE_TTL_MS - 60_000)
        val stale = login()
        assertNull(shadowOf(stale).nextStartedActivity)
        assertFalse(stale.isFinishing)
        assertEquals(View.VISIBLE, stale.findViewById<View>(R.id.fieldEmail).visibility)
    }

    @Test fun signUpLinkOpensTheRegisterPage() {
        val a = login()
        a.findViewById<View>(R.id.linkSignUp).performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The link starts an ACTION_VIEW of API_BASE followed by /register.
        assertEquals("${LoginActivity.API_BASE}/register", started.data.toString())
    }
}
