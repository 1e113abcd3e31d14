/*
 * Keeps each profile's bookmarks and history as JSON arrays of title/url/time objects in the app's
 * files dir, one file per list per profile. Nothing is cached: every call rereads the whole file,
 * and every change rebuilds the list in memory and rewrites the whole file. A missing or
 * unreadable file reads as an empty list, and a failed write is silently dropped, so callers never
 * see an IO error.
 */
package com.cyvania.ipbrowser.data

import android.content.Context
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Profile-scoped bookmarks + history: stored as JSON arrays in the app's
 * private files dir, keyed by the profile id so each profile keeps its own
 * bookmarks and history.
 */
class BrowserData(private val context: Context, private val profileId: String) {

    /**
     * A new File is built on each access, and the profile id goes straight into the file name, so
     * two instances with the same id share one file.
     */
    private val bookmarksFile: File get() = File(context.filesDir, "bookmarks_$profileId.json")
    private val historyFile: File get() = File(context.filesDir, "history_$profileId.json")

    // ---------- Bookmarks ----------

    fun getBookmarks(): MutableList<LinkItem> = read(bookmarksFile)

    /**
     * Matches the exact URL string, and reads the whole file on every check.
     */
    fun isBookmarked(url: String): Boolean = getBookmarks().any { it.url == url }

    fun addBookmark(title: String, url: String) {
        if (url.isBlank()) return
        val list = getBookmarks()
        // A URL that is already saved is ignored, so the existing title and position are kept; new
        // bookmarks go to the front, with a blank title replaced by the URL.
        if (list.any { it.url == url }) return
        list.add(0, LinkItem(title.ifBlank { url }, url))
        write(bookmarksFile, list)
    }

    /**
     * Removes every entry with this URL, and rewrites the file even when nothing matched.
     */
    fun removeBookmark(url: String) {
        val list = getBookmarks().filterNot { it.url == url }.toMutableList()
        write(bookmarksFile, list)
    }

    fun clearBookmarks() = write(bookmarksFile, mutableListOf())

    fun saveBookmarks(list: List<LinkItem>) = write(bookmarksFile, list)

    // ---------- History ----------

    fun getHistory(): MutableList<LinkItem> = read(historyFile)

    fun addHistory(title: String, url: String) {
        // Blank URLs and internal about: pages are never recorded.
        if (url.isBlank() || url.startsWith("about:")) return
        val list = getHistory()
        // de-dupe consecutive same-URL entries
        if (list.firstOrNull()?.url == url) {
            // The new LinkItem takes the current time, so reloading the same page refreshes the
            // title and time of the top row instead of adding a second one.
            list[0] = LinkItem(title.ifBlank { url }, url)
        } else {
            list.add(0, LinkItem(title.ifBlank { url }, url))
        }
        // Caps history at 500 by dropping the oldest entries from the tail: an insert that makes
        // 501 entries removes the last one.
        while (list.size > 500) list.removeAt(list.size - 1)
        write(historyFile, list)
    }

    fun clearHistory() = write(historyFile, mutableListOf())

    fun saveHistory(list: List<LinkItem>) = write(historyFile, list)

    // ---------- IO ----------

    private fun read(file: File): MutableList<LinkItem> {
        return try {
            // This early return exits the function from inside the try, so a missing file yields
            // an empty list.
            if (!file.exists()) return mutableListOf()
            val arr = JSONArray(file.readText())
            MutableList(arr.length()) { i ->
                val o = arr.getJSONObject(i)
                // Missing keys read as "" or 0, so an entry without "time" loads with time 0
                // rather than the current time; a non-object element throws, and the whole list
                // comes back empty.
                LinkItem(o.optString("title"), o.optString("url"), o.optLong("time"))
            }
        } catch (ex: Exception) { mutableListOf() }
    }

    private fun write(file: File, list: List<LinkItem>) {
        try {
            val arr = JSONArray()
            list.forEach { arr.put(JSONObject().apply {
                put("title", it.title); put("url", it.url); put("time", it.time)
            }) }
            // Replaces the file's entire contents with the serialized list.
            file.writeText(arr.toString())
        } catch (ex: Exception) { /* ignore */ }
    }
}
