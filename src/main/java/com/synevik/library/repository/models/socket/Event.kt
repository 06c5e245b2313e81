package com.synevik.library.repository.models.socket

import com.google.gson.annotations.SerializedName

/** A socket event's notice, signed by the server. */
class Event {
    @SerializedName("name") var name: String? = null
    @SerializedName("signature") var signature: String? = null
}
