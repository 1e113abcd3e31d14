/*
 * Binds each entry of the given tab list to a card row, and marks the row whose position equals
 * the recorded current index with a badge and a 2dp outline. Taps on a card or its close button
 * pass the row's position to onSelect or onClose.
 */
package com.cyvania.ipbrowser.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvania.ipbrowser.databinding.ItemTabBinding

/**
 * Tab list adapter. Shows each open tab's title/URL; the current tab
 * is badged and outlined.
 */
class TabAdapter(
    private val tabs: List<BrowserTab>,
    private val onSelect: (Int) -> Unit,
    private val onClose: (Int) -> Unit,
) : RecyclerView.Adapter<TabAdapter.VH>() {

    private var currentIndex: Int = 0

    /**
     * Only records the index; rows show the new badge and outline the next time they are bound.
     */
    fun setCurrent(index: Int) {
        currentIndex = index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val b = ItemTabBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(b)
    }

    override fun getItemCount(): Int = tabs.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val tab = tabs[position]
        // A blank title shows as "New tab".
        holder.b.tabTitle.text = tab.title.ifBlank { "New tab" }
        holder.b.tabUrl.text = tab.url

        val isCurrent = position == currentIndex
        holder.b.currentBadge.visibility = if (isCurrent) View.VISIBLE else View.GONE
        val card = holder.b.root
        // Converts 2dp to pixels, e.g. 6 px at density 3.0; other rows get 0, which also clears
        // the outline on recycled views.
        card.strokeWidth = if (isCurrent) (2 * card.resources.displayMetrics.density).toInt() else 0

        // The position is read at tap time, not captured at bind time, so it stays correct after
        // rows move.
        card.setOnClickListener { onSelect(holder.bindingAdapterPosition) }
        holder.b.btnCloseTab.setOnClickListener { onClose(holder.bindingAdapterPosition) }
    }

    inner class VH(val b: ItemTabBinding) : RecyclerView.ViewHolder(b.root)
}
