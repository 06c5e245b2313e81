package com.synevik.library.chats.list

import android.net.Uri

/** The host of the chats list: opens a chat, or a new one, and closes the screen. */
interface ChatsNavigator {

    fun openChat(
        chatId: Int? = null,
        messageIds: Set<Int>? = null,
        isUrgent: Boolean = false,
        pinned: Boolean = false,
        isBroadcast: Boolean = false,
        customerId: Int? = null,
        clearStack: Boolean = false,
        uri: Uri? = null,
        text: String? = null,
        animated: Boolean = true,
        index: Int = 0
    )

    fun close()
}
