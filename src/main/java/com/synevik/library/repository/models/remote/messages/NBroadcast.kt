package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

/** The broadcast (auto or manual message) that a message belongs to. */
class NBroadcast(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("type") val type: Int = 0,
    @SerializedName("sendingType") val sendingType: Int = 0,
    @SerializedName("chat") val chat: Int = 0
)
