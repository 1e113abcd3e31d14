package com.cyvania.ipbrowser.ui

import android.webkit.WebView

/** One browser tab: a persistent WebView plus its session metadata. */
class BrowserTab(val web: WebView) {
    var url: String = ""
    /**
     * Default label until a title is assigned.
     */
    var title: String = "New tab"
}
