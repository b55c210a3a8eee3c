// Stand-in for the garsatia server (its host is derived from the API key; ApiModule.baseUrlOverride
// points the SDK here): takes the events, mobile-report, shared-packages and fingerprint requests,
// checks the "token <apiKey>" header (401) and the body's shape (400), keeps what it accepted.
package com.garsatia.server

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

class GarsatiaServer(private val apiKey: String, port: Int = 0) {
    class Received(val route: String, val body: JsonObject)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val received = CopyOnWriteArrayList<Received>()
    val url get() = "http://127.0.0.1:${server.address.port}/v2/"

    private fun JsonObject.array(name: String) = (this[name] as? JsonArray)?.takeIf { it.isNotEmpty() }
    private fun JsonObject.string(name: String) = (this[name] as? JsonPrimitive)?.takeIf { it.isString }

    /** The shape each route requires of its body. */
    private val shapes: Map<String, (JsonObject) -> Boolean> = mapOf(
        "events" to { b -> b.array("events")?.all { it is JsonObject && it.string("deviceId") != null && it.array("eventData") != null } == true },
        "fingerprint" to { b -> b.array("events")?.all { it is JsonObject && it["fingerprint"] is JsonObject } == true },
        "mobile-report" to { b -> b.array("errors")?.all { it is JsonObject && it.string("name") != null } == true },
        "shared-packages" to { b -> b.string("packageName") != null }
    )

    init {
        server.createContext("/v2/") { exchange ->
            val route = exchange.requestURI.path.removePrefix("/v2/")
            val body = exchange.requestBody.readBytes().decodeToString()
            val json = runCatching { Json.parseToJsonElement(body).jsonObject }.getOrNull()
            val status = when {
                exchange.requestMethod != "POST" || route !in shapes -> 404
                exchange.requestHeaders.getFirst("Authorization") != "token $apiKey" -> 401
                json == null || !shapes.getValue(route)(json) -> 400
                else -> 200.also { received.add(Received(route, json)) }
            }
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    fun received(route: String): List<JsonObject> = received.filter { it.route == route }.map { it.body }

    /** Waits up to timeoutMs for count bodies on the route; returns those there are. */
    fun await(route: String, count: Int = 1, timeoutMs: Long = 5000): List<JsonObject> {
        val end = System.currentTimeMillis() + timeoutMs
        while (received(route).size < count && System.currentTimeMillis() < end) Thread.sleep(20)
        return received(route)
    }
}

/** Runs the server (arguments: port, default 8787; API key) and prints each body it accepts. */
fun main(args: Array<String>) {
    val server = GarsatiaServer(args.getOrElse(1) { "publishable_key_local_key" }, args.getOrElse(0) { "8787" }.toInt()).start()
    println("garsatia server at ${server.url}")
    var printed = 0
    while (true) {
        server.received.drop(printed).forEach { println("${it.route}: ${it.body}"); printed++ }
        Thread.sleep(200)
    }
}
