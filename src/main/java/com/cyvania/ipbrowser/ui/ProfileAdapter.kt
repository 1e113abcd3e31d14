package com.cyvania.ipbrowser.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvania.ipbrowser.data.Profile
import com.cyvania.ipbrowser.databinding.ItemProfileBinding

/**
 * Profile list adapter. Each row shows a saved profile with its proxy, timezone and language,
 * and hands the profile to the open, edit and delete callbacks.
 */
class ProfileAdapter(
    private val onOpen: (Profile) -> Unit,
    private val onEdit: (Profile) -> Unit,
    private val onDelete: (Profile) -> Unit,
) : RecyclerView.Adapter<ProfileAdapter.VH>() {

    private val items = mutableListOf<Profile>()

    /** Replaces the shown list and rebinds every row. */
    fun submit(list: List<Profile>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemProfileBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(h: VH, position: Int) {
        val p = items[position]
        h.b.name.text = p.name
        h.b.url.text = p.homeUrl
        h.b.avatar.text = BrowserActivity.menuInitials(p.name)
        h.b.chipProxy.text = p.proxySummary()
        // Blank settings follow the device, so only the set ones are listed.
        h.b.chipLoc.text = listOf(p.timezone, p.acceptLanguage.substringBefore(','))
            .filter { it.isNotBlank() }.joinToString(" · ").ifEmpty { "Device time and language" }
        h.b.badge.text = if (p.desktopMode) "Desktop" else "Mobile"
        // The dot marks a profile whose traffic goes through its proxy.
        h.b.onlineDot.visibility = if (p.proxyEnabled && p.proxyHost.isNotBlank()) View.VISIBLE else View.GONE
        h.b.btnLaunch.setOnClickListener { onOpen(p) }
        h.b.btnEdit.setOnClickListener { onEdit(p) }
        h.b.btnDelete.setOnClickListener { onDelete(p) }
    }

    inner class VH(val b: ItemProfileBinding) : RecyclerView.ViewHolder(b.root)
}
