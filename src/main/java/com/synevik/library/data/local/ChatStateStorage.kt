package com.synevik.library.data.local

import com.synevik.library.chat.ChatState
import com.synevik.library.chat.Participant

/** The chat session's state in memory: agents, flags and the chats seen. */
internal interface ChatStateStorage {
    val isChatsLoaded: Boolean
    val hasManualMessages: Boolean
    val isBlocked: Boolean
    val isChatRated: Boolean

    /** The agent with this id, or a blank participant for one not known. */
    fun getChat(id: Int): Participant
    fun getCached(): List<ChatState>
    fun setChatPaused(paused: Boolean)
    fun setUnreadFlag(unread: Boolean)
    fun setPushEnabled(enabled: Boolean)
    fun setAgents(agents: Map<Int, Participant>)
    fun setIsBlocked(blocked: Boolean)
    fun clear()
}
