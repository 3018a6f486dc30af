/*
 * Runs a JDK HttpServer on a free loopback port. Its handler thread queues one line per request.
 * Tests take lines with next and stop the server with close.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A tracker endpoint on 127.0.0.1: records each request as "METHOD uri | User-Agent" and answers {}. */
class RecordingServer : AutoCloseable {
    private val requests = LinkedBlockingQueue<String>()
    /**
     * Port 0 lets the system choose the port, which base then reads from the bound address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests.add("${exchange.requestMethod} ${exchange.requestURI} | ${exchange.requestHeaders.getFirst("User-Agent")}")
            val body = "{}".toByteArray()
            // The body length is sent before writing, and closing the body stream ends the
            // exchange.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    val base = "http://127.0.0.1:${server.address.port}"

    /** The next request, or null when none comes within the wait. */
    fun next(waitMillis: Long = 5000): String? = requests.poll(waitMillis, TimeUnit.MILLISECONDS)

    override fun close() = server.stop(0)
}
