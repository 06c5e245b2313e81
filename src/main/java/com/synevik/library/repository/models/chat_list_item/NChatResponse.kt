/*
 * Gson envelope holding one chat under the JSON "data" key.
 */
package com.synevik.library.repository.models.chat_list_item

import com.google.gson.annotations.SerializedName

data class NChatResponse(
    @SerializedName("data") val data: NChatData? = NChatData()
)
