/*
 * Keeps all profiles as one JSON array string in private shared preferences, and writes a single
 * active profile as a JSON file in the app's files directory. Each lookup or change parses the
 * whole array, and each save replaces it whole. As a result, upsert and delete are
 * read-modify-write steps with no locking between callers.
 */
package com.cyvania.ipbrowser.data

import android.content.Context
import android.content.SharedPreferences
import com.cyvania.ipbrowser.IPBrowserApp
import java.io.File
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object ProfileStore {
    private const val PREFS = "ipbrowser_prefs"
    private const val KEY_PROFILES = "profiles"

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getAll(ctx: Context): MutableList<Profile> {
        // An absent key gives an empty list, while a malformed string or an entry lacking "id"
        // throws.
        val raw = prefs(ctx).getString(KEY_PROFILES, "[]") ?: "[]"
        val arr = JSONArray(raw)
        val list = mutableListOf<Profile>()
        for (i in 0 until arr.length()) {
            list.add(Profile.fromJson(arr.getJSONObject(i)))
        }
        return list
    }

    fun saveAll(ctx: Context, list: List<Profile>) {
        val arr = JSONArray()
        for (p in list) arr.put(p.toJson())
        // apply() writes to disk asynchronously, but later reads through prefs see the new value
        // at once.
        prefs(ctx).edit().putString(KEY_PROFILES, arr.toString()).apply()
    }

    fun getById(ctx: Context, id: String): Profile? =
        getAll(ctx).firstOrNull { it.id == id }

    fun upsert(ctx: Context, profile: Profile) {
        val list = getAll(ctx)
        val idx = list.indexOfFirst { it.id == profile.id }
        // A matching id is replaced in place, keeping list order; otherwise the profile is
        // appended.
        if (idx >= 0) list[idx] = profile else list.add(profile)
        saveAll(ctx, list)
    }

    fun delete(ctx: Context, id: String) {
        val list = getAll(ctx).filterNot { it.id == id }
        saveAll(ctx, list)
    }

    /**
     * Keeps the first 8 hex characters of a random UUID, and nothing here checks them against
     * stored ids.
     */
    fun newId(): String = UUID.randomUUID().toString().substring(0, 8)

    /** เขียน active profile ไว้ที่ files dir */
    fun setActive(ctx: Context, profile: Profile) {
        val f = File(ctx.filesDir, IPBrowserApp.ACTIVE_PROFILE_FILE)
        f.writeText(profile.toJson().toString())
    }

    /**
     * A missing file, unreadable text, invalid JSON or an absent "id" all give null.
     */
    fun readActive(ctx: Context): Profile? = try {
        val f = File(ctx.filesDir, IPBrowserApp.ACTIVE_PROFILE_FILE)
        if (f.exists()) Profile.fromJson(JSONObject(f.readText())) else null
    } catch (e: Exception) { null }
}
