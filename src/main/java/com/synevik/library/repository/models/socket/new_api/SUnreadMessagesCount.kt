/*
 * Holds one chat's unread message count from the socket, and both fields default to 0 when
 * missing.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/** "chat[..].unreadMessagesCount": a chat's unread messages. */
class SUnreadMessagesCount {
    @SerializedName("chat") val chat: Int = 0
    @SerializedName("count") val count: Int = 0
}
