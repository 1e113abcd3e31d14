/*
 * Holds one browser profile's settings and converts them to and from a flat JSON object, with each
 * field stored under a key matching its property name. On read, missing keys fall back to
 * defaults, except "id".
 */
package com.cyvania.ipbrowser.data

import org.json.JSONObject

data class Profile(
    val id: String,
    var name: String,
    var homeUrl: String = "https://home.example",
    var proxyEnabled: Boolean = false,
    var proxyHost: String = "",
    var proxyPort: Int = 0,
    var proxyUser: String = "",
    var proxyPass: String = "",
    var timezone: String = "",         // e.g. Asia/Bangkok
    var userAgent: String = "",
    var acceptLanguage: String = "",   // e.g. th-TH,th;q=0.9,en;q=0.8
    var desktopMode: Boolean = false
) {
    fun proxySummary(): String {
        return if (proxyEnabled && proxyHost.isNotBlank()) {
            "$proxyHost:$proxyPort${if (proxyUser.isNotBlank()) " (auth)" else ""}"
        } else "No proxy"
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("name", name)
        put("homeUrl", homeUrl)
        put("proxyEnabled", proxyEnabled)
        put("proxyHost", proxyHost)
        put("proxyPort", proxyPort)
        put("proxyUser", proxyUser)
        put("proxyPass", proxyPass)
        put("timezone", timezone)
        put("userAgent", userAgent)
        put("acceptLanguage", acceptLanguage)
        put("desktopMode", desktopMode)
    }

    companion object {
        /**
         * "id" is read with getString, so an object without it throws JSONException. Other keys
         * use opt* defaults that match the constructor, and "name" falls back to "Profile".
         */
        fun fromJson(o: JSONObject): Profile = Profile(
            id = o.getString("id"),
            name = o.optString("name", "Profile"),
            homeUrl = o.optString("homeUrl", "https://home.example"),
            proxyEnabled = o.optBoolean("proxyEnabled", false),
            proxyHost = o.optString("proxyHost", ""),
            proxyPort = o.optInt("proxyPort", 0),
            proxyUser = o.optString("proxyUser", ""),
            proxyPass = o.optString("proxyPass", ""),
            timezone = o.optString("timezone", ""),
            userAgent = o.optString("userAgent", ""),
            acceptLanguage = o.optString("acceptLanguage", ""),
            desktopMode = o.optBoolean("desktopMode", false)
        )
    }
}
