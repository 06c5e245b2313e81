package com.synevik.library.core.models.messages

import com.synevik.library.chat.data.messages.MessageType
import com.synevik.library.ui.actions.MenuItem2
import com.synevik.library.ui.actions.MenuItem2.MenuItemType

/**
 * The actions a menu offers for a kind of message, in the order of [MenuItemType]: the pickers
 * when there is no message (the attach menu), preview, download and share for an image, download
 * and share for a file, copy and open for text and links.
 */
internal object MenuItemsProvider {

    fun getSortedItems(type: MessageType, deduplicate: Boolean): List<MenuItem2> {
        val types = when {
            type == MessageType.NONE -> listOf(MenuItemType.OPEN_IMAGE_PICKER, MenuItemType.OPEN_FILE_PICKER)
            type.isImage || type.isSticker -> listOf(MenuItemType.OPEN_PREVIEW_IMAGE, MenuItemType.DOWNLOAD_FILE, MenuItemType.SHARE_FILE)
            type.isFile -> listOf(MenuItemType.DOWNLOAD_FILE, MenuItemType.SHARE_FILE)
            else -> listOf(MenuItemType.COPY, MenuItemType.OPEN_LINK)
        }
        val items = types.sorted().map { MenuItem2.create(it) }
        return if (deduplicate) items.distinctBy { it.getType() } else items
    }
}
