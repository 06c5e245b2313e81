/*
 * Keeps the chat session's state in plain in-memory maps, lists and flags, with nothing persisted,
 * so a new instance starts empty; each getter reads a field that a setter or clear writes.
 */
package com.synevik.library.data.local

import com.synevik.library.chat.ChatState
import com.synevik.library.chat.Participant

internal class LocalStoreImpl : ChatStateStorage {
    private val agents = HashMap<Int, Participant>()
    private val chats = ArrayList<ChatState>()
    /** Set to whether the customer has chats (Repository.checkCustomerHaveChats). */
    private var chatPaused = false
    private var unread = true
    private var pushEnabled = true
    private var blocked = false

    /**
     * True while chats holds at least one entry.
     */
    override val isChatsLoaded: Boolean get() = chats.isNotEmpty()
    override val hasManualMessages: Boolean get() = chatPaused
    override val isBlocked: Boolean get() = blocked
    override val isChatRated: Boolean get() = false

    /**
     * An id that is not known gives a new empty Participant on each call, never null.
     */
    override fun getChat(id: Int): Participant = agents[id] ?: Participant()
    override fun getCached(): List<ChatState> = chats
    override fun setChatPaused(paused: Boolean) { chatPaused = paused }
    override fun setUnreadFlag(unread: Boolean) { this.unread = unread }
    override fun setPushEnabled(enabled: Boolean) { pushEnabled = enabled }
    override fun setAgents(agents: Map<Int, Participant>) {
        this.agents.clear()
        // Replaces the whole map, so agents missing from the new map are dropped.
        this.agents.putAll(agents)
    }
    override fun setIsBlocked(blocked: Boolean) { this.blocked = blocked }
    override fun clear() {
        agents.clear()
        chats.clear()
        chatPaused = false
        blocked = false
    }
}
