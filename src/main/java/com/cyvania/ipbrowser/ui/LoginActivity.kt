/*
 * Runs a login screen that posts an email and password to a license-validation endpoint and, when
 * the reply is valid, stores the returned profile and subscription fields in a private
 * SharedPreferences file before opening ProfilesActivity. onCreate first checks the stored
 * timestamp and skips the form entirely while it is within CACHE_TTL_MS. The blocking network call
 * runs on a plain background thread, and its outcome is posted back with runOnUiThread. The
 * companion helpers let other screens read or wipe the same stored session without creating this
 * activity.
 */
package com.cyvania.ipbrowser.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cyvania.ipbrowser.databinding.ActivityLoginBinding
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Login screen — validates the license with the server's license endpoint.
 * A successful login is cached locally for a limited time.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding

    companion object {
        const val API_BASE = "https://license-server.example"
        const val PREFS_NAME = "cyvania_license"
        const val KEY_EMAIL = "email"
        const val KEY_USER_NAME = "user_name"
        const val KEY_SUB_ACTIVE = "subscription_active"
        const val KEY_EXPIRES_AT = "expires_at"
        const val KEY_PLAN = "plan"
        const val KEY_CACHED_AT = "cached_at"
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms, compared against the time elapsed since
         * KEY_CACHED_AT in hasValidCachedSession.
         */
        const val CACHE_TTL_MS = 24 * 60 * 60 * 1000L // 24 hours

        /**
         * Reads only the stored flag and not KEY_CACHED_AT, so it returns false before any login
         * or after clearSession.
         */
        fun isSubscriptionActive(context: Context): Boolean {
            val prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            return prefs.getBoolean(KEY_SUB_ACTIVE, false)
        }

        /**
         * Both the default and the elvis fallback yield an empty string when the key was never
         * written.
         */
        fun getUserName(context: Context): String {
            return context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getString(KEY_USER_NAME, "") ?: ""
        }

        fun getUserEmail(context: Context): String {
            return context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getString(KEY_EMAIL, "") ?: ""
        }

        /**
         * Clearing every key, KEY_CACHED_AT included, makes hasValidCachedSession return false on
         * the next launch, so the form is shown again.
         */
        fun clearSession(context: Context) {
            context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .edit().clear().apply()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Already logged in with valid cached session?
        if (hasValidCachedSession()) {
            goToProfiles()
            // Returning here leaves binding uninitialized, which is fine because no view code runs
            // on this path.
            return
        }

        // binding must be assigned before any listener, setLoading or showError touches it.
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnLogin.setOnClickListener { attemptLogin() }
        binding.linkSignUp.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("$API_BASE/register")))
        }

    }

    private fun attemptLogin() {
        // The email is trimmed but the password is sent exactly as typed, so surrounding spaces
        // count.
        val email = binding.fieldEmail.text.toString().trim()
        val password = binding.fieldPassword.text.toString()

        if (email.isEmpty() || password.isEmpty()) {
            showError("Please enter both email and password")
            return
        }

        // Disabling the button and fields stops a second tap from starting another request while
        // one is in flight.
        setLoading(true)
        showError(null)

        // Any exception thrown here, including a timeout or unparseable JSON, lands in the catch
        // and shows the generic connection message instead of the server's error.
        Thread {
            try {
                val result = callLicenseApi(email, password)
                runOnUiThread {
                    setLoading(false)
                    if (result.valid) {
                        saveSession(email, result)
                        goToProfiles()
                    } else {
                        // This text is the server's "error" field, or "Login failed" when that
                        // field is absent.
                        showError(result.error)
                    }
                }
            } catch (e: Exception) {
                runOnUiThread {
                    setLoading(false)
                    showError("Connection failed. Check your internet and try again.")
                }
            }
        }.start()
    }

    /**
     * Only valid results fill the profile and subscription fields; invalid ones carry just error
     * and keep the defaults.
     */
    data class LicenseResult(
        val valid: Boolean,
        val error: String,
        val userName: String = "",
        val email: String = "",
        val subscriptionActive: Boolean = false,
        val expiresAt: String = "",
        val plan: String = ""
    )

    private fun callLicenseApi(email: String, password: String): LicenseResult {
        val url = URL("$API_BASE/api/license/validate")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.setRequestProperty("Content-Type", "application/json")
        conn.doOutput = true
        /**
         * Both timeouts are 15,000 ms, so an unresponsive server fails after about 15 s for each
         * phase and reaches the catch in attemptLogin.
         */
        conn.connectTimeout = 15000
        conn.readTimeout = 15000

        val body = JSONObject().apply {
            put("email", email)
            put("password", password)
        }

        OutputStreamWriter(conn.outputStream).use { it.write(body.toString()) }

        /**
         * Non-2xx responses put their body on errorStream, which may be null, hence the "{}"
         * fallback.
         */
        val responseCode = conn.responseCode
        val responseBody = if (responseCode in 200..299) {
            conn.inputStream.bufferedReader().readText()
        } else {
            conn.errorStream?.bufferedReader()?.readText() ?: "{}"
        }

        /**
         * Example: a 401 with no body gives "{}", so valid reads false and error becomes "Login
         * failed".
         */
        val json = JSONObject(responseBody)

        return if (json.optBoolean("valid", false)) {
            val user = json.optJSONObject("user")
            val sub = json.optJSONObject("subscription")
            // A missing "user" or "subscription" object turns into empty strings and false rather
            // than an exception.
            LicenseResult(
                valid = true,
                error = "",
                userName = user?.optString("name", "") ?: "",
                email = user?.optString("email", "") ?: "",
                subscriptionActive = sub?.optBoolean("active", false) ?: false,
                expiresAt = sub?.optString("expiresAt", "") ?: "",
                plan = sub?.optString("plan", "") ?: ""
            )
        } else {
            val error = json.optString("error", "Login failed")
            LicenseResult(valid = false, error = error)
        }
    }

    private fun saveSession(email: String, result: LicenseResult) {
        // Stores the email as typed rather than result.email; apply updates the in-memory
        // preferences at once and writes to disk in the background.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
            .putString(KEY_EMAIL, email)
            .putString(KEY_USER_NAME, result.userName)
            .putBoolean(KEY_SUB_ACTIVE, result.subscriptionActive)
            .putString(KEY_EXPIRES_AT, result.expiresAt)
            .putString(KEY_PLAN, result.plan)
            .putLong(KEY_CACHED_AT, System.currentTimeMillis())
            .apply()
    }

    private fun hasValidCachedSession(): Boolean {
        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        val cachedAt = prefs.getLong(KEY_CACHED_AT, 0)
        // Zero is the default for a missing key, meaning no session was saved or it was cleared.
        if (cachedAt == 0L) return false
        // A cached session is reused for up to 24h
        return (System.currentTimeMillis() - cachedAt) <= CACHE_TTL_MS
    }

    private fun setLoading(loading: Boolean) {
        // GONE rather than INVISIBLE, so the bar takes no layout space when idle.
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        binding.btnLogin.isEnabled = !loading
        binding.fieldEmail.isEnabled = !loading
        binding.fieldPassword.isEnabled = !loading
    }

    private fun showError(msg: String?) {
        // Passing null hides the message, which attemptLogin does before each request to remove an
        // old error.
        if (msg.isNullOrEmpty()) {
            binding.textError.visibility = View.GONE
        } else {
            binding.textError.text = msg
            binding.textError.visibility = View.VISIBLE
        }
    }

    private fun goToProfiles() {
        startActivity(Intent(this, ProfilesActivity::class.java))
        // finish removes this screen from the back stack, so Back from ProfilesActivity does not
        // return to the form.
        finish()
    }
}
