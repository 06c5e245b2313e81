package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

/** A system message's event: its type and who or what it names. */
class NTechData {
    @SerializedName("type") var type: String? = null
    @SerializedName("userId") var userId: Int? = null
    @SerializedName("userName") var userName: String? = null
    @SerializedName("rating") var rating: Int? = null
    @SerializedName("status") var status: Int? = null
}
