/*
 * Gson maps one server message onto these mutable fields, and keys that are absent keep the
 * defaults. An id or chatId of 0 therefore means the key was not sent, and read and edited fall
 * back to false.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

/** A chat message as the server sends it (REST pages, socket "added" events, a chat's last message). */
class NMessage {
    @SerializedName("id") var id: Int = 0
    @SerializedName("chatId") var chatId: Int = 0
    /**
     * Starts as a fresh TimeData, so a message without a time key still has a non-null time.
     */
    @SerializedName("time") var time: TimeData = TimeData()
    @SerializedName("sourceId") var sourceId: Int? = null
    @SerializedName("text") var text: String? = null
    @SerializedName("markdownText") var markdownText: String? = null
    /** "customer", "agent" or "system". */
    @SerializedName("from") var from: String? = null
    @SerializedName("type") var type: String? = null
    @SerializedName("agent") var agent: Int? = null
    @SerializedName("customer") var customer: Int? = null
    @SerializedName("read") var read: Boolean = false
    @SerializedName("edited") var edited: Boolean = false
    @SerializedName("cid") var cid: String? = null
    /**
     * Null on messages whose JSON carries no techData object.
     */
    @SerializedName("techData") var techData: NTechData? = null
    @SerializedName("file") var file: NFile? = null
    /**
     * Null unless the message's JSON includes a broadcast object.
     */
    @SerializedName("broadcast") var broadcast: NBroadcast? = null
    @SerializedName("attachment") var attachment: NMessageAttachment? = null
}
