/*
 * Holds a fixed, ordered catalogue of display labels paired with Accept-Language header values.
 * Each value lists the regional tag first and then the bare language at q=0.9. Some values add a
 * fallback at q=0.8, which is English in most cases, for example "hi-IN,hi;q=0.9,en;q=0.8". The
 * Ukrainian entry falls back to Russian instead. Lookups compare the full label text exactly, so
 * renaming a label changes which stored choices resolve. The labels list is derived from the
 * pairs, so both stay in step when an entry is added.
 */
package com.cyvania.ipbrowser.data

object Languages {
    // Label -> Accept-Language value.
    val list: List<Pair<String, String>> = listOf(
        "English (United States)" to "en-US,en;q=0.9",
        "English (United Kingdom)" to "en-GB,en;q=0.9",
        "English (Canada)" to "en-CA,en;q=0.9",
        "English (Australia)" to "en-AU,en;q=0.9",
        "Spanish (Spain)" to "es-ES,es;q=0.9",
        "Spanish (Mexico)" to "es-MX,es;q=0.9",
        "Spanish (United States)" to "es-US,es;q=0.9",
        "Portuguese (Brazil)" to "pt-BR,pt;q=0.9",
        "Portuguese (Portugal)" to "pt-PT,pt;q=0.9",
        "French (France)" to "fr-FR,fr;q=0.9",
        "French (Canada)" to "fr-CA,fr;q=0.9",
        "German (Germany)" to "de-DE,de;q=0.9",
        "Italian (Italy)" to "it-IT,it;q=0.9",
        "Dutch (Netherlands)" to "nl-NL,nl;q=0.9",
        "Russian (Russia)" to "ru-RU,ru;q=0.9",
        "Polish (Poland)" to "pl-PL,pl;q=0.9",
        "Turkish (Turkey)" to "tr-TR,tr;q=0.9",
        "Arabic (UAE)" to "ar-AE,ar;q=0.9",
        "Arabic (Saudi Arabia)" to "ar-SA,ar;q=0.9",
        "Hindi (India)" to "hi-IN,hi;q=0.9,en;q=0.8",
        "Urdu (Pakistan)" to "ur-PK,ur;q=0.9,en;q=0.8",
        "English (Pakistan)" to "en-PK,en;q=0.9",
        "English (India)" to "en-IN,en;q=0.9",
        // --- Asia ---
        "Chinese (Simplified)" to "zh-CN,zh;q=0.9,en;q=0.8",
        "Chinese (Traditional, Taiwan)" to "zh-TW,zh;q=0.9,en;q=0.8",
        "Japanese (Japan)" to "ja-JP,ja;q=0.9,en;q=0.8",
        "Korean (South Korea)" to "ko-KR,ko;q=0.9,en;q=0.8",
        "Indonesian (Indonesia)" to "id-ID,id;q=0.9,en;q=0.8",
        "Vietnamese (Vietnam)" to "vi-VN,vi;q=0.9,en;q=0.8",
        "Thai (Thailand)" to "th-TH,th;q=0.9,en;q=0.8",
        // --- Other common ---
        "Ukrainian (Ukraine)" to "uk-UA,uk;q=0.9,ru;q=0.8",
        "Swedish (Sweden)" to "sv-SE,sv;q=0.9,en;q=0.8",
        "Norwegian (Norway)" to "nb-NO,nb;q=0.9,en;q=0.8",
        "Danish (Denmark)" to "da-DK,da;q=0.9,en;q=0.8",
        "Finnish (Finland)" to "fi-FI,fi;q=0.9,en;q=0.8",
        "Greek (Greece)" to "el-GR,el;q=0.9,en;q=0.8",
        "Czech (Czechia)" to "cs-CZ,cs;q=0.9,en;q=0.8",
        "Romanian (Romania)" to "ro-RO,ro;q=0.9,en;q=0.8",
        "Hungarian (Hungary)" to "hu-HU,hu;q=0.9,en;q=0.8",
        "Hebrew (Israel)" to "he-IL,he;q=0.9,en;q=0.8",
    )

    /**
     * Keeps the order of list, so labels[i] always names the value list[i].second.
     */
    val labels: List<String> = list.map { it.first }

    /** Header value for a label, or null if the label is unknown. */
    fun valueFor(label: String): String? = list.firstOrNull { it.first == label }?.second
}
