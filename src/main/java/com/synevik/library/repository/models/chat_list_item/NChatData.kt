/*
 * Gson model of one chat in the chat list, mapping each JSON key to a field. Every parameter has a
 * default, so Kotlin also emits a no-argument constructor that Gson can use, keeping the defaults
 * for keys absent from the JSON. The fields typed Any receive whatever generic maps, lists or
 * primitives Gson builds for them.
 */
package com.synevik.library.repository.models.chat_list_item

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData

data class NChatData(

    @SerializedName("id") val id: Int = 0,
    @SerializedName("broadcastChatId") val broadcastChatId: Int? = null,
    @SerializedName("heardFrom") val heardFrom: TimeData? = null,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("createdAt") val createdAt: TimeData = TimeData(),
    @SerializedName("lastMessageAt") val lastMessageAt: TimeData? = null,
    @SerializedName("lastMessage") val lastMessage: NMessage? = null,
    @SerializedName("customer") val customer: NCustomer = NCustomer(),
    @SerializedName("agent") val agent: Int? = null,
    @SerializedName("lastCommunicatedAgentId") val lastCommunicatedAgentId: Int? = null,
    @SerializedName("communicatedAgents") val communicatedAgents: List<Int>? = null,
    @SerializedName("closedBy") val closedBy: String? = null,
    @SerializedName("lastCustomerSubject") val lastCustomerSubject: Any? = Any(),
    @SerializedName("notes") val notes: Any? = Any(),
    @SerializedName("closedAt") val closedAt: TimeData? = null,
    @SerializedName("unreadMessagesCount") val unreadMessagesCount: Int? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("rating") val rating: Int? = null
) {
    /**
     * True only for the exact type "broadcastChat"; a null or differently cased type gives false.
     */
    val isBroadcastChat: Boolean
        get() = type == "broadcastChat"
}
