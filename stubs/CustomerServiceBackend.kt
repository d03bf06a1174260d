// Stand-in for the customer-service backend, which can't be had here. It serves the three
// ApiService paths on 127.0.0.1 from a JSON data file that it reads at each request, after checking
// the request's signature. Shape of the file: see README.md.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest

class CustomerServiceBackend(var dataFile: File, port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url = "http://127.0.0.1:${server.address.port}/"

    var requests = 0

    init {
        server.createContext("/customer-service/") { exchange ->
            requests++
            val body = Gson().fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
            val data = Gson().fromJson(dataFile.readText(), JsonObject::class.java)
            val path = exchange.requestURI.path.substringAfterLast('/')
            // Signed: the MD5 of {"language":L,"random":R}, with ,"typeId":T for the list; L is 0 when not sent.
            var signed = "{\"language\":${body["language"] ?: 0},\"random\":${body["random"]}"
            if (path == "list") signed += ",\"typeId\":${body["typeId"]}"
            val md5 = MessageDigest.getInstance("MD5").digest("$signed}".toByteArray())
                .joinToString("") { "%02x".format(it) }
            val (code, answer) = when {
                md5 != body["signature"]?.asString -> 401 to null
                path == "types" -> 200 to data["types"]
                path == "group" -> 200 to data["group"]
                else -> data["entries"].asJsonObject[body["typeId"]?.asString]?.let { 200 to it } ?: (404 to null)
            }
            val bytes = if (code == 200) "{\"data\":$answer}".toByteArray() else ByteArray(0)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(code, if (code == 200) bytes.size.toLong() else -1)
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
