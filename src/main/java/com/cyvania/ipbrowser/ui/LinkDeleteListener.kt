/*
 * Builds the delete callback: an in-range position is removed, saved as bookmarks if the title is
 * "Bookmarks" (otherwise as history), and the adapter and empty view are updated.
 */
package com.cyvania.ipbrowser.ui

import android.view.View
import com.cyvania.ipbrowser.data.LinkItem

internal fun BrowserActivity.linkDelete(
    items: MutableList<LinkItem>,
    title: String
): (Int) -> Unit = { pos ->
        if (pos in items.indices) {
            items.removeAt(pos)
            if (title == "Bookmarks") data.saveBookmarks(items) else data.saveHistory(items)
            binding.linkList.adapter?.notifyItemRemoved(pos)
            binding.listEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
    }
