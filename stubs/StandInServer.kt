// Stand-in for the servers this library talks to, which can't be reached here: the results
// backend, its sign-in (token endpoint and /auth-url), and the analytics and usage event services.
// It keeps all it is sent in memory and listens on 127.0.0.1 only.
// Run: StandInServerKt PORT API_KEY USERNAME PASSWORD ACCESS_LIFETIME_S REFRESH_LIFETIME_S (port 0: any free port)
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The user of requests that carry no auth header, as a local server's are. */
const val LOCAL_USER = "local"

class StandInServer(
    port: Int,
    private val apiKey: String,
    private val username: String,
    private val password: String,
    private val accessLifetimeSeconds: Int,
    private val refreshLifetimeSeconds: Int,
) {
    private class Stored(val json: String, var tags: Set<String> = emptySet(), var name: String? = null)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()
    private val results = ConcurrentHashMap<List<String>, Stored>()
    private val accessTokens = ConcurrentHashMap<String, Pair<String, Long>>()
    private val refreshTokens = ConcurrentHashMap<String, Pair<String, Long>>()
    val analyticsEvents = CopyOnWriteArrayList<JsonObject>()
    val usageEvents = CopyOnWriteArrayList<JsonObject>()
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { handle(it) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trim('/').split('/')
        val body = exchange.requestBody.readBytes().decodeToString()
        val (status, answer) = try {
            route(exchange, method, path, body)
        } catch (e: RuntimeException) {
            400 to "bad request: ${e.message}"
        }
        println("$method ${exchange.requestURI.path} $status")
        val bytes = answer.toByteArray()
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
        exchange.close()
    }

    private fun route(exchange: HttpExchange, method: String, path: List<String>, body: String): Pair<Int, String> =
        when {
            method == "POST" && path == listOf("2", "httpapi") -> analytics(body)
            method == "POST" && path == listOf("v2", "event") -> usage(body)
            method == "GET" && path == listOf("auth-url") -> 200 to gson.toJson(mapOf("url" to url))
            method == "POST" && path.size == 6 && path[0] == "auth" && path[5] == "token" -> token(body)
            else -> caller(exchange)?.let { backend(it, method, path, body) } ?: (401 to "unauthorized")
        }

    /** The caller's user: the key's or the token's owner, the local user without a header, else null. */
    private fun caller(exchange: HttpExchange): String? {
        val headers = exchange.requestHeaders
        headers.getFirst("X-Api-Key")?.let { return username.takeIf { _ -> it == apiKey } }
        headers.getFirst("authorization")?.let { return live(accessTokens[it.removePrefix("Bearer ")]) }
        return LOCAL_USER
    }

    private fun live(token: Pair<String, Long>?) = token?.takeIf { it.second > System.currentTimeMillis() }?.first

    private fun token(body: String): Pair<Int, String> {
        val form = body.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val user = when (form["grant_type"]) {
            "password" -> username.takeIf { form["username"] == username && form["password"] == password }
            // A refresh token serves once: it is replaced by the new one.
            "refresh_token" -> live(form["refresh_token"]?.let { refreshTokens.remove(it) })
            else -> null
        } ?: return 401 to "unauthorized"
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = user to System.currentTimeMillis() + accessLifetimeSeconds * 1000L
        refreshTokens[refresh] = user to System.currentTimeMillis() + refreshLifetimeSeconds * 1000L
        return 200 to gson.toJson(
            mapOf(
                "access_token" to access, "expires_in" to accessLifetimeSeconds,
                "refresh_expires_in" to refreshLifetimeSeconds, "refresh_token" to refresh,
            )
        )
    }

    private fun backend(user: String, method: String, path: List<String>, body: String): Pair<Int, String> {
        if (method == "GET" && path == listOf("attest", "user")) return 200 to gson.toJson(mapOf("userId" to user))
        if (method == "POST" && path == listOf("attest", "result", "axe")) {
            val packageName = JsonParser.parseString(body).asJsonObject["packageName"].asString
            val key = listOf(user, packageName, UUID.randomUUID().toString())
            results[key] = Stored(body)
            return 200 to keyJson(key)
        }
        val key = when {
            method == "GET" && path.size == 6 && path[2] == "axe" -> path.takeLast(3)
            method == "DELETE" && path.size == 5 -> path.takeLast(3)
            method == "POST" && path.size == 6 && path[2] == "tag" -> path.takeLast(3)
            method == "PUT" && path.size == 7 && path[6] == "name" -> path.subList(3, 6)
            else -> return 404 to "not found"
        }
        // One user's results are not served to another.
        val stored = results[key]?.takeIf { key[0] == user } ?: return 404 to "no result ${key.joinToString("/")}"
        return when (method) {
            "GET" -> 200 to stored.json
            "DELETE" -> { results.remove(key); 200 to "" }
            "POST" -> { stored.tags = gson.fromJson(body, Array<String>::class.java).toSet(); 200 to keyJson(key) }
            else -> {
                stored.name = body
                val summary = mapOf("axeDevToolsResultKey" to keyMap(key), "scanName" to body)
                200 to gson.toJson(mapOf("summary" to summary))
            }
        }
    }

    private fun keyMap(key: List<String>) = mapOf("userId" to key[0], "packageName" to key[1], "resultId" to key[2])

    private fun keyJson(key: List<String>) = gson.toJson(keyMap(key))

    /**
     * Amplitude's HTTP V2 API also rejects an event that has neither user_id nor device_id, while
     * this stub checks only for an api_key and a non-empty events array.
     */
    private fun analytics(body: String): Pair<Int, String> {
        val data = JsonParser.parseString(body).asJsonObject
        val events = data.getAsJsonArray("events")?.map { it.asJsonObject }.orEmpty()
        if (data["api_key"]?.asString.isNullOrBlank() || events.isEmpty()) {
            return 400 to gson.toJson(mapOf("code" to 400, "error" to "missing api_key or events"))
        }
        analyticsEvents.addAll(events)
        return 200 to gson.toJson(
            mapOf(
                "code" to 200, "events_ingested" to events.size,
                "payload_size_bytes" to body.length, "server_upload_time" to System.currentTimeMillis(),
            )
        )
    }

    private fun usage(body: String): Pair<Int, String> {
        val event = JsonParser.parseString(body).asJsonObject
        if (event["event"] == null || event["distinctId"] == null) return 400 to "missing event or distinctId"
        usageEvents.add(event)
        return 200 to "recorded ${event["event"].asString} for ${event["distinctId"].asString}"
    }
}

fun main(args: Array<String>) {
    val server = StandInServer(
        args[0].toInt(), args[1], args[2], args[3], args[4].toInt(), args[5].toInt()
    ).start()
    println("Stand-in server listening at ${server.url}")
}
