// Stand-in for the maker's content server: serves the files of a folder (stubs/content) over HTTP.
// In JSON files the text {base} becomes this server's address as the client named it, so links
// inside the data (start_link, icons, covers) lead back here.
// Run: java -cp <classes> contentserver.ContentServer [port (8080)] [folder (stubs/content)]
package contentserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class ContentServer(private val root: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** http://127.0.0.1:<port>, the value for the content.server.url setting. */
    val url: String
        get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { handle(it) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val file = File(root, exchange.requestURI.path)
        if (!file.isFile) {
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
            return
        }
        var body = file.readBytes()
        if (file.extension == "json") {
            body = String(body).replace("{base}", "http://" + exchange.requestHeaders.getFirst("Host")).toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", if (file.extension == "png") "image/png" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
        exchange.close()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ContentServer(File(args.getOrElse(1) { "stubs/content" }), args.getOrElse(0) { "8080" }.toInt()).start()
            println("Serving at " + server.url)
        }
    }
}
