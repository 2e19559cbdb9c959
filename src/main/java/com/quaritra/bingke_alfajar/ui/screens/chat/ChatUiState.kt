package com.quaritra.bingke_alfajar.ui.screens.chat

import com.quaritra.bingke_alfajar.data.model.ChatMessage

/** currentUserId stays 0 until a logged-in user connects. */
data class ChatUiState(
    val messages: List<ChatMessage> = emptyList(),
    val users: List<ChatUser> = emptyList(),
    val currentUserId: Int = 0,
    val currentUserRole: String = "member",
    val selectedUserId: Int? = null,
    val selectedUserName: String? = null,
    val isConnecting: Boolean = false,
    val isConnected: Boolean = false,
    val errorMessage: String? = null
)

/** An admin's conversation partner. */
data class ChatUser(
    val id: Int,
    val name: String,
    val lastMessage: String?
)
