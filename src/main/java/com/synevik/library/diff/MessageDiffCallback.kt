/*
 * Compares two lists of chat states for DiffUtil and matches entries by chatId alone. A matched
 * pair is reported as changed when the two states are not equal under ==. Each changed pair gets a
 * ChangePayload built from its old and new state.
 */
package com.synevik.library.diff

import androidx.recyclerview.widget.DiffUtil
import com.synevik.library.chat.ChatState

internal class MessageDiffCallback(
    private val oldList: List<ChatState>, private val newList: List<ChatState>
) : DiffUtil.Callback() {

    internal class ChangePayload(oldItem: ChatState, newItem: ChatState)

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    /**
     * Two states with the same chatId count as one row even if every other field differs, so the
     * row is rebound instead of removed and reinserted.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        if (oldItem.chatId != newItem.chatId) {
            return false
        }

        return true
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return ChangePayload(oldItem, newItem)
    }
}
