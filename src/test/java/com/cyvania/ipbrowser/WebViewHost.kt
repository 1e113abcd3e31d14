package com.cyvania.ipbrowser

import android.os.Message
import android.webkit.WebView
import androidx.webkit.ProxyConfig
import androidx.webkit.ProxyController
import androidx.webkit.WebViewFeature
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * Host set-up: Robolectric's WebView has no proxy support, so WebViewFeature reports
 * PROXY_OVERRIDE unsupported. With these shadows in a test's @Config, the host supports it and
 * ProxyController.getInstance() is HostProxyController, which records the override and holds its
 * listener until the test runs it, as the system WebView runs it once the proxy is in place.
 */
@Implements(WebViewFeature::class)
class ProxyFeatureShadow {
    companion object {
        @JvmStatic @Implementation
        fun isFeatureSupported(feature: String): Boolean = feature == WebViewFeature.PROXY_OVERRIDE
    }
}

@Implements(ProxyController::class)
class ProxyControllerShadow {
    companion object {
        @JvmStatic @Implementation
        fun getInstance(): ProxyController = HostProxyController
    }
}

object HostProxyController : ProxyController() {
    /** The proxy rules of each override set, in order. */
    val overrides = mutableListOf<List<String>>()
    private val pending = mutableListOf<Pair<Executor, Runnable>>()

    fun reset() { overrides.clear(); pending.clear() }

    /** Reports every override set so far as applied. */
    fun applyPending() { pending.forEach { (executor, listener) -> executor.execute(listener) }; pending.clear() }

    override fun setProxyOverride(config: ProxyConfig, executor: Executor, listener: Runnable) {
        overrides.add(config.proxyRules.map { it.url })
        pending.add(executor to listener)
    }

    override fun clearProxyOverride(executor: Executor, listener: Runnable) {
        executor.execute(listener)
    }
}

/**
 * Host set-up: the system WebView answers requestFocusNodeHref with the pressed link's address in
 * the message's "url"; Robolectric's leaves the message empty.
 */
@Implements(WebView::class)
class FocusNodeHrefShadow : ShadowWebView() {
    var href = ""

    @Implementation
    fun requestFocusNodeHref(hrefMsg: Message) {
        hrefMsg.data.putString("url", href)
        hrefMsg.sendToTarget()
    }
}
