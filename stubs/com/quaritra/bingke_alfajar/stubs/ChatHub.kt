// Backend stand-in (stubs/): the shop's chat over a WebSocket, between members and the admin (user 1).
package com.quaritra.bingke_alfajar.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

/**
 * Takes the message types the app sends (history, message, list_users, select_user, clear_chat)
 * and answers with connected, history, message, user_list and chat_cleared.
 */
class ChatHub(private val userName: (Int) -> String?) {

    private val sockets = ConcurrentHashMap<Int, MutableSet<WebSocket>>()
    private val messages = mutableListOf<JsonObject>()
    private var nextMessageId = 1

    /** userId: the user of the request's bearer token, null without a valid one. */
    fun upgrade(userId: Int?): MockResponse {
        if (userId == null) return MockResponse().setResponseCode(401)
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                sockets.getOrPut(userId) { ConcurrentHashMap.newKeySet() }.add(webSocket)
                webSocket.send(JsonObject().apply { addProperty("type", "connected"); addProperty("userId", userId) }.toString())
                webSocket.send(if (userId == ADMIN_ID) userList() else history(userId, ADMIN_ID))
            }

            override fun onMessage(webSocket: WebSocket, text: String) = handle(userId, webSocket, JsonParser.parseString(text).asJsonObject)

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                sockets[userId]?.remove(webSocket)
                webSocket.close(1000, null)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                sockets[userId]?.remove(webSocket)
            }
        })
    }

    fun closeAll() = sockets.values.forEach { set -> set.forEach { it.close(1001, "server stopping") } }

    private fun handle(userId: Int, webSocket: WebSocket, payload: JsonObject) {
        // A member talks only with the admin; the admin names the member.
        fun other(key: String) = if (userId == ADMIN_ID) payload[key]?.asInt else ADMIN_ID
        when (payload["type"]?.asString) {
            "history" -> other("receiverId")?.let { webSocket.send(history(userId, it)) }
            "select_user" -> other("userId")?.let { webSocket.send(history(userId, it)) }
            "list_users" -> if (userId == ADMIN_ID) webSocket.send(userList())
            "message" -> {
                val receiverId = other("receiverId") ?: return
                val text = payload["message"]?.asString?.trim().orEmpty()
                if (text.isEmpty()) return
                val message = synchronized(this) {
                    JsonObject().apply {
                        addProperty("id", nextMessageId++)
                        addProperty("sender_id", userId)
                        addProperty("receiver_id", receiverId)
                        addProperty("message", text)
                        addProperty("created_at", java.time.Instant.now().toString())
                    }.also(messages::add)
                }
                sendTo(setOf(userId, receiverId), JsonObject().apply { addProperty("type", "message"); add("message", message) })
            }
            "clear_chat" -> {
                val targetId = other("targetUserId") ?: return
                synchronized(this) { messages.removeAll { between(it, userId, targetId) } }
                sendTo(setOf(userId, targetId), JsonObject().apply { addProperty("type", "chat_cleared") })
            }
        }
    }

    private fun sendTo(userIds: Set<Int>, payload: JsonObject) =
        userIds.forEach { id -> sockets[id]?.forEach { it.send(payload.toString()) } }

    private fun between(message: JsonObject, a: Int, b: Int): Boolean {
        val sender = message["sender_id"].asInt
        val receiver = message["receiver_id"].asInt
        return (sender == a && receiver == b) || (sender == b && receiver == a)
    }

    private fun history(a: Int, b: Int): String = JsonObject().apply {
        addProperty("type", "history")
        add("messages", JsonArray().also { array -> synchronized(this@ChatHub) { messages.filter { between(it, a, b) } }.forEach(array::add) })
    }.toString()

    /** The members who have talked with the admin, with the latest message of each. */
    private fun userList(): String {
        val latest = linkedMapOf<Int, String>()
        synchronized(this) {
            messages.forEach { m ->
                val sender = m["sender_id"].asInt
                val partner = if (sender == ADMIN_ID) m["receiver_id"].asInt else sender
                latest.remove(partner)
                latest[partner] = m["message"].asString
            }
        }
        val users = JsonArray()
        latest.entries.reversed().forEach { (id, last) ->
            users.add(JsonObject().apply {
                addProperty("id", id)
                addProperty("name", userName(id) ?: "User #$id")
                addProperty("last_message", last)
            })
        }
        return JsonObject().apply { addProperty("type", "user_list"); add("users", users) }.toString()
    }

    private companion object {
        const val ADMIN_ID = 1
    }
}
