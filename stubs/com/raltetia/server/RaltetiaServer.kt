// Stand-in for the raltetia placement SDK's server (not available here): a small HTTP server on
// 127.0.0.1 for the endpoints the SDK calls. It answers from a data folder (settings.json for init,
// experiences/<page identifier>.json, fonts/<file>), checks the headers and fields the SDK must
// send, and keeps every request it receives so a run can read them back.
package com.raltetia.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class RaltetiaServer(private val dataDir: File, port: Int = 0) {
    data class Received(val method: String, val path: String, val headers: Map<String, String>, val body: String)

    private class Answer(val status: Int, val body: ByteArray = ByteArray(0), val headers: Map<String, String> = emptyMap())

    private class Refused(val status: Int, message: String) : Exception(message)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val received = CopyOnWriteArrayList<Received>()

    /** Base URL for the SDK's Environment.Custom(url). */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> handle(exchange) }
        server.executor = Executors.newCachedThreadPool()
    }

    fun start(): RaltetiaServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** The requests received on a path ("/v2/events"...), in order. */
    fun received(path: String): List<Received> = received.filter { it.path == path }

    /** Every event posted to v2/events, in order. */
    fun events(): List<JsonObject> = received("/v2/events").flatMap { request ->
        Json.parseToJsonElement(request.body).jsonArray.map { it.jsonObject }
    }

    fun diagnostics(): List<JsonObject> = received("/v1/diagnostics").map { Json.parseToJsonElement(it.body).jsonObject }

    fun timings(): List<JsonObject> = received("/v1/timings").map { Json.parseToJsonElement(it.body).jsonObject }

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().decodeToString()
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val request = Received(exchange.requestMethod, exchange.requestURI.path, headers, body)
        received += request
        val answer = try {
            route(request)
        } catch (e: Refused) {
            error(e.status, e.message)
        } catch (e: Exception) {
            error(400, e.toString())
        }
        answer.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        val noBody = request.method == "HEAD" || answer.body.isEmpty()
        exchange.sendResponseHeaders(answer.status, if (noBody) -1 else answer.body.size.toLong())
        if (!noBody) exchange.responseBody.use { it.write(answer.body) }
        exchange.close()
    }

    private fun route(request: Received): Answer = when {
        request.path.startsWith("/fonts/") && request.method in setOf("GET", "HEAD") -> font(request.path.removePrefix("/fonts/"))
        request.method == "GET" && request.path == "/v1/init" -> {
            requireSdkHeaders(request)
            json(200, settings().toString())
        }
        request.method == "POST" && request.path == "/v1/experiences" -> experience(request)
        request.method == "POST" && request.path == "/v2/events" -> {
            requireSdkHeaders(request, SESSION)
            Json.parseToJsonElement(request.body).jsonArray.forEach {
                requireFields(it.jsonObject, "session_id", "event_type", "parent_guid", "token", "instance_guid")
            }
            json(200, "{}")
        }
        request.method == "POST" && request.path == "/v1/diagnostics" -> {
            requireSdkHeaders(request, SESSION)
            requireFields(Json.parseToJsonElement(request.body).jsonObject, "code", "stack_trace", "severity")
            json(200, "{}")
        }
        request.method == "POST" && request.path == "/v1/timings" -> {
            requireSdkHeaders(request, SESSION, "rokt-page-id", "rokt-page-instance-guid", "rokt-integration-type")
            requireFields(Json.parseToJsonElement(request.body).jsonObject, "event_time", "timings")
            json(200, "{}")
        }
        else -> error(404, "No such endpoint: ${request.method} ${request.path}")
    }

    /**
     * settings.json, with each font's relative font_url ("fonts/x.ttf") made absolute on this server.
     */
    private fun settings(): JsonObject {
        val settings = Json.parseToJsonElement(File(dataDir, "settings.json").readText()).jsonObject
        val fonts = settings["fonts"]?.jsonArray?.map { font ->
            val fontUrl = font.jsonObject.getValue("font_url").jsonPrimitive.content
            JsonObject(font.jsonObject + ("font_url" to JsonPrimitive(if (fontUrl.contains("://")) fontUrl else url + fontUrl)))
        } ?: return settings
        return JsonObject(settings + ("fonts" to JsonArray(fonts)))
    }

    /**
     * The page's experience from its file, continuing the request's session or starting one; the
     * experience type follows its content (plugins: layouts, placements: placements).
     */
    private fun experience(request: Received): Answer {
        requireSdkHeaders(request, PAGE_IDENTIFIER)
        if (SESSION !in request.headers) throw Refused(400, "Missing header $SESSION")
        val layoutRequest = Json.parseToJsonElement(request.body).jsonObject
        requireFields(layoutRequest, "page_identifier", "attributes")
        val page = layoutRequest.getValue("page_identifier").jsonPrimitive.content
        if (page != request.headers[PAGE_IDENTIFIER]) throw Refused(400, "Page identifier header and body differ")
        val file = File(dataDir, "experiences/$page.json")
        if (!file.isFile) throw Refused(404, "No experience for page $page")
        val experience = Json.parseToJsonElement(file.readText()).jsonObject
        val session = request.headers[SESSION].orEmpty().ifEmpty { UUID.randomUUID().toString() }
        val type = if ("plugins" in experience) "layouts" else "placements"
        val answer = JsonObject(experience + ("session_id" to JsonPrimitive(session)))
        return json(200, answer.toString(), mapOf(EXPERIENCE_TYPE to type))
    }

    private fun font(name: String): Answer {
        val file = File(dataDir, "fonts/$name")
        if (name.contains("..") || !file.isFile) throw Refused(404, "No font $name")
        val bytes = file.readBytes()
        val eTag = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        return Answer(200, bytes, mapOf("ETag" to "\"$eTag\"", "Content-Type" to "font/otf"))
    }

    private fun requireSdkHeaders(request: Received, vararg more: String) {
        if (request.headers[TAG_ID].isNullOrEmpty()) throw Refused(401, "Missing header $TAG_ID")
        (listOf(SDK_VERSION) + more).forEach {
            if (request.headers[it].isNullOrEmpty()) throw Refused(400, "Missing header $it")
        }
    }

    private fun requireFields(json: JsonObject, vararg names: String) {
        names.forEach { if (it !in json) throw Refused(400, "Missing field $it") }
    }

    private fun json(status: Int, body: String, headers: Map<String, String> = emptyMap()) =
        Answer(status, body.toByteArray(), headers + ("Content-Type" to "application/json"))

    private fun error(status: Int, message: String?) =
        json(status, JsonObject(mapOf("error" to JsonPrimitive(message.orEmpty()))).toString())

    companion object {
        private const val TAG_ID = "rokt-tag-id"
        private const val SDK_VERSION = "rokt-sdk-version"
        private const val SESSION = "rokt-session-id"
        private const val PAGE_IDENTIFIER = "rokt-page-identifier"
        private const val EXPERIENCE_TYPE = "rokt-experience-type"
    }
}

/**
 * Starts the server: data folder (default stubs/raltetia-server) and port (default 8090).
 */
fun main(args: Array<String>) {
    val server = RaltetiaServer(File(args.getOrElse(0) { "stubs/raltetia-server" }), args.getOrNull(1)?.toInt() ?: 8090).start()
    println("raltetia server stand-in at ${server.url}")
}
