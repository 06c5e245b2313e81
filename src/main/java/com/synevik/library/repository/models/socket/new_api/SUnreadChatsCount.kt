package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/** "navCounters[..].changed": the customer's unread chats. */
class SUnreadChatsCount {
    @SerializedName("count") val count: Int = 0
}
