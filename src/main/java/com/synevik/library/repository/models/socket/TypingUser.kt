/*
 * Gson reads one typing user, and an id of 0 and an empty name remain when those keys are absent.
 */
package com.synevik.library.repository.models.socket

import com.google.gson.annotations.SerializedName

/** Who is typing in a chat. */
class TypingUser {
    @SerializedName("type") var type: String? = null
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String = ""
    @SerializedName("avatar") var avatar: String? = null
}
