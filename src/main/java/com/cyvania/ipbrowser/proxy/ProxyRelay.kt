package com.cyvania.ipbrowser.proxy

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * Local HTTP proxy on 127.0.0.1 that forwards each connection to an upstream
 * proxy, injecting a Basic Proxy-Authorization header into the first request.
 *   client --plain HTTP proxy--> 127.0.0.1:<local>
 *                                 --request + auth--> upstream
 */
class ProxyRelay(
    private val upstreamHost: String,
    private val upstreamPort: Int,
    username: String,
    password: String
) {
    private val authHeader = "Proxy-Authorization: Basic " +
        Base64.encodeToString("$username:$password".toByteArray(), Base64.NO_WRAP)
    @Volatile private var running = false
    private var server: ServerSocket? = null
    var localPort: Int = 0
        private set

    fun start() {
        val s = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        server = s
        localPort = s.localPort
        running = true
        thread(name = "ProxyRelay-accept", isDaemon = true) {
            while (running) {
                try {
                    val c = s.accept()
                    thread(isDaemon = true) { handle(c) }
                } catch (e: Exception) {
                    // stop() closes the socket, which makes accept() throw; the loop then exits.
                    // Other accept errors are ignored and the loop retries.
                    if (!running) break
                }
            }
        }
    }

    fun stop() {
        running = false
        runCatching { server?.close() }
    }

    private fun handle(client: Socket) {
        var upstream: Socket? = null
        try {
            client.tcpNoDelay = true
            val cin = client.getInputStream()
            val cout = client.getOutputStream()
            // A client that closes before sending any bytes is dropped, and no upstream connection
            // is opened.
            val header = readHeaders(cin) ?: return client.close()
            // ISO-8859-1 maps each byte to one char, so converting back to bytes gives the same
            // bytes.
            val text = String(header, Charsets.ISO_8859_1)
            val isConnect = text.substringBefore("\r\n").startsWith("CONNECT", ignoreCase = true)

            upstream = Socket(upstreamHost, upstreamPort).apply { tcpNoDelay = true }
            val uin = upstream.getInputStream()
            val uout = upstream.getOutputStream()

            // Inject (or replace) Proxy-Authorization on the first request. A plain HTTP request also
            // asks upstream to close after its answer, so the client sends the next request on a new
            // connection, which gets the header too.
            uout.write(injectAuth(text, close = !isConnect).toByteArray(Charsets.ISO_8859_1))
            uout.flush()

            if (isConnect) {
                // Read upstream's response to relay first, then splice.
                val resp = readHeaders(uin) ?: return
                val rs = String(resp, Charsets.ISO_8859_1)
                // Any status line containing " 200" counts as success.
                val ok = rs.substringBefore("\r\n").contains(" 200")
                // On a non-200 reply, its headers go to the client unchanged, and finally closes
                // both sockets.
                if (!ok) { cout.write(rs.toByteArray(Charsets.ISO_8859_1)); cout.flush(); return }
                cout.write("HTTP/1.1 200 Connection Established\r\n\r\n".toByteArray())
                cout.flush()
            }

            // Bidirectional splice until either side closes; when the client closes first, closing
            // upstream ends the other pipe.
            val t1 = thread(isDaemon = true) { pipe(cin, uout); closeBoth(null, upstream) }
            pipe(uin, cout)
            // The wait is capped at 2 s. finally then closes both sockets, which ends the other
            // pipe.
            t1.join(2000)
        } catch (_: Exception) {
        } finally {
            closeBoth(client, upstream)
        }
    }

    private fun injectAuth(text: String, close: Boolean): String {
        val lines = text.split("\r\n").toMutableList()
        // Remove any existing Proxy-Authorization (and, when closing, the client's Connection and
        // Proxy-Connection), then insert ours after the request line.
        val kept = lines.filterNot {
            it.startsWith("Proxy-Authorization:", true) ||
                close && (it.startsWith("Connection:", true) || it.startsWith("Proxy-Connection:", true))
        }.toMutableList()
        // Index 0 is the request line, so the header lands right after it. The list is empty only
        // if the sole line was a Proxy-Authorization line.
        val insertAt = if (kept.isNotEmpty()) 1 else 0
        kept.add(insertAt, authHeader)
        if (close) kept.add(insertAt + 1, "Connection: close")
        return kept.joinToString("\r\n")
    }

    /**
     * Read bytes up to and including CRLFCRLF, stopping early past 32 KiB.
     * On EOF returns what was read, or null if nothing was read.
     */
    private fun readHeaders(ins: InputStream): ByteArray? {
        val buf = ByteArrayOutputStream()
        val last = intArrayOf(-1, -1, -1, -1)
        while (true) {
            val b = ins.read()
            if (b == -1) return if (buf.size() > 0) buf.toByteArray() else null
            buf.write(b)
            // Sliding window of the last four bytes. 13,10,13,10 is CRLFCRLF.
            last[0] = last[1]; last[1] = last[2]; last[2] = last[3]; last[3] = b
            if (last[0] == 13 && last[1] == 10 && last[2] == 13 && last[3] == 10) return buf.toByteArray()
            // Past 32 KiB, the remaining header bytes are not scanned; pipe() forwards them
            // unchanged.
            if (buf.size() > 32 * 1024) return buf.toByteArray()
        }
    }

    private fun pipe(ins: InputStream, out: OutputStream) {
        val b = ByteArray(16 * 1024)
        try {
            while (true) {
                val n = ins.read(b)
                if (n == -1) break
                out.write(b, 0, n)
                out.flush()
            }
        } catch (_: Exception) {
        }
    }

    private fun closeBoth(a: Socket?, b: Socket?) {
        runCatching { a?.close() }
        runCatching { b?.close() }
    }
}
