package com.synevik.library.ui.screens.main

import android.content.Context
import com.synevik.library.chats.list.ChatsListFragment
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repositoryimpl.Repository
import com.synevik.library.viewmodel.BaseChatViewModel

/** The chat screen's host: what it opens with, which screen is on top, and its sockets. */
internal class MainChatViewModel(context: Context, repository: Repository) :
    BaseChatViewModel(context, repository) {

    class ChatArgs(val chatId: Int?, val isBroadcast: Boolean, val isFromPush: Boolean)

    /** A push's intent always carries "isBroadcast", so a value there marks an opening from a push. */
    fun createChatArgs(chatId: Int?, isBroadcast: Boolean?) =
        ChatArgs(chatId, isBroadcast == true, isFromPush = isBroadcast != null)

    fun setCurrentTag(tag: String) = onScreenChanged(tag)

    fun getChatConfig(): HCOptions = getRepository().options

    /** Back returns to the chats list while it is enabled. */
    fun canNavigateBack() = ChatsListFragment.isEnabled

    /** Connects the sockets again if they dropped while the screen was away. */
    fun onResumed() = getRepository().socketRepository.initialize()
}
