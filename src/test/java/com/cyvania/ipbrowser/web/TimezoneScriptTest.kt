/*
 * Checks the script that the browser runs when a page starts, and the rules of
 * TimezoneScript.build. pageStartedWith calls the web view client's onPageStarted by hand, then
 * reads the last JavaScript the shadow recorded. The midnight test runs the built script in a
 * Node.js process, so node must be on the PATH.
 */
package com.cyvania.ipbrowser.web

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.cyvania.ipbrowser.BrowserProcessShadow
import com.cyvania.ipbrowser.R
import com.cyvania.ipbrowser.data.Profile
import com.cyvania.ipbrowser.startBrowser
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BrowserProcessShadow::class])
class TimezoneScriptTest {
    /**
     * The default zone is saved when the instance is built and restored after each test.
     */
    private val zone = TimeZone.getDefault()

    @After fun restoreZone() = TimeZone.setDefault(zone)

    /** Starts the browser for the profile and lets its first page start. */
    private fun pageStartedWith(profile: Profile): WebView {
        val host = startBrowser(profile).get().findViewById<FrameLayout>(R.id.webHost)
        val web = host.getChildAt(0) as WebView
        assertEquals(View.VISIBLE, web.visibility)
        // Robolectric loads no pages, so the callback is called directly with the home URL.
        shadowOf(web).webViewClient.onPageStarted(web, "https://home.test/", null)
        return web
    }

    @Test fun pageScriptFollowsTheProfilesTimezoneAndLanguage() {
        val web = pageStartedWith(Profile("t1", "Tokyo", timezone = "Asia/Tokyo", acceptLanguage = "ja-JP,ja;q=0.9"))
        val script = shadowOf(web).lastEvaluatedJavascript
        assertEquals(TimezoneScript.build("Asia/Tokyo", "ja-JP,ja;q=0.9"), script)
        assertTrue(script.contains("var TZ='Asia/Tokyo';"))
        // The language list drops q values: "ja-JP,ja;q=0.9" gives ['ja-JP','ja'].
        assertTrue(script.contains("return ['ja-JP','ja'];"))

        // A profile with neither timezone nor language gets no script at all.
        assertNull(shadowOf(pageStartedWith(Profile("t2", "Plain"))).lastEvaluatedJavascript)
    }

    @Test fun scriptRules() {
        // A blank zone and an empty language give an empty script.
        assertEquals("", TimezoneScript.build(" ", ""))
        // Entries are trimmed, q values dropped and the empty ";q=0.5" entry skipped; the first
        // entry becomes the single language.
        val langs = TimezoneScript.build("", "en-CA, en;q=0.9,;q=0.5")
        assertTrue(langs.contains("return ['en-CA','en'];"))
        assertTrue(langs.contains("return 'en-CA';"))
        assertFalse(langs.contains("var TZ"))
        // A language made only of a q value yields no entries, so navigator is not touched.
        assertFalse(TimezoneScript.build("UTC", ";q=1").contains("navigator"))
        // Quotes and backslashes are escaped inside the single-quoted JavaScript string.
        assertTrue(TimezoneScript.build("It's\\Zone", "").contains("var TZ='It\\'s\\\\Zone';"))
    }

    /** Runs the script in Node.js, then prints what the expression gives. */
    private fun node(script: String, expression: String): String {
        // stderr is merged into stdout, so a script error appears as the output and in the
        // exit-code assertion's message.
        val run = ProcessBuilder("node", "-e", "$script\nconsole.log($expression)").redirectErrorStream(true).start()
        return run.inputStream.readBytes().decodeToString().trim().also { assertEquals(it, 0, run.waitFor()) }
    }

    @Test fun midnightInTheZoneReadsAsHourZero() {
        // 15:05 UTC on 31 Dec 2025 is 00:05 on 1 Jan 2026 in Tokyo.
        val out = node(TimezoneScript.build("Asia/Tokyo", ""),
            "[new Date(Date.UTC(2025,11,31,15,5)).toString(), new Date(Date.UTC(2025,11,31,15,5)).toTimeString()].join('|')")
        // Both toString and toTimeString must use the profile's offset and show hour 00, not 24.
        assertTrue(out, out.startsWith("Thu Jan 01 2026 00:05:00 GMT+0900"))
        assertTrue(out, out.substringAfter('|').startsWith("00:05:00 GMT+0900"))
    }
}
