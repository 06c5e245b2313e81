package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/** "message[..].deleted": the chat and the ids of its deleted messages. */
class MessagesSocketDeleted {
    @SerializedName("chat") val chat: Int = 0
    @SerializedName("ids") val ids: List<Int> = emptyList()
}
