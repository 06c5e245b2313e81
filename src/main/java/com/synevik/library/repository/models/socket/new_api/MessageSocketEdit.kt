/*
 * Holds one socket change to a message. The nullable read and text fields tell a key that was left
 * out apart from a real value.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/** "message[..].changed": the message that changed and what of it. */
class MessageSocketEdit {
    @SerializedName("id") val id: Int = 0
    @SerializedName("chat") val chat: Int = 0
    @SerializedName("read") val read: Boolean? = null
    @SerializedName("text") val text: String? = null

    /**
     * Gives false both when read is false and when the event omits it, so a missing key never
     * counts as read.
     */
    fun isRead(): Boolean = read == true
    fun chatId(): Int = chat
    fun messageId(): Int = id
}
