/*
 * STAND-IN for the licence server (https://license-server.example) and the membership status
 * service (https://browserapp.example). Neither can be had here, and sign-in and billing services
 * are not rebuilt, so this one small server stands in for both:
 *  - POST /api/license/validate always refuses: {"valid":false,"error":"..."}. No email, password,
 *    key or setting makes it accept.
 *  - POST /api/license/status answers {"active":false} (unpaid), unless a test's own setPaid call
 *    made that email paid, then {"active":true,"expiresAt":"..."}.
 * It serves HTTPS on 127.0.0.1:443 with the self-signed certificate in stub.p12. The app's URLs
 * stay as written: the tests and the README's start point both host names at this machine with
 * the hosts file beside this one (jdk.net.hosts.file) and trust stub.p12 (javax.net.ssl.trustStore).
 */
package licenseserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONObject

class LicenseServer(private val port: Int = 443) {
    /** The JSON bodies of the validate requests, in the order they came. */
    val validateRequests = CopyOnWriteArrayList<JSONObject>()
    private val paidUntil = ConcurrentHashMap<String, String>()
    private var server: HttpsServer? = null

    /** Makes the status check answer paid for this email, valid until expiresAt. */
    fun setPaid(email: String, expiresAt: String) { paidUntil[email] = expiresAt }

    fun start(): LicenseServer {
        val password = "stubpass".toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        File("stubs/licenseserver/stub.p12").inputStream().use { keys.load(it, password) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(keys, password)
        val tls = SSLContext.getInstance("TLS")
        tls.init(kmf.keyManagers, null, null)
        val s = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.httpsConfigurator = HttpsConfigurator(tls)
        s.createContext("/api/license/validate") { ex ->
            validateRequests.add(body(ex))
            reply(ex, 401, JSONObject().put("valid", false)
                .put("error", "Sign-in refused: this licence server stand-in accepts no account."))
        }
        s.createContext("/api/license/status") { ex ->
            val expires = paidUntil[body(ex).optString("email")]
            val answer = JSONObject().put("active", expires != null)
            if (expires != null) answer.put("expiresAt", expires)
            reply(ex, 200, answer)
        }
        s.start()
        server = s
        return this
    }

    fun stop() { server?.stop(0); server = null }

    private fun body(ex: HttpExchange): JSONObject =
        JSONObject(ex.requestBody.bufferedReader().readText().ifBlank { "{}" })

    private fun reply(ex: HttpExchange, code: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
