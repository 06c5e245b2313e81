/*
 * Models the data of a push notification. It can be filled from JSON through the @SerializedName
 * keys, or built from a Firebase RemoteMessage by the secondary constructor. That constructor
 * reads each key from the message's data map as a string and parses numbers and flags. It replaces
 * missing values with its own fallbacks, which differ from the primary constructor's defaults.
 */
package com.synevik.library.repository.models.push

import com.google.firebase.messaging.RemoteMessage
import com.google.gson.annotations.SerializedName
import com.synevik.library.emoji.EmojiRegistry

/**
 * Through the secondary constructor, a badge of "3" gives 3, while a missing or non-numeric badge
 * gives 1 instead of the default 0. A missing or non-numeric chatId gives -1 instead of 0. Each
 * flag is true only when its text is "true", ignoring case.
 */
data class HCPushDataModel(
    @SerializedName("app")
    private val app: String? = "",
    @SerializedName("type")
    private val type: String? = "",
    @SerializedName("color")
    val color: String? = "#000000",
    @SerializedName("authorName")
    val authorName: String? = "",
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("chatId")
    val chatId: Int = 0,
    @SerializedName("isNewChat")
    private val isNewChat: Boolean = false,
    @SerializedName("isBroadcast")
    val isBroadcast: Boolean = false,
    @SerializedName("sender")
    private val from: String? = "",
    @SerializedName("fileType")
    val fileType: String? = null,
    @SerializedName("organization")
    private val organization: String? = null,
    @SerializedName("badge")
    val badge: Int = 0
) {

    // Builds the model from the data payload of a push message
    constructor(message: RemoteMessage) : this(
        app = message.data["app"] as String? ?: "agent",
        type = message.data["type"] as String? ?: "message",
        color = message.data["color"] as String? ?: "#ffea6069",
        avatar = message.data["avatar"] as String?,
        authorName = message.data["authorName"] as String? ?: "Customer",
        text = EmojiRegistry.replaceShortcodes(message.data["text"] as String?),
        chatId = (message.data["chatId"] as String?)?.toIntOrNull() ?: -1,
        isNewChat = (message.data["isNewChat"] as String?)?.toBoolean() ?: false,
        isBroadcast = (message.data["isBroadcast"] as String?)?.toBoolean() ?: false,
        from = message.data["sender"] as String? ?: "agent",
        fileType = message.data["fileType"] as String?,
        organization = message.data["organization"] as String?,
        badge = (message.data["badge"] as String?)?.toIntOrNull() ?: 1
    )
}
