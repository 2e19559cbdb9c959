// Backend stand-in (stubs/): a small working replacement of the shop's server, for runs and tests.
// okhttp's MockWebServer serves HTTP and the chat WebSocket; the shop logic here is this project's own.
// Payments are a billing stand-in: the payment page shows the order unpaid, and nothing pays it.
package com.quaritra.bingke_alfajar.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** REST under /api/v1/, the payment page under /pay/{orderId}, the chat under /ws/chat. */
class ShopServer(dataFile: File = File("stubs/shop-data.json")) : Dispatcher() {

    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val products = data.getAsJsonArray("products").map { it.asJsonObject }
    /** Registered users are kept while the server runs. */
    private val users = data.getAsJsonArray("users").map { it.asJsonObject }.toMutableList()
    private val sessions = ConcurrentHashMap<String, JsonObject>()
    private val orders = ConcurrentHashMap<Int, JsonObject>()
    private val nextOrderId = AtomicInteger(1)
    private val chat = ChatHub { id -> synchronized(users) { users.find { it["id"].asInt == id } }?.get("name")?.asString }
    private val server = MockWebServer().also { it.dispatcher = this }

    val baseUrl: String get() = server.url("/api/v1/").toString()

    /** Port 0 takes a free one. */
    fun start(port: Int = 0): ShopServer = apply { server.start(port) }

    fun stop() {
        chat.closeAll()
        server.shutdown()
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath.removePrefix("/api/v1")
        val body = request.body.readUtf8()
        return when {
            path == "/ws/chat" -> chat.upgrade(sessionUser(request.getHeader("Authorization"))?.get("id")?.asInt)
            request.method == "POST" && path == "/auth/login" -> login(JsonParser.parseString(body).asJsonObject)
            request.method == "POST" && path == "/auth/register" -> register(JsonParser.parseString(body).asJsonObject)
            request.method == "GET" && path == "/products" ->
                reply(200, JsonObject().apply { addProperty("success", true); add("data", JsonArray().also { a -> products.forEach(a::add) }) })
            request.method == "GET" && path.startsWith("/products/") -> product(path.substringAfterLast('/').toIntOrNull())
            request.method == "POST" && (path == "/orders/checkout" || path == "/orders/snap") ->
                order(request.getHeader("Authorization"), JsonParser.parseString(body).asJsonObject, url.resolve("/pay/")!!.toString())
            request.method == "GET" && path.startsWith("/pay/") -> paymentPage(path.substringAfterLast('/').toIntOrNull())
            else -> fail(404, "Tidak ditemukan")
        }
    }

    private fun login(req: JsonObject): MockResponse {
        val user = synchronized(users) {
            users.find { it["email"].asString.equals(req.text("email"), ignoreCase = true) && it["password"].asString == req.text("password") }
        } ?: return fail(401, "Email atau password salah")
        return session(user, "Login berhasil")
    }

    private fun register(req: JsonObject): MockResponse {
        val fields = listOf("name", "email", "phone", "password")
        if (fields.any { req.text(it).isBlank() }) return fail(400, "Semua kolom harus diisi")
        val user = synchronized(users) {
            if (users.any { it["email"].asString.equals(req.text("email"), ignoreCase = true) }) return fail(409, "Email sudah terdaftar")
            JsonObject().apply {
                addProperty("id", users.maxOf { it["id"].asInt } + 1)
                fields.forEach { addProperty(it, req.text(it)) }
                addProperty("role", "member")
            }.also(users::add)
        }
        return session(user, "Registrasi berhasil")
    }

    /** The AuthResponse shape: a new token and the user without password. */
    private fun session(user: JsonObject, message: String): MockResponse {
        val token = UUID.randomUUID().toString()
        sessions[token] = user
        return reply(200, JsonObject().apply {
            addProperty("success", true)
            addProperty("message", message)
            addProperty("token", token)
            add("user", JsonObject().apply { listOf("id", "name", "role").forEach { add(it, user[it]) } })
        })
    }

    private fun sessionUser(authorization: String?): JsonObject? = authorization?.removePrefix("Bearer ")?.let(sessions::get)

    private fun product(id: Int?): MockResponse {
        val product = products.find { it["id"].asInt == id } ?: return fail(404, "Produk tidak ditemukan")
        return reply(200, JsonObject().apply { addProperty("success", true); add("data", product) })
    }

    /** Both order calls: the items are priced from this server's products. */
    private fun order(authorization: String?, req: JsonObject, payBase: String): MockResponse {
        val user = sessionUser(authorization) ?: return fail(401, "Silakan login terlebih dahulu")
        val items = req.getAsJsonArray("items")?.map { it.asJsonObject }.orEmpty()
        if (items.isEmpty()) return fail(400, "Keranjang kosong")
        var total = 0L
        for (item in items) {
            val product = products.find { it["id"].asInt == item["product_id"]?.asInt } ?: return fail(400, "Produk tidak ditemukan")
            val quantity = item["quantity"]?.asInt ?: 0
            if (quantity < 1) return fail(400, "Jumlah tidak valid")
            total += product["price"].asLong * quantity
        }
        val id = nextOrderId.getAndIncrement()
        orders[id] = JsonObject().apply {
            addProperty("id", id)
            add("user_id", user["id"])
            addProperty("total_amount", total)
            addProperty("status", "pending")
            add("request", req)
        }
        return reply(201, JsonObject().apply {
            addProperty("success", true)
            addProperty("message", "Pesanan dibuat")
            addProperty("order_id", id)
            addProperty("snap_redirect_url", payBase + id)
        })
    }

    private fun paymentPage(id: Int?): MockResponse {
        val order = orders[id] ?: return fail(404, "Pesanan tidak ditemukan")
        val total = "%,d".format(order["total_amount"].asLong).replace(',', '.')
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(
            "<html><body><h1>Pesanan #$id</h1><p>Total: Rp $total</p><p>Status: Belum dibayar</p>" +
                "<p>Pembayaran tidak tersedia di server pengganti ini.</p></body></html>"
        )
    }

    private fun JsonObject.text(key: String): String = get(key)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

    private fun fail(code: Int, message: String) =
        reply(code, JsonObject().apply { addProperty("success", false); addProperty("message", message) })

    private fun reply(code: Int, json: JsonObject) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(json.toString())

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ShopServer().start(args.firstOrNull()?.toInt() ?: 8080)
            println("Backend stand-in: ${server.baseUrl} (chat: /ws/chat, payment pages: /pay/{id})")
            Thread.currentThread().join()
        }
    }
}
