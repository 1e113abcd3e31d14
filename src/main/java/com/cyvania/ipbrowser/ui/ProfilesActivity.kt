/*
 * Lists saved browser profiles from ProfileStore and allows opening or creating them only when the
 * membership flag is set; it also offers sign-out and a link to buy membership. onCreate wires the
 * list adapter and the buttons once. Each onResume reloads the cached flag and expiry from the
 * "cyvania_license" preferences, redraws the banner and the list, then starts a background server
 * check. That check rewrites the same preferences and, on the UI thread, the hasActiveSub and
 * expiresAt fields, so the banner can change a moment after the screen appears. Edits and
 * deletions go through ProfileStore and are followed by refresh, which reloads the list.
 */
package com.cyvania.ipbrowser.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvania.ipbrowser.data.Profile
import com.cyvania.ipbrowser.data.ProfileStore
import com.cyvania.ipbrowser.databinding.ActivityProfilesBinding
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

/**
 * Profile manager.
 * Shows the saved browser profiles and launches / edits / deletes them.
 * Also shows membership status and logout option.
 */
class ProfilesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityProfilesBinding
    private lateinit var adapter: ProfileAdapter

    /**
     * Membership flag read by the add button and by tapping a row; it starts false, so both show
     * the upgrade prompt until onResume sets it.
     */
    private var hasActiveSub = false
    /**
     * Raw expiry text from the cache or the server; null or empty shows the generic "Active
     * subscription" line.
     */
    private var expiresAt: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfilesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Tapping a row opens the profile only with a membership, while edit and delete are
        // offered whatever the membership state.
        adapter = ProfileAdapter(
            onOpen = { onProfileAction(it) },
            onEdit = { edit(it.id) },
            onDelete = { confirmDelete(it) },
        )
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter

        // Without a membership the add button shows the upgrade prompt instead of opening the
        // editor with a null id.
        binding.fabAdd.setOnClickListener {
            if (hasActiveSub) {
                edit(null)
            } else {
                showUpgradePrompt()
            }
        }

        // Show user info
        val userName = LoginActivity.getUserName(this)
        val userEmail = LoginActivity.getUserEmail(this)
        // The name wins over the email; if both are empty the label keeps the text from its
        // layout.
        if (userName.isNotEmpty()) {
            binding.textUserInfo.text = userName
        } else if (userEmail.isNotEmpty()) {
            binding.textUserInfo.text = userEmail
        }

        // Logout
        binding.btnLogout.setOnClickListener { confirmLogout() }

        // Buy membership
        binding.btnBuyMembership.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://browserapp.example/apps/android-browser")))
        }
    }

    override fun onResume() {
        super.onResume()
        // The cached state is shown first so the screen does not wait on the network; the live
        // check started below may replace it shortly after.
        hasActiveSub = LoginActivity.isSubscriptionActive(this)
        val prefs = getSharedPreferences("cyvania_license", MODE_PRIVATE)
        expiresAt = prefs.getString("expires_at", null)
        updateMembershipUI()
        refresh()
        // Check live status in background (don't block UI)
        checkSubscriptionLive()
    }

    /** Background check: validate subscription with server and update cached status */
    private fun checkSubscriptionLive() {
        // Without a stored email there is nothing to send, so the cached state stays as shown.
        val email = LoginActivity.getUserEmail(this)
        if (email.isEmpty()) return
        // A plain thread keeps the network call off the main thread; its results reach the fields
        // and views only through runOnUiThread.
        Thread {
            try {
                val url = URL("https://browserapp.example/api/license/status")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.setRequestProperty("Content-Type", "application/json")
                conn.doOutput = true
                // Ten-second limits for connecting and for reading, so a stalled server ends in
                // the catch block and the cached state stays.
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                val body = JSONObject().apply { put("email", email) }
                OutputStreamWriter(conn.outputStream).use { it.write(body.toString()) }
                val code = conn.responseCode
                // Only a 2xx reply changes anything; any other status code leaves the cache and
                // the fields untouched.
                if (code in 200..299) {
                    val respBody = conn.inputStream.bufferedReader().readText()
                    val json = JSONObject(respBody)
                    // A missing "active" key reads as inactive, and a missing "expiresAt" reads as
                    // an empty expiry.
                    val active = json.optBoolean("active", false)
                    val expires = json.optString("expiresAt", "")
                    // Update cache
                    getSharedPreferences("cyvania_license", MODE_PRIVATE).edit()
                        .putBoolean("subscription_active", active)
                        .putString("expires_at", expires)
                        .apply()
                    // Fields and views change on the main thread; the preferences are already
                    // written, so the next onResume starts from the same values.
                    runOnUiThread {
                        hasActiveSub = active
                        // An empty expiry from the server becomes null, which shows the generic
                        // "Active subscription" line.
                        expiresAt = expires.ifEmpty { null }
                        updateMembershipUI()
                    }
                }
                conn.disconnect()
            } catch (_: Exception) {
                // Network error — keep showing cached state
            }
        }.start()
    }

    private fun updateMembershipUI() {
        // The banner is always shown; the flag only decides which of the two cards inside it is
        // visible.
        binding.membershipBanner.visibility = View.VISIBLE
        if (hasActiveSub) {
            binding.cardMembershipActive.visibility = View.VISIBLE
            binding.cardMembershipInactive.visibility = View.GONE
            // Format expiry date
            val exp = expiresAt
            if (!exp.isNullOrEmpty()) {
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    // Every Z is removed and the text is cut to 19 characters, the exact length of
                    // the yyyy-MM-dd'T'HH:mm:ss pattern, so fractional seconds or an offset after
                    // it are dropped and the time is read in the device's default zone; text that
                    // does not fit the pattern falls to the catch below.
                    val date = sdf.parse(exp.replace("Z", "").take(19))
                    // Shown as abbreviated month, two-digit day and four-digit year, in US English
                    // whatever the device language.
                    val display = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(date)
                    binding.textExpiresAt.text = "Valid until $display"
                } catch (_: Exception) {
                    binding.textExpiresAt.text = "Active subscription"
                }
            } else {
                binding.textExpiresAt.text = "Active subscription"
            }
        } else {
            binding.cardMembershipActive.visibility = View.GONE
            binding.cardMembershipInactive.visibility = View.VISIBLE
        }
    }

    private fun refresh() {
        val profiles = ProfileStore.getAll(this)
        adapter.submit(profiles)
        // The empty-state view shows only when the store returns no profiles.
        binding.empty.visibility = if (profiles.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun onProfileAction(profile: Profile) {
        if (hasActiveSub) {
            launch(profile)
        } else {
            showUpgradePrompt()
        }
    }

    /** Makes the chosen profile active and opens the browser. */
    private fun launch(profile: Profile) {
        // The intent carries no profile, so the choice reaches the browser only through
        // ProfileStore.setActive, which must run before the activity starts.
        ProfileStore.setActive(this, profile)
        startActivity(Intent(this, BrowserActivity::class.java))
    }

    private fun edit(id: String?) {
        startActivity(Intent(this, ProfileEditActivity::class.java).apply {
            // A null id is sent for a new profile, and an existing profile's id for editing it.
            putExtra(ProfileEditActivity.EXTRA_ID, id)
        })
    }

    private fun showUpgradePrompt() {
        AlertDialog.Builder(this)
            .setTitle("Membership Required")
            .setMessage("An active Nimbus Browser membership ($10/month) is required to create and use browser profiles.\n\nGet unlimited profiles with your subscription.")
            .setPositiveButton("Get Membership") { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://browserapp.example/apps/android-browser")))
            }
            .setNegativeButton("Not Now", null)
            .show()
    }

    private fun confirmDelete(profile: Profile) {
        AlertDialog.Builder(this)
            .setTitle("Delete profile")
            .setMessage("Delete \"${profile.name}\"? Its browsing data stays on disk until the app is cleared.")
            .setPositiveButton("Delete") { _, _ ->
                ProfileStore.delete(this, profile.id)
                // Reload after deleting so the list and the empty-state view match the store.
                refresh()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun confirmLogout() {
        AlertDialog.Builder(this)
            .setTitle("Sign Out")
            .setMessage("Sign out of your Nimbus account? You'll need to log in again next time.")
            .setPositiveButton("Sign Out") { _, _ ->
                LoginActivity.clearSession(this)
                // The session is cleared first; then the login screen starts and this screen
                // finishes, so Back does not return to the profile list.
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
