/*
 * Compares two snapshots of chat messages for DiffUtil. Messages count as the same item when
 * isContentEqual holds, and their contents count as unchanged when they are equal under ==.
 */
package com.synevik.library.diff

import androidx.recyclerview.widget.DiffUtil
import com.synevik.library.chat.data.messages.ChatMessage

internal class ItemDiffCallback(
    private val oldList: List<ChatMessage>, private val newList: List<ChatMessage>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].isContentEqual(newList[newItemPosition])
    }
}
