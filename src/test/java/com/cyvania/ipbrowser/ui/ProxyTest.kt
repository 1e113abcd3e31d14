/*
 * Checks how BrowserActivity applies a profile's proxy through the shadowed proxy controller, and
 * the local relay it opens when the proxy has credentials. A real ServerSocket on loopback plays
 * the upstream proxy, and the authed profile points at it. The relay's outgoing connections
 * therefore land in upstreamOnce or the keep-alive loop, which put each request head into a queue.
 * The browser adds no tab until the pending override is applied and the main looper idles, so
 * browse does both. HostProxyController's recorded overrides are shared state, so they are reset
 * before each test.
 */
package com.cyvania.ipbrowser.ui

import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.FrameLayout
import com.cyvania.ipbrowser.BrowserProcessShadow
import com.cyvania.ipbrowser.HostProxyController
import com.cyvania.ipbrowser.ProxyControllerShadow
import com.cyvania.ipbrowser.ProxyFeatureShadow
import com.cyvania.ipbrowser.R
import com.cyvania.ipbrowser.data.Profile
import com.cyvania.ipbrowser.latestDialog
import com.cyvania.ipbrowser.startBrowser
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BrowserProcessShadow::class, ProxyFeatureShadow::class, ProxyControllerShadow::class])
class ProxyTest {
    /**
     * Port 0 takes any free port, with a backlog of 50 on loopback; JUnit makes a new instance per
     * test, so each test gets its own socket, closed in tearDown.
     */
    private val upstream = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val loopback = upstream.inetAddress.hostAddress!!
    private val authed = Profile("x1", "Proxied", "https://home.test/", proxyEnabled = true,
        proxyHost = loopback, proxyPort = upstream.localPort, proxyUser = "bob", proxyPass = "s3cret")

    @Before fun setUp() = HostProxyController.reset()
    @After fun tearDown() = upstream.close()

    private fun BrowserActivity.tabs() = findViewById<FrameLayout>(R.id.webHost).childCount

    /** Starts the browser for the profile and reports its proxy override applied. */
    private fun browse(profile: Profile): BrowserActivity {
        val a = startBrowser(profile).get()
        HostProxyController.applyPending()
        shadowOf(Looper.getMainLooper()).idle()
        return a
    }

    /** The relay's port, from the rule that the browser set. */
    private fun relayPort(): Int {
        val rule = HostProxyController.overrides.single().single()
        assertTrue(rule, rule.startsWith("127.0.0.1:"))
        return rule.substringAfter(':').toInt()
    }

    private fun InputStream.head(): String {
        val out = ByteArrayOutputStream()
        // Reads one byte at a time until the blank line that ends the head, so no body bytes are
        // consumed; check fails if the stream ends first, when read returns -1.
        while (!out.toString().endsWith("\r\n\r\n")) out.write(read().also { check(it >= 0) })
        return out.toString()
    }

    /** Runs the upstream proxy for one connection; what it received goes into the queue. */
    private fun upstreamOnce(received: LinkedBlockingQueue<String>, answer: (Socket, String) -> Unit) = thread {
        // accept blocks the background thread until the relay connects; use closes the socket
        // after answer, and that close ends the client's readBytes.
        upstream.accept().use { s -> val head = s.getInputStream().head(); received.add(head); answer(s, head) }
    }

    @Test fun credentialsStartALocalRelayThatTheBrowserUsesUntilItCloses() {
        val a = startBrowser(authed).get()
        // No tab yet: the browser waits until the override is applied before creating its web
        // view.
        assertEquals(0, a.tabs())
        val port = relayPort()
        // A port other than upstream's shows that the browser is pointed at the relay, not
        // straight at the proxy.
        assertNotEquals(upstream.localPort, port)
        HostProxyController.applyPending()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, a.tabs())

        // Connecting succeeds while the relay is running.
        Socket(loopback, port).close()
        a.findViewById<View>(R.id.btnMenu).performClick()
        latestDialog().findViewById<View>(R.id.mClose).performClick()
        assertTrue(a.isFinishing)
        // Closing the browser from its menu also shuts the relay's listener, so a new connection
        // is refused.
        assertTrue(runCatching { Socket(loopback, port) }.exceptionOrNull() is ConnectException)
    }

    @Test fun proxyWithoutCredentialsOrSwitchedOff() {
        browse(authed.copy(proxyHost = "proxy.example", proxyPort = 3128, proxyUser = ""))
        // Without a user, the rule is the proxy's own host:port and no relay is started.
        assertEquals(listOf(listOf("proxy.example:3128")), HostProxyController.overrides)

        HostProxyController.reset()
        // Proxy off, or port 0: the tab is created at once with no override, as the empty list
        // after the reset shows.
        val off = startBrowser(authed.copy(id = "x2", proxyEnabled = false)).get()
        assertEquals(1, off.tabs())
        val noPort = startBrowser(authed.copy(id = "x3", proxyPort = 0)).get()
        assertEquals(1, noPort.tabs())
        assertTrue(HostProxyController.overrides.isEmpty())
    }

    @Test fun relayAddsProxyAuthorizationAndRelaysHttpAndConnect() {
        browse(authed)
        val port = relayPort()
        // The expected header is built from the profile's credentials, Base64 with no line breaks.
        val auth = "Proxy-Authorization: Basic " + Base64.encodeToString("bob:s3cret".toByteArray(), Base64.NO_WRAP)
        val received = LinkedBlockingQueue<String>()

        upstreamOnce(received) { s, _ ->
            s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhello".toByteArray())
        }
        Socket(loopback, port).use { c ->
            c.getOutputStream().write("GET http://site.test/ HTTP/1.1\r\nHost: site.test\r\nProxy-Authorization: Basic b2xk\r\n\r\n".toByteArray())
            assertEquals("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhello", c.getInputStream().readBytes().decodeToString())
        }
        val lines = received.poll(5, TimeUnit.SECONDS)!!.split("\r\n")
        // The relay drops the client's own Proxy-Authorization, puts the profile's right after the
        // request line, adds Connection: close, and keeps the remaining headers; the upstream
        // reply is passed back unchanged.
        assertEquals(listOf("GET http://site.test/ HTTP/1.1", auth, "Connection: close", "Host: site.test"), lines.take(4))
        assertFalse(lines.contains("Proxy-Authorization: Basic b2xk"))

        upstreamOnce(received) { s, _ ->
            s.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".toByteArray())
            val ping = ByteArray(4); s.getInputStream().read(ping)
            s.getOutputStream().write("pong:".toByteArray() + ping)
        }
        Socket(loopback, port).use { c ->
            c.getOutputStream().write("CONNECT site.test:443 HTTP/1.1\r\nHost: site.test:443\r\n\r\n".toByteArray())
            // For CONNECT, the upstream "200 OK" reaches the client as "200 Connection
            // Established", and after that bytes tunnel both ways.
            assertEquals("HTTP/1.1 200 Connection Established\r\n\r\n", c.getInputStream().head())
            c.getOutputStream().write("ping".toByteArray())
            assertEquals("pong:ping", c.getInputStream().readBytes().decodeToString())
        }
        // Index 1 is the line right after the CONNECT line, so the header is inserted there too.
        assertEquals(auth, received.poll(5, TimeUnit.SECONDS)!!.split("\r\n")[1])

        upstreamOnce(received) { s, _ ->
            s.getOutputStream().write("HTTP/1.1 407 Proxy Authentication Required\r\n\r\n".toByteArray())
        }
        Socket(loopback, port).use { c ->
            c.getOutputStream().write("CONNECT site.test:443 HTTP/1.1\r\n\r\n".toByteArray())
            // A 407 from upstream is passed to the client verbatim, and then the connection
            // closes.
            assertEquals("HTTP/1.1 407 Proxy Authentication Required\r\n\r\n", c.getInputStream().readBytes().decodeToString())
        }
    }

    @Test fun everyRequestOfAKeptAliveClientCarriesTheHeader() {
        browse(authed)
        val port = relayPort()
        val received = LinkedBlockingQueue<String>()
        // A keep-alive upstream: it answers each request and closes only when asked to.
        thread {
            // runCatching swallows the failed accept once tearDown closes the socket, so the loop
            // and its thread end.
            while (!upstream.isClosed) runCatching {
                upstream.accept().use { s ->
                    do {
                        val head = s.getInputStream().head().also { received.add(it) }
                        val close = head.contains("\r\nConnection: close\r\n", ignoreCase = true)
                        val closing = if (close) "Connection: close\r\n" else ""
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\n${closing}Content-Length: 2\r\n\r\nok".toByteArray())
                    } while (!close)
                }
            }
        }
        val relay = Proxy(Proxy.Type.HTTP, InetSocketAddress(loopback, port))
        // HttpURLConnection may reuse its connection to the relay between the two requests; each
        // request must still reach upstream with the header.
        repeat(2) {
            val c = URL("http://site.test/$it").openConnection(relay) as HttpURLConnection
            assertEquals("ok", c.inputStream.use { s -> s.readBytes().decodeToString() })
        }
        // One head is polled per request, and each must carry the Basic credentials.
        repeat(2) { assertTrue(received.poll(5, TimeUnit.SECONDS)!!.contains("\r\nProxy-Authorization: Basic ")) }
    }
}
