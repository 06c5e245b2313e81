package com.synevik.library.core.models.messages

import com.synevik.library.chat.data.messages.MessageType
import com.synevik.library.ui.actions.ChatAction
import com.synevik.library.ui.actions.ChatAction.Type

/**
 * The actions a menu offers for a kind of message, in the order of [Type]: the pickers
 * when there is no message (the attach menu), preview, download and share for an image, download
 * and share for a file, copy and open for text and links.
 */
internal object MenuItemsProvider {

    fun getSortedItems(type: MessageType, deduplicate: Boolean): List<ChatAction> {
        val types = when {
            type == MessageType.NONE -> listOf(Type.OPEN_IMAGE_PICKER, Type.OPEN_FILE_PICKER)
            type.isImage || type.isSticker -> listOf(Type.OPEN_PREVIEW_IMAGE, Type.DOWNLOAD_FILE, Type.SHARE_FILE)
            type.isFile -> listOf(Type.DOWNLOAD_FILE, Type.SHARE_FILE)
            else -> listOf(Type.COPY, Type.OPEN_LINK)
        }
        val items = types.sorted().map { ChatAction.create(it) }
        return if (deduplicate) items.distinctBy { it.getType() } else items
    }
}
