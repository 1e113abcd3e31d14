/*
 * Binds a list of LinkItem entries to rows showing title, URL and a one-letter avatar; tapping a
 * row passes its URL to onOpen, and the delete button passes the row's current position to
 * onDelete, which must remove the item and notify the adapter.
 */
package com.cyvania.ipbrowser.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvania.ipbrowser.data.LinkItem
import com.cyvania.ipbrowser.databinding.ItemLinkBinding

class LinkAdapter(
    private val items: List<LinkItem>,
    private val onOpen: (String) -> Unit,
    private val onDelete: (Int) -> Unit
) : RecyclerView.Adapter<LinkAdapter.VH>() {

    inner class VH(val b: ItemLinkBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemLinkBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(h: VH, position: Int) {
        val item = items[position]
        h.b.linkTitle.text = item.title
        h.b.linkUrl.text = item.url
        // Avatar letter derived from the URL host.
        val host = item.url.removePrefix("https://").removePrefix("http://").removePrefix("www.")
        h.b.linkAvatar.text = host.firstOrNull()?.uppercase() ?: "?"
        h.b.root.setOnClickListener { onOpen(item.url) }
        h.b.linkDelete.setOnClickListener {
            // Read at click time so earlier removals are counted; it can be -1 while the row is
            // unbound.
            onDelete(h.bindingAdapterPosition)
        }
    }
}
