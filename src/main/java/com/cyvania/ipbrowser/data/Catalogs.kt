package com.cyvania.ipbrowser.data

import java.util.TimeZone

/**
 * The choices that the profile editor's pickers offer. Each picker calls back with an index into
 * one of these lists.
 */
object Catalogs {
    // IANA zone ids, as the device's time zone data knows them.
    val TIMEZONES: List<String> = TimeZone.getAvailableIDs().toList()

    // Label -> Accept-Language value.
    val LANGUAGES: List<Pair<String, String>> = Languages.list

    // Label -> User-Agent string.
    val USER_AGENTS: List<Pair<String, String>> = listOf(
        "Chrome (Windows)" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Safari/537.36",
        "Chrome (macOS)" to "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Safari/537.36",
        "Firefox (Windows)" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:127.0) Gecko/20100101 Firefox/127.0",
        "Safari (macOS)" to "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.5 Safari/605.1.15",
        "Chrome (Android)" to "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Mobile Safari/537.36",
        "Safari (iPhone)" to "Mozilla/5.0 (iPhone; CPU iPhone OS 17_5 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.5 Mobile/15E148 Safari/604.1",
    )
}
