package com.quaritra.bingke_alfajar.data.model

/** A chat message as the server sends it; the field names are its JSON keys. */
data class ChatMessage(
    val id: Int,
    val sender_id: Int,
    val receiver_id: Int,
    val message: String
)
