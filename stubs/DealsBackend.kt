// A stand-in for the app's backend, written for this project because the real
// backend can't be had. It serves a JSON file of deals given to it, over the
// same /api/... endpoints that ApiService uses, with real filtering and paging.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Serves deals read from a JSON array file as JSON over a loopback HTTP server, sending every
 * request through handle, route and query. start loads the file, installs the handler and a
 * four-thread pool, then listens; close stops both. reload swaps the volatile deals list whole, so
 * POST /api/scrape rereads the file while each request keeps the snapshot route read once.
 * Failures return a JSON error field: HttpError keeps its status, and any other exception gives
 * 500.
 */
class DealsBackend(private val file: File, port: Int = 0) : AutoCloseable {
    private class HttpError(val code: Int, message: String) : Exception(message)

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private var executor: ExecutorService? = null
    @Volatile private var deals: List<JsonObject> = emptyList()

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://localhost:$port/"

    fun start(): DealsBackend {
        reload()
        server.createContext("/") { ex -> handle(ex) }
        executor = Executors.newFixedThreadPool(4).also { server.executor = it }
        server.start()
        return this
    }

    override fun close() {
        server.stop(0)
        executor?.shutdownNow()
    }

    private fun reload(): Int {
        val type = object : TypeToken<List<JsonObject>>() {}.type
        deals = file.reader(Charsets.UTF_8).use { gson.fromJson<List<JsonObject>>(it, type) } ?: emptyList()
        return deals.size
    }

    private fun handle(ex: HttpExchange) {
        try {
            val (status, body) = try {
                route(ex.requestMethod, ex.requestURI.path.trimEnd('/'), query(ex.requestURI.rawQuery))
            } catch (e: HttpError) {
                e.code to mapOf("error" to e.message)
            } catch (e: Exception) {
                500 to mapOf("error" to (e.message ?: e.toString()))
            }
            val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
            ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        } finally {
            ex.close()
        }
    }

    private fun route(method: String, path: String, q: Map<String, String>): Pair<Int, Any> {
        val expected = when (path) {
            "/api/deals", "/api/deals/top", "/api/deals/search", "/api/health" -> "GET"
            "/api/scrape" -> "POST"
            else -> throw HttpError(404, "Not found")
        }
        if (method != expected) throw HttpError(405, "Method $method not allowed on $path")
        val all = deals
        return 200 to when (path) {
            "/api/deals" -> {
                val page = int(q, "page", 1, 1)
                val limit = int(q, "limit", 20, 1)
                val from = ((page - 1).toLong() * limit).coerceAtMost(all.size.toLong()).toInt()
                mapOf(
                    "deals" to all.drop(from).take(limit),
                    "pagination" to mapOf("page" to page, "limit" to limit, "total" to all.size,
                        "totalPages" to (all.size + limit - 1) / limit)
                )
            }
            "/api/deals/top" -> {
                val minRating = q["minRating"]?.let { it.toDoubleOrNull() ?: throw HttpError(400, "Bad number for minRating: $it") } ?: 0.0
                val limit = int(q, "limit", 20, 0)
                val offset = int(q, "offset", 0, 0)
                all.filter { rating(it) >= minRating }.sortedByDescending { rating(it) }.drop(offset).take(limit)
            }
            "/api/deals/search" -> {
                val term = q["q"]?.trim().orEmpty()
                if (term.isEmpty()) throw HttpError(400, "Missing query parameter q")
                val limit = int(q, "limit", 20, 0)
                all.filter { text(it, "title").contains(term, true) || text(it, "content").contains(term, true) }.take(limit)
            }
            "/api/scrape" -> mapOf("status" to "ok", "count" to reload())
            else -> mapOf("status" to "ok")
        }
    }

    private fun int(q: Map<String, String>, name: String, default: Int, min: Int): Int {
        val raw = q[name] ?: return default
        val n = raw.trim().toIntOrNull() ?: throw HttpError(400, "Bad number for $name: $raw")
        if (n < min) throw HttpError(400, "$name must be at least $min")
        return n
    }

    private fun rating(d: JsonObject): Double =
        d.get("rating")?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.let { if (it.isNumber) it.asDouble else it.asString.toDoubleOrNull() } ?: 0.0

    private fun text(d: JsonObject, key: String): String =
        d.get(key)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { part ->
            val k = part.substringBefore('=')
            val v = if ('=' in part) part.substringAfter('=') else ""
            URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
        }
}

fun main(args: Array<String>) {
    require(args.isNotEmpty()) { "usage: DealsBackend <deals.json> [port]" }
    val backend = DealsBackend(File(args[0]), args.getOrNull(1)?.toInt() ?: 8080).start()
    println(backend.baseUrl)
}
