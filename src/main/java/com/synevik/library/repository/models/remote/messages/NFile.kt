/*
 * Gson reads a message's file into these mutable fields, and each field stays null when its key is
 * missing from the JSON.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

/** The file a message carries. */
class NFile {
    @SerializedName("cdn_name") var cdnName: String? = null
    @SerializedName("extension") var extension: String? = null
    @SerializedName("original_filename") var originalFilename: String? = null
    /**
     * Nullable Long, so an absent size stays null rather than 0.
     */
    @SerializedName("size") var size: Long? = null
    @SerializedName("resource_type") var resourceType: String? = null
    @SerializedName("url") var url: String? = null
}
