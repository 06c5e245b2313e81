package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

/** A message's attachment: an article or a link. */
class NMessageAttachment {
    @SerializedName("type") var type: String? = null
    @SerializedName("title") var title: String? = null
    @SerializedName("url") var url: String? = null
}
