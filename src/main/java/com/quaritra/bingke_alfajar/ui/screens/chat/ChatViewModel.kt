/*
 * Runs a chat session over a WebSocket whose address is built from the REST base URL, and exposes
 * everything the screen shows as one ChatUiState flow. connect reads the user id, role and token
 * from TokenManager, then opens the socket. Incoming JSON events are dispatched by their "type"
 * field and folded into the state: messages, the user list, and the connection and error flags.
 * The public actions each send a JSON command over the same socket. The webSocket field is the
 * single live connection, and callbacks from any socket other than the one it holds are ignored.
 */
package com.quaritra.bingke_alfajar.ui.screens.chat

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaritra.bingke_alfajar.api.RetrofitClient
import com.quaritra.bingke_alfajar.data.local.TokenManager
import com.quaritra.bingke_alfajar.data.model.ChatMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Holds one socket at a time. All screen-visible data lives in _uiState and is replaced through
 * copy, so collectors always see a whole new state object.
 */
class ChatViewModel(
    private val tokenManager: TokenManager
) : ViewModel() {

    private val _uiState = MutableStateFlow(ChatUiState())
    val uiState: StateFlow<ChatUiState> = _uiState.asStateFlow()

    private val client = OkHttpClient()
    private var webSocket: WebSocket? = null
    private val gson = Gson()

    fun connect(role: String = "member") {
        // Refuses a second connection while one exists or is being set up, so repeated calls from
        // the screen never open parallel sockets.
        if (webSocket != null || _uiState.value.isConnecting || _uiState.value.isConnected) {
            return
        }
        // Set before the coroutine starts, so a call arriving while the token values are still
        // being read hits the guard above and returns.
        _uiState.value = _uiState.value.copy(isConnecting = true)

        viewModelScope.launch {
            // A missing stored user id becomes 0, which the check below treats as not logged in.
            val userId = tokenManager.userId.first() ?: 0
            // The stored role wins, and the argument is only the fallback when none is stored.
            val userRole = tokenManager.userRole.first() ?: role
            val token = tokenManager.token.first()
            
            if (userId == 0) {
                _uiState.value = _uiState.value.copy(
                    isConnecting = false,
                    isConnected = false,
                    errorMessage = "Silakan login ulang sebelum membuka chat."
                )
                return@launch
            }
            
            _uiState.value = _uiState.value.copy(
                currentUserId = userId,
                currentUserRole = userRole
            )
            
            connectToWebSocket(userId, userRole, token)
        }
    }

    private fun connectToWebSocket(userId: Int, role: String, token: String?) {
        if (userId == 0) return

        _uiState.value = _uiState.value.copy(
            isConnecting = true,
            isConnected = false,
            errorMessage = null
        )

        // Derive the chat WebSocket endpoint from the REST base URL
        val wsBaseUrl = RetrofitClient.getBaseUrl()
            .replace("https://", "wss://")
            .replace("http://", "ws://")
            .replace("/api/v1/", "/ws/chat")
            
        // With an https base ending in /api/v1/, this yields a wss address ending in /ws/chat
        // followed by query parameters such as ?userId=5&role=member.
        val wsUrl = "${wsBaseUrl}?userId=${userId}&role=${role}"

        Log.d("ChatViewModel", "Connecting to WebSocket: $wsUrl")
        
        val request = Request.Builder().url(wsUrl)
            .apply { token?.let { header("Authorization", "Bearer $it") } }
            .build()
        // OkHttp calls these listener methods off the main thread, and each one updates state by
        // assigning or updating the flow.
        webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                Log.d("ChatViewModel", "WebSocket connection opened")
                _uiState.value = _uiState.value.copy(
                    isConnecting = false,
                    isConnected = true,
                    errorMessage = null
                )
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                Log.d("ChatViewModel", "Received message: $text")
                
                try {
                    val jsonObject = gson.fromJson(text, JsonObject::class.java)
                    // Any frame without a string "type" is dropped silently.
                    val type = jsonObject.get("type")?.asString ?: return
                    
                    when (type) {
                        "connected" -> {
                            Log.d("ChatViewModel", "Successfully connected session")
                        }
                        "chat_cleared" -> {
                            _uiState.value = _uiState.value.copy(messages = emptyList())
                        }
                        "message_deleted" -> {
                            // A deletion event without a messageId changes nothing, and otherwise
                            // only messages with that id are removed.
                            val deletedId = jsonObject.get("messageId")?.asInt ?: return
                            val newList = _uiState.value.messages.filter { it.id != deletedId }
                            _uiState.value = _uiState.value.copy(messages = newList)
                        }
                        "message" -> {
                            val messageObj = jsonObject.getAsJsonObject("message")
                            val message = gson.fromJson(messageObj, ChatMessage::class.java)
                            
                            // Adds the sender or receiver to the user list even when the message
                            // itself is hidden because it belongs to a conversation the admin has
                            // not selected.
                            _uiState.update { state ->
                                val mergedUsers = mergeUsers(state.users, buildUsersFromMessages(listOf(message)))
                                val shouldShow = shouldShowMessage(message)
                                // Live messages are appended at the end, so the list stays in
                                // arrival order.
                                val mergedMessages = if (shouldShow) state.messages + message else state.messages

                                state.copy(
                                    messages = mergedMessages,
                                    users = mergedUsers
                                )
                            }
                        }
                        "history" -> {
                            val messagesArray = jsonObject.getAsJsonArray("messages")
                            val loaded = messagesArray.map {
                                gson.fromJson(it, ChatMessage::class.java)
                            }
                            // History replaces the whole message list, filtered to the selected
                            // conversation, while its users are merged into the existing list
                            // rather than replacing it.
                            _uiState.update { it.copy(
                                messages = filterMessagesForSelectedUser(loaded),
                                users = mergeUsers(it.users, buildUsersFromMessages(loaded))
                            ) }
                        }
                        "user_list", "users", "chat_users" -> {
                            // Accepts the user array under either "users" or "data", and ignores
                            // the event if neither is present.
                            val usersArray = jsonObject.getAsJsonArray("users")
                                ?: jsonObject.getAsJsonArray("data")
                                ?: return
                                
                            // Entries lacking both id keys are skipped, and a missing name falls
                            // back to "User #" plus the id, for example "User #12".
                            val users = usersArray.mapNotNull { element ->
                                val userObject = element.asJsonObject
                                val id = userObject.get("id")?.asInt
                                    ?: userObject.get("user_id")?.asInt
                                    ?: return@mapNotNull null
                                    
                                val name = userObject.get("name")?.asString
                                    ?: userObject.get("user_name")?.asString
                                    ?: "User #$id"
                                    
                                ChatUser(
                                    id = id,
                                    name = name,
                                    lastMessage = userObject.get("last_message")?.asString
                                )
                            }
                            // Unlike the history case, this replaces the user list outright and
                            // drops users learned only from messages.
                            _uiState.value = _uiState.value.copy(users = users)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("ChatViewModel", "Error parsing message", e)
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                // A socket replaced by reconnect() no longer speaks for the chat.
                if (this@ChatViewModel.webSocket !== webSocket) return
                Log.d("ChatViewModel", "WebSocket closing: $code / $reason")
                // Clearing the field lets the guard in connect pass again on the next attempt.
                this@ChatViewModel.webSocket = null
                _uiState.value = _uiState.value.copy(isConnected = false, isConnecting = false)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                // Same identity check as onClosing, so a socket that disconnect or reconnect
                // already let go cannot overwrite the state of its replacement.
                if (this@ChatViewModel.webSocket !== webSocket) return
                Log.d("ChatViewModel", "WebSocket closed: $code / $reason")
                this@ChatViewModel.webSocket = null
                _uiState.value = _uiState.value.copy(isConnected = false, isConnecting = false)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (this@ChatViewModel.webSocket !== webSocket) return
                Log.e("ChatViewModel", "WebSocket error: ${t.message}", t)
                // After a failure no new attempt is made automatically, and the screen must call
                // reconnect or connect.
                this@ChatViewModel.webSocket = null
                _uiState.value = _uiState.value.copy(
                    isConnected = false,
                    isConnecting = false,
                    errorMessage = "Chat belum terhubung. Periksa koneksi atau coba lagi."
                )
            }
        })
    }

    /**
     * Keeping the messages avoids a blank screen while the new socket opens, and the last known
     * role is passed as the fallback for connect.
     */
    fun reconnect() {
        disconnect(keepMessages = true)
        connect(_uiState.value.currentUserRole)
    }

    /**
     * When disconnected this reconnects instead of sending. Otherwise it picks one request by role
     * and selection: an admin with no selection asks for the user list, an admin with a selection
     * re-selects that user, and any other role asks for history with id 1.
     */
    fun refresh() {
        val state = _uiState.value
        if (!state.isConnected) {
            reconnect()
            return
        }

        val payload = JsonObject()
        if (state.currentUserRole == "admin" && state.selectedUserId == null) {
            payload.addProperty("type", "list_users")
        } else if (state.currentUserRole == "admin" && state.selectedUserId != null) {
            payload.addProperty("type", "select_user")
            payload.addProperty("userId", state.selectedUserId)
        } else {
            payload.addProperty("type", "history")
            payload.addProperty("receiverId", 1)
        }
        // If the socket is null the request is skipped silently, and the send result is not
        // checked.
        webSocket?.send(gson.toJson(payload))
    }

    fun sendMessage(message: String) {
        // Only blank input is rejected, and the text is sent untrimmed.
        if (message.trim().isEmpty()) return

        viewModelScope.launch {
            // Admins send to the selected user, which may be null. Every other role always sends
            // to id 1.
            val receiverId = if (_uiState.value.currentUserRole == "admin") {
                _uiState.value.selectedUserId
            } else {
                1
            }

            receiverId?.let { targetId ->
                val payload = JsonObject().apply {
                    addProperty("type", "message")
                    addProperty("receiverId", targetId)
                    addProperty("message", message)
                }
                // A null socket counts as a failure through the == true comparison, and OkHttp's
                // send returns false when the socket is closing or closed.
                val sent = webSocket?.send(gson.toJson(payload)) == true
                if (!sent) {
                    _uiState.value = _uiState.value.copy(
                        errorMessage = "Gagal mengirim pesan. Silakan hubungkan kembali."
                    )
                }
            } ?: run {
                // Reached only for an admin with no selected user.
                _uiState.value = _uiState.value.copy(errorMessage = "Pilih user terlebih dahulu.")
            }
        }
    }

    fun clearChat() {
        viewModelScope.launch {
            val targetId = if (_uiState.value.currentUserRole == "admin") {
                _uiState.value.selectedUserId
            } else {
                1
            }
            // Only admins can reach this, because other roles always target id 1.
            if (targetId == null) {
                _uiState.value = _uiState.value.copy(errorMessage = "Pilih user terlebih dahulu.")
                return@launch
            }
            val payload = JsonObject().apply {
                addProperty("type", "clear_chat")
                addProperty("targetUserId", targetId)
            }
            // Nothing is cleared locally here, and the list empties only when a chat_cleared event
            // comes back.
            val sent = webSocket?.send(gson.toJson(payload)) == true
            if (!sent) {
                _uiState.value = _uiState.value.copy(errorMessage = "Gagal menghapus obrolan.")
            }
        }
    }

    fun selectUser(user: ChatUser) {
        // Messages are emptied at once so the previous conversation is not shown, and the list is
        // refilled only by later history or message events.
        _uiState.update { it.copy(
            selectedUserId = user.id,
            selectedUserName = user.name,
            messages = emptyList(),
            errorMessage = null
        ) }
        val payload = JsonObject().apply {
            addProperty("type", "select_user")
            addProperty("userId", user.id)
        }
        webSocket?.send(gson.toJson(payload))
    }

    fun backToUserList() {
        // Leaving a conversation clears its messages, and asking for list_users refreshes the user
        // list.
        _uiState.update { it.copy(
            selectedUserId = null,
            selectedUserName = null,
            messages = emptyList(),
            errorMessage = null
        ) }
        val payload = JsonObject().apply {
            addProperty("type", "list_users")
        }
        webSocket?.send(gson.toJson(payload))
    }

    fun disconnect() {
        disconnect(false)
    }

    /**
     * Code 1000 is the WebSocket normal-closure code. Nulling the field before the close callbacks
     * arrive makes them fail the identity check, so they leave the state alone. Without
     * keepMessages the whole state resets, including the current user id and role.
     */
    fun disconnect(keepMessages: Boolean) {
        webSocket?.close(1000, "User logged out or screen destroyed")
        webSocket = null
        _uiState.value = if (keepMessages) {
            _uiState.value.copy(isConnected = false, isConnecting = false)
        } else {
            ChatUiState()
        }
    }

    /**
     * Closes the socket when the ViewModel is destroyed so the connection does not outlive the
     * screen.
     */
    override fun onCleared() {
        super.onCleared()
        disconnect()
    }

    /**
     * Non-admins see every live message. An admin with no selected user sees none, and an admin
     * with a selection sees only messages sent to or from that user.
     */
    private fun shouldShowMessage(message: ChatMessage): Boolean {
        val state = _uiState.value
        if (state.currentUserRole != "admin") return true
        val selectedUserId = state.selectedUserId ?: return false
        return message.sender_id == selectedUserId || message.receiver_id == selectedUserId
    }

    /**
     * Applies the same rule as shouldShowMessage to a whole history batch.
     */
    private fun filterMessagesForSelectedUser(history: List<ChatMessage>): List<ChatMessage> {
        val state = _uiState.value
        if (state.currentUserRole != "admin") return history
        val selectedUserId = state.selectedUserId
        if (selectedUserId == null) return emptyList()
        return history.filter { it.sender_id == selectedUserId || it.receiver_id == selectedUserId }
    }

    /**
     * Only admins build users from messages. For each message the other party is whichever of
     * sender or receiver is not the current user. With current user 7, a message from 9 to 7
     * yields "User #9", and a message where both ids are 7 yields nothing.
     */
    private fun buildUsersFromMessages(messages: List<ChatMessage>): List<ChatUser> {
        val state = _uiState.value
        if (state.currentUserRole != "admin") return emptyList()
        return messages.mapNotNull { message ->
            val otherUserId = when {
                message.sender_id != state.currentUserId -> message.sender_id
                message.receiver_id != state.currentUserId -> message.receiver_id
                else -> null
            } ?: return@mapNotNull null
            ChatUser(
                id = otherUserId,
                name = "User #$otherUserId",
                lastMessage = message.message
            )
        }.distinctBy { it.id }
    }

    /**
     * Keeps the insertion order of existing users and adds new ones at the end. With existing
     * [1:"hi", 2:null] and incoming [2:"yo", 3:"x"], the result is [1:"hi", 2:"yo", 3:"x"]. An
     * existing user keeps its name, and its lastMessage changes only when the incoming one is
     * non-null.
     */
    private fun mergeUsers(existingUsers: List<ChatUser>, incomingUsers: List<ChatUser>): List<ChatUser> {
        val merged = linkedMapOf<Int, ChatUser>()
        existingUsers.forEach { merged[it.id] = it }
        incomingUsers.forEach { incoming ->
            val existing = merged[incoming.id]
            merged[incoming.id] = if (existing != null) {
                existing.copy(lastMessage = incoming.lastMessage ?: existing.lastMessage)
            } else {
                incoming
            }
        }
        return merged.values.toList()
    }
}
