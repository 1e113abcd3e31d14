package com.cyvania.ipbrowser

import android.app.Application
import android.webkit.WebView
import java.io.File
import java.util.TimeZone
import org.json.JSONObject

/**
 * Per-profile WebView data isolation.
 *
 * At start of a :browser process we read which profile is active
 * (active_profile.json) and its timezone, and set:
 *
 *  - a per-profile WebView data-directory suffix, so cookies, localStorage,
 *    IndexedDB and cache are kept apart per profile.
 *  - the process default timezone, so the page sees the chosen timezone.
 *
 * Only the :browser processes do this.
 */
class IPBrowserApp : Application() {

    companion object {
        const val ACTIVE_PROFILE_FILE = "active_profile.json"

        // The data-directory suffix applied to this :browser process (null = none).
        @Volatile var currentSuffixId: String? = null
    }

    override fun onCreate() {
        super.onCreate()
        val process = getProcessName()!!
        if (process.endsWith(":browser")) {
            val id = readActiveProfileId()
            if (!id.isNullOrEmpty()) {
                try {
                    // Android allows the suffix only before WebView is first used in the process,
                    // so it is set during Application start; any later call throws
                    // IllegalStateException.
                    WebView.setDataDirectorySuffix("profile_$id")
                    // Set only when the suffix was actually applied, so it stays null when no
                    // profile id is found or the call fails.
                    currentSuffixId = id
                } catch (_: IllegalStateException) {
                    // WebView already initialised in this process
                }
            }
            // Apply the timezone for this profile (read from the same file).
            val tz = readActiveTimezone()
            if (!tz.isNullOrEmpty()) {
                // An unrecognised id makes getTimeZone return GMT, so a bad value switches the
                // default to GMT.
                try { TimeZone.setDefault(TimeZone.getTimeZone(tz)) } catch (_: Exception) {}
            }
        }
    }

    /** Timezone for the active profile (e.g. "Asia/Dubai"), or null if unset. */
    private fun readActiveTimezone(): String? = try {
        val f = File(filesDir, ACTIVE_PROFILE_FILE)
        // optString gives "" for a missing key; ifEmpty maps it to null.
        if (!f.exists()) null else JSONObject(f.readText()).optString("timezone").ifEmpty { null }
    } catch (_: Exception) { null }

    /** The active profile id, or null. */
    private fun readActiveProfileId(): String? = try {
        val f = File(filesDir, ACTIVE_PROFILE_FILE)
        if (!f.exists()) null
        else JSONObject(f.readText()).optString("id").ifEmpty { null }
    } catch (_: Exception) { null }
}
