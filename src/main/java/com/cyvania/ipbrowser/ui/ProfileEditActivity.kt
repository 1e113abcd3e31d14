/*
 * Creates or edits one browser profile through a form screen. onCreate looks up the profile whose
 * id arrived in the intent extra, fills the form from it and wires the buttons, while the pickers
 * copy catalog entries into text fields. save reads every field back, normalizes the home URL and
 * port, checks required values, then upserts through ProfileStore and closes. The editing field is
 * the only state carried from onCreate to save, and it decides whether the existing id is reused
 * or a new one is issued.
 */
package com.cyvania.ipbrowser.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cyvania.ipbrowser.data.Catalogs
import com.cyvania.ipbrowser.data.Profile
import com.cyvania.ipbrowser.data.ProfileStore
import com.cyvania.ipbrowser.databinding.ActivityProfileEditBinding

class ProfileEditActivity : AppCompatActivity() {

    private lateinit var binding: ActivityProfileEditBinding
    /**
     * Stays null for a new profile; when set, save reuses its id so the stored entry is replaced
     * instead of duplicated.
     */
    private var editing: Profile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val id = intent.getStringExtra(EXTRA_ID)
        // Without an id extra, editing stays null and the form starts empty.
        editing = id?.let { ProfileStore.getById(this, it) }
        // This runs before the proxy switch listener is attached below, so bind sets the proxy
        // group's visibility itself.
        editing?.let { bind(it) }
        binding.title.text = if (editing == null) "New profile" else "Edit profile"

        binding.pickTimezone.setOnClickListener { pickTimezone() }
        binding.timezone.setOnClickListener { pickTimezone() }
        binding.pickLanguage.setOnClickListener { pickLanguage() }
        binding.acceptLanguage.setOnClickListener { pickLanguage() }
        binding.uaPick.setOnClickListener { pickUserAgent() }
        binding.uaDefault.setOnClickListener { binding.userAgent.setText("") }
        binding.uaDesktop.setOnClickListener {
            binding.userAgent.setText(
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Safari/537.36"
            )
        }
        binding.proxyEnabled.setOnCheckedChangeListener { _, checked ->
            binding.proxyGroup.visibility = if (checked) View.VISIBLE else View.GONE
        }
        binding.btnSave.setOnClickListener { save() }
        binding.btnCancel.setOnClickListener { finish() }
    }

    private fun bind(p: Profile) {
        binding.name.setText(p.name)
        binding.homeUrl.setText(p.homeUrl)
        binding.proxyEnabled.isChecked = p.proxyEnabled
        binding.proxyGroup.visibility = if (p.proxyEnabled) View.VISIBLE else View.GONE
        binding.proxyHost.setText(p.proxyHost)
        // A port of zero or less shows an empty field, which save turns back into 0, so an unset
        // port survives a round trip.
        binding.proxyPort.setText(if (p.proxyPort > 0) p.proxyPort.toString() else "")
        binding.proxyUser.setText(p.proxyUser)
        binding.proxyPass.setText(p.proxyPass)
        binding.timezone.setText(p.timezone)
        binding.userAgent.setText(p.userAgent)
        binding.acceptLanguage.setText(p.acceptLanguage)
        binding.desktopMode.isChecked = p.desktopMode
    }

    private fun pickTimezone() {
        // The dialog reports the chosen index into the same list it displayed.
        PickerDialog.show(this, "Timezone", Catalogs.TIMEZONES) { binding.timezone.setText(Catalogs.TIMEZONES[it]) }
    }

    private fun pickLanguage() {
        val labels = Catalogs.LANGUAGES.map { it.first }
        // The dialog shows the first item of each pair but the field gets the second, so picking
        // index 2 writes LANGUAGES[2].second.
        PickerDialog.show(this, "Language", labels) { binding.acceptLanguage.setText(Catalogs.LANGUAGES[it].second) }
    }

    private fun pickUserAgent() {
        val labels = Catalogs.USER_AGENTS.map { it.first }
        PickerDialog.show(this, "User-Agent", labels) { binding.userAgent.setText(Catalogs.USER_AGENTS[it].second) }
    }

    private fun save() {
        val name = binding.name.text.toString().trim()
        if (name.isEmpty()) {
            binding.name.error = "Name required"
            return
        }
        var home = binding.homeUrl.text.toString().trim()
        if (home.isEmpty()) home = "https://start.example"
        if (!home.startsWith("http://") && !home.startsWith("https://")) home = "https://$home"
        // An empty or non-numeric entry such as "80a" becomes 0.
        val port = binding.proxyPort.text.toString().trim().toIntOrNull() ?: 0

        val p = Profile(
            id = editing?.id ?: ProfileStore.newId(),
            name = name,
            homeUrl = home,
            proxyEnabled = binding.proxyEnabled.isChecked,
            proxyHost = binding.proxyHost.text.toString().trim(),
            proxyPort = port,
            proxyUser = binding.proxyUser.text.toString().trim(),
            proxyPass = binding.proxyPass.text.toString(),
            timezone = binding.timezone.text.toString().trim(),
            userAgent = binding.userAgent.text.toString().trim(),
            acceptLanguage = binding.acceptLanguage.text.toString().trim(),
            desktopMode = binding.desktopMode.isChecked
        )
        // Host and port are checked only when the proxy is on; otherwise whatever they hold is
        // saved unchecked.
        if (p.proxyEnabled && (p.proxyHost.isBlank() || p.proxyPort <= 0)) {
            Toast.makeText(this, "Enter proxy host and port", Toast.LENGTH_SHORT).show()
            return
        }
        // The screen closes only after upsert is called; both validation failures above return and
        // leave the form open.
        ProfileStore.upsert(this, p)
        finish()
    }

    /**
     * Extra key under which callers pass the id of the profile to edit.
     */
    companion object { const val EXTRA_ID = "profile_id" }
}
