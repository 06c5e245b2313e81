/*
 * Keeps one chat's summary for a chat list: its participant, last message, timestamp, unread count
 * and flags. Each of the three sources (a chat list entry, a single message or a chat-changed
 * socket event) fills only the fields it carries and leaves the rest at null, 0 or -1. mergeFrom
 * then folds such a partial state onto an existing one and overwrites only the fields that the
 * source set. equals tells whether the displayed summary changed.
 */
package com.synevik.library.chat

import com.synevik.library.chat.data.messages.ChatMessage
import com.synevik.library.repository.models.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.SChatChanged

internal class ChatState() {

    /**
     * Keeps insertion order and drops duplicates. It is filled from communicatedAgents or from a
     * message's sourceId, and mergeFrom replaces it whole.
     */
    val messageIds: MutableSet<Int> = LinkedHashSet()
    var reset = false
    var pinned = false
    var isUrgent = false
    var customerOnline = false
    var isBroadcast = false
    /**
     * -1 means no unread count is known yet; mergeFrom copies unreadCount only when it is 0 or more.
     */
    var unreadCount = -1
    var chatId = 0
    var agentId: Int? = null
    var timestamp: Long = 0
    var customerId: Int? = null
    var message: ChatMessage? = null
    var user: Participant? = null
    var status: Int? = null

    constructor(data: NChatData): this() {
        chatId = data.id
        agentId = data.lastCommunicatedAgentId
        // Falls back from lastMessageAt to heardFrom and then to createdAt, so a chat with no
        // messages still gets a timestamp.
        timestamp = (data.lastMessageAt ?: data.heardFrom)?.timeMilliseconds
            ?: data.createdAt.timeMilliseconds
        user = Participant(data.customer)
        message = data.lastMessage?.let { ChatMessage(it) }
        customerOnline = data.customer.online ?: false
        unreadCount = data.unreadMessagesCount ?: 0
        // status 5 marks an urgent chat
        isUrgent = data.status == 5
        customerId = data.broadcastChatId
        isBroadcast = data.isBroadcastChat
        data.communicatedAgents?.let { messageIds.addAll(it) }
    }

    constructor(message: NMessage, source: String = "customer"): this() {
        // When chatId is 0, the message's own id is used as the chat id.
        chatId = if (message.chatId == 0) message.id else message.chatId
        this.message = ChatMessage(message)
        timestamp = message.time.timeMilliseconds
        message.sourceId?.let { messageIds.add(it) }
    }

    constructor(changed: SChatChanged): this() {
        chatId = changed.chatId
        timestamp = changed.time.timeMilliseconds
        // Status stays null when the event has none, so mergeFrom leaves the existing status and
        // isUrgent as they are.
        if (changed.status != null) {
            isUrgent = changed.status == 5
            status = changed.status
        }
        if (changed.agentId != null) agentId = changed.agentId
        changed.customerId?.let { customerId = it }
    }

    fun mergeFrom(other: ChatState): ChatState {
        other.status?.let {
            status = it
            isUrgent = other.isUrgent
        }
        // Replaced, not merged: an empty set in other empties this one.
        messageIds.clear()
        messageIds.addAll(other.messageIds)
        other.agentId?.let { agentId = it }
        if (other.timestamp > 0) timestamp = other.timestamp
        if (other.unreadCount >= 0) unreadCount = other.unreadCount
        // Reset runs before the pinned check, so reset plus pinned gives unreadCount 1 (4 becomes 0,
        // then 1).
        if (other.reset) unreadCount = 0
        if (other.pinned && unreadCount == 0) unreadCount++
        other.message?.let { message = ChatMessage(it) }
        return this
    }

    /**
     * Compares only displayed fields and ignores chatId, agentId, messageIds and flags such as
     * pinned. Two states of different chats can therefore be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ChatState) {
            return (
                    user == other.user && unreadCount == other.unreadCount && customerOnline == other.customerOnline &&
                            message == other.message && status == other.status && timestamp == other.timestamp
            )
        }
        return false
    }
}
