// Stand-in for the app's own REST backend (ApiService), which is not available: a small working server
// on loopback, in memory. Each area of the app adds its routes (see the *Routes.kt files beside this one).
// Answers {code, msg, data} as the app's ResultData expects; code 1 is success, -100 an expired login.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/**
 * One request: its path (without the leading /), query and form parameters, and the session's user;
 * its method and headers (names in lower case) for routes that read them
 */
class Call(val path: String, val params: Map<String, String>, val body: ByteArray, val user: Account?,
           val method: String = "POST", val headers: Map<String, String> = emptyMap()) {

    fun header(name: String): String? = headers[name.lowercase()]

    fun string(name: String): String = params[name] ?: throw Refused("缺少参数$name")

    fun int(name: String): Int = string(name).toIntOrNull() ?: throw Refused("参数${name}错误")

    fun long(name: String): Long = string(name).toLongOrNull() ?: throw Refused("参数${name}错误")

    fun double(name: String): Double = string(name).toDoubleOrNull() ?: throw Refused("参数${name}错误")

    fun optional(name: String): String? = params[name]

    /**
     * The signed-in user; routes that need one call this
     */
    fun me(): Account = user ?: throw Expired()
}

/** A refused request: answered with code 0 (or [code]) and the message */
class Refused(message: String, val code: Int = 0) : RuntimeException(message)

/** No valid login: answered with code -100 */
class Expired : RuntimeException("登录过期,请重新登录")

/**
 * A result: data for code 1
 */
class Reply(val code: Int, val msg: String, val data: Any?)

/** A route's answer sent as it is, not wrapped in {code, msg, data} (files, the object store) */
class Raw(val status: Int, val type: String, val bytes: ByteArray, val headers: Map<String, String> = emptyMap())

object Backend {

    val gson: Gson = GsonBuilder().create()

    val store = Store()

    private val routes = HashMap<String, (Call) -> Any?>()

    private var server: HttpServer? = null

    /** Base address of the running server, ending in / */
    lateinit var url: String
        private set

    /**
     * Routes of each area
     */
    init {
        CommonRoutes.register(routes)
        AccountRoutes.register(routes)
        PostRoutes.register(routes)
        FileRoutes.register(routes)
        SocialRoutes.register(routes)
        MessageRoutes.register(routes)
        MoneyRoutes.register(routes)
        FeedRoutes.register(routes)
    }

    private var port = 0

    /**
     * Starts the server (once per class loader) on a free loopback port, or again on the same port after [stop]
     */
    @Synchronized
    fun start(): Backend {
        if (server != null) return this
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.executor = Executors.newCachedThreadPool { Thread(it, "backend").apply { isDaemon = true } }
        http.createContext("/") { handle(it) }
        http.start()
        server = http
        port = http.address.port
        url = "http://127.0.0.1:$port/"
        return this
    }

    /**
     * Stops answering: the address becomes unreachable until [start]
     */
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Requests being answered, and when the last one came */
    private val busy = java.util.concurrent.atomic.AtomicInteger()
    @Volatile private var lastRequest = 0L

    /**
     * Forgets everything stored, for a new run, once the requests of the run before are answered
     * (a request that came after would carry a token no longer known)
     */
    fun reset() {
        while (busy.get() > 0 || System.currentTimeMillis() - lastRequest < 150) Thread.sleep(10)
        store.clear()
    }

    private fun handle(exchange: HttpExchange) {
        busy.incrementAndGet()
        lastRequest = System.currentTimeMillis()
        try {
            answer(exchange)
        } finally {
            exchange.close()
            busy.decrementAndGet()
        }
    }

    private fun answer(it: HttpExchange) {
        run {
            val body = it.requestBody.readBytes()
            val params = LinkedHashMap<String, String>()
            parseForm(it.requestURI.rawQuery, params)
            if (it.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) {
                parseForm(String(body, Charsets.UTF_8), params)
            }
            val path = it.requestURI.path.trimStart('/')
            val reply = synchronized(store) {
                try {
                    val token = params["token"]
                    val user = token?.let { t -> store.sessions[t] }
                    if (token != null && user == null) throw Expired()
                    // a route "first/*" answers every path under first/
                    val route = routes[path] ?: routes[path.substringBefore('/') + "/*"]
                    if (route == null) {
                        send(it, 404, "{}")
                        return
                    }
                    val headers = it.requestHeaders.entries.associate { (name, values) -> name.lowercase() to values.first() }
                    val data = route(Call(path, params, body, user, it.requestMethod, headers))
                    if (data is Raw) {
                        data.headers.forEach { (name, value) -> it.responseHeaders.add(name, value) }
                        send(it, data.status, data.bytes, data.type)
                        return
                    }
                    Reply(1, "成功", data)
                } catch (e: Expired) {
                    Reply(-100, e.message!!, null)
                } catch (e: Refused) {
                    Reply(e.code, e.message!!, null)
                }
            }
            send(it, 200, gson.toJson(reply))
        }
    }

    private fun send(exchange: HttpExchange, status: Int, json: String) =
            send(exchange, status, json.toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")

    private fun send(exchange: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun parseForm(form: String?, into: MutableMap<String, String>) {
        if (form.isNullOrEmpty()) return
        for (pair in form.split("&")) {
            val i = pair.indexOf('=')
            if (i <= 0) continue
            into[URLDecoder.decode(pair.substring(0, i), "UTF-8")] = URLDecoder.decode(pair.substring(i + 1), "UTF-8")
        }
    }
}
