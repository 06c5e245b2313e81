/*
 * Holds one socket change to a chat. Status, agent and customer stay null when the event leaves
 * them out, so a missing value differs from a value of 0.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

/** "chat[..].changed": a chat's new status, agent or time. */
class SChatChanged {
    @SerializedName("id") val chatId: Int = 0
    /**
     * Starts as a fresh TimeData, so it is never null when the key is absent.
     */
    @SerializedName("time") val time: TimeData = TimeData()
    @SerializedName("status") val status: Int? = null
    @SerializedName("agent") val agentId: Int? = null
    @SerializedName("customer") val customerId: Int? = null
}
