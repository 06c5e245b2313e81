package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

/** The application's settings: chat on or off, widget hidden, pushes on, its name. */
class AppAttributes {
    @SerializedName("chat_enabled") val isChatEnabled: Boolean = true
    @SerializedName("hidden") val isHidden: Boolean = false
    @SerializedName("push_enabled") val pushEnabled: Boolean? = null
    @SerializedName("name") val appName: String? = null
}
