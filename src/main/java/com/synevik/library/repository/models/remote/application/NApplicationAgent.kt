/*
 * Gson fills one agent from JSON, and keys missing from the payload keep the defaults, so an id of
 * 0 means no id was sent.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

/** One of the application's agents. */
class NApplicationAgent {
    @SerializedName("id") val id: Int = 0
    @SerializedName("name") val name: String = ""
    /**
     * Null when the agent has no avatar path in the payload.
     */
    @SerializedName("avatarPath") val avatarPath: String? = null
    @SerializedName("online") val online: Boolean = false
    @SerializedName("verified") val verified: Boolean = false
    @SerializedName("active") val active: Boolean = false
}
