// Stands in for the app's backend server, which can't be had here: an HTTP server on 127.0.0.1 that answers the
// app's com.briralix.retrofit calls (POST /api/<service>/<method>) and stores uploaded files (/files/...).
package backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BadRequest(message: String) : RuntimeException(message)

fun bad(message: String): Nothing = throw BadRequest(message)

class Answer(val status: String, val code: String?, val message: String?, val data: Any?)

fun ok(data: Any? = "ok") = Answer("success", null, null, data)
fun warning(code: String, data: Any? = null) = Answer("warning", code, null, data)
fun error(code: String, message: String) = Answer("error", code, message, null)

/** One API request: the JSON body, and the signed-in device and user (null only for the login call). */
class Call(val body: JsonObject, val device: Device?, private val user: User?, val baseUrl: String) {
    val me: User get() = user!!
    val data: JsonElement? get() = body.get("data")?.takeUnless { it.isJsonNull }
    fun obj(): JsonObject = data?.takeIf { it.isJsonObject }?.asJsonObject ?: bad("data must be an object")
    fun dataLong(): Long = try { data?.asLong } catch (e: Exception) { null } ?: bad("data must be a number")
    fun dataString(): String = data?.takeIf { it.isJsonPrimitive }?.asString ?: bad("data must be a string")
}

fun JsonObject.opt(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }
fun JsonObject.long(key: String): Long? = opt(key)?.let { try { it.asLong } catch (e: Exception) { bad("$key must be a number") } }
fun JsonObject.str(key: String): String? = opt(key)?.let { if (it.isJsonPrimitive) it.asString else bad("$key must be a string") }
fun JsonObject.bool(key: String): Boolean? = opt(key)?.let { try { it.asBoolean } catch (e: Exception) { bad("$key must be a boolean") } }
fun JsonObject.needLong(key: String): Long = long(key) ?: bad("$key is required")
fun JsonObject.longs(key: String): List<Long> =
    opt(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asLong } ?: bad("$key must be a list of numbers")
fun JsonObject.strings(key: String): List<String> = opt(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()

object BackendServer {
    private val gson = Gson()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val routes: Map<String, (Call) -> Answer> by lazy { identityRoutes() + zoneRoutes() + socialRoutes() }
    private const val LOGIN = "identities/loginOrRegisterDeviceViaFirebaseUser"

    /** http://127.0.0.1:<port> while running, no trailing slash (the app's RuntimeConstants.BASE_URL). */
    var baseUrl: String = ""
        private set

    /** Starts on 127.0.0.1 (port 0 picks a free one); a second call while running returns the running server. */
    @Synchronized
    fun start(port: Int = 0): BackendServer {
        if (server != null) return this
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        http.createContext("/api/") { exchange -> handle(exchange) { api(exchange) } }
        http.createContext("/files/") { exchange -> handle(exchange) { files(exchange) } }
        executor = Executors.newCachedThreadPool().also { http.executor = it }
        http.start()
        server = http
        baseUrl = "http://127.0.0.1:${http.address.port}"
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
        baseUrl = ""
    }

    /** Forgets every account, zone, message and file (for tests). */
    fun reset() = synchronized(Store) { Store.clear() }

    /** The support team's side (a back office, not the app): answers a ticket, which then waits for its user. */
    fun answerTicket(ticketId: Long, text: String) = synchronized(Store) {
        val ticket = Store.tickets[ticketId] ?: bad("unknown ticket $ticketId")
        val agent = Store.users.values.firstOrNull { it.uid == "support" }
            ?: User(Store.newId(), "support").also {
                it.name = "Support"; it.pictureUrl = "$baseUrl/files/support.png"; it.registered = true; Store.users[it.id] = it
            }
        Store.messages += Msg(Store.newId(), ticket.id, agent.id, com.briralix.retrofit.models.RfChatMessage.Type.TEXT, text, Store.now())
        ticket.state = com.briralix.retrofit.models.RfSupportTicket.State.WAIT_USER
    }

    private fun handle(exchange: HttpExchange, block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            try { send(exchange, 500, json(Answer("error", "SERVER_ERROR", e.toString(), null))) } catch (ignored: Exception) { }
        } finally {
            exchange.close()
        }
    }

    private fun api(exchange: HttpExchange) {
        val route = exchange.requestURI.path.removePrefix("/api/")
        val handler = routes[route]
        if (handler == null || exchange.requestMethod != "POST") {
            send(exchange, 404, json(error("NOT_FOUND", "No API method $route")))
            return
        }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = try {
            if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        } catch (e: Exception) {
            send(exchange, 400, json(error("BAD_REQUEST", "The body is not a JSON object")))
            return
        }
        val (status, answer) = synchronized(Store) {
            val device = body.str("accessToken")?.let { Store.devices[it] }?.takeUnless { it.revoked }
            if (device == null && route != LOGIN) {
                401 to """{"status":"error","code":"LOGGED_OUT"}"""
            } else {
                try {
                    200 to json(handler(Call(body, device, device?.let { Store.users[it.userId] }, baseUrl)))
                } catch (e: BadRequest) {
                    400 to json(error("BAD_REQUEST", e.message ?: "Bad request"))
                }
            }
        }
        send(exchange, status, answer)
    }

    private fun json(answer: Answer): String {
        val envelope = JsonObject()
        envelope.addProperty("status", answer.status)
        answer.code?.let { envelope.addProperty("code", it) }
        answer.message?.let { envelope.addProperty("message", it) }
        if (answer.data != null) envelope.add("data", gson.toJsonTree(answer.data))
        return gson.toJson(envelope)
    }

    // PUT /files/upload/<key>?token=<t> stores the bytes of an upload slot handed out by the files API;
    // GET /files/<key> serves a public file back with its content type.
    private fun files(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/files/")
        if (exchange.requestMethod == "PUT" && path.startsWith("upload/")) {
            val token = exchange.requestURI.rawQuery?.split('&')?.firstOrNull { it.startsWith("token=") }?.removePrefix("token=")
            val bytes = exchange.requestBody.readBytes()
            val stored = synchronized(Store) {
                val file = Store.files[path.removePrefix("upload/")]
                if (file == null || token != file.uploadToken) false else {
                    file.bytes = bytes
                    exchange.requestHeaders.getFirst("Content-Type")?.let { file.contentType = it }
                    true
                }
            }
            if (stored) send(exchange, 200, "") else send(exchange, 403, "Unknown upload slot or token")
        } else if (exchange.requestMethod == "GET") {
            val file = synchronized(Store) { Store.files[path]?.takeIf { it.public && it.bytes != null } }
            if (file == null) send(exchange, 404, "Not found")
            else send(exchange, 200, file.bytes!!, file.contentType)
        } else {
            send(exchange, 405, "Method not allowed")
        }
    }

    private fun send(exchange: HttpExchange, status: Int, text: String) =
        send(exchange, status, text.toByteArray(Charsets.UTF_8), if (text.startsWith("{")) "application/json; charset=utf-8" else "text/plain; charset=utf-8")

    private fun send(exchange: HttpExchange, status: Int, bytes: ByteArray, contentType: String) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }
}

/** Runs the server on the port given as the first argument (default 8642) until the process is stopped. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: 8642
    BackendServer.start(port)
    println("Backend stand-in listening on ${BackendServer.baseUrl}")
}
