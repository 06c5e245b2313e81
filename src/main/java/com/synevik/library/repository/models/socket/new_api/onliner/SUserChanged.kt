package com.synevik.library.repository.models.socket.new_api.onliner

import com.google.gson.annotations.SerializedName

/** "customer[..].changed" / "agent[..].changed": what changed of a user; here its blocked flag. */
class SUserChanged {
    @SerializedName("id") val id: Int = 0
    @SerializedName("changes") val changes: Map<String, Any?> = emptyMap()

    fun isBlockedChanged(): Boolean = changes.containsKey("blocked")
    fun isBlocked(): Boolean = changes["blocked"] == true
}
