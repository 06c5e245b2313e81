package com.synevik.library.chats.list

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.synevik.library.chat.ChatState
import com.synevik.library.chat.Participant
import com.synevik.library.livedata.SingleLiveEvent
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.repositoryimpl.Repository
import com.synevik.library.socket.SocketRepository
import com.synevik.library.viewmodel.BaseChatViewModel
import kotlinx.coroutines.launch

/**
 * The chats list's data: pages of the customer's chats (GET new-api/customer/chat), agents'
 * online state, and the socket's chat and message events, gathered per chat by
 * [ChatsUpdatesDelegate] before they reach the list.
 */
internal class ChatsListViewModel(context: Context, repository: Repository) :
    BaseChatViewModel(context, repository), SocketRepository.SocketListener,
    ChatsUpdatesDelegate.ChatUpdateSource {

    /** Each loaded page, which the list merges into what it shows. */
    val chatsLiveData = MutableLiveData<List<ChatState>>()
    /** 0: added, 1: changed, 2: removed. */
    val chatUpdates = SingleLiveEvent<Pair<Int, ChatState>>()
    /** The first page's loading, which starts the list over. */
    val firstPageLoadingState = MutableLiveData<LoadingState>()
    /** Later pages' loading, shown as a progress row. */
    val nextPageLoadingState = MutableLiveData<LoadingState>()
    /** True when an agent's online state changed. */
    val onlineStatusEvents = MutableLiveData<Boolean>()

    var unreadChatsCount = 0
        private set

    private val delegate = ChatsUpdatesDelegate(this)
    private val chats = HashMap<Int, ChatState>()
    private var firstPageLoaded = false

    init {
        repository.socketRepository.addListener(this)
    }

    /** The customer whose chats these are. */
    val customer: Participant? get() = getRepository().currentCustomer

    /** The app's name, which titles the list. */
    val appName: String? get() = getRepository().appName

    fun isOnline(ownerId: Int): Boolean = getRepository().getChat(ownerId).let { it.serverId == ownerId && it.isOnline }

    fun loadFirstPage() = loadPage(0)

    /** Loads the first page again once it was loaded, so a return to the list shows what changed. */
    fun refreshChats() {
        if (firstPageLoaded) loadPage(0)
    }

    fun loadPage(page: Int) {
        val state = if (page == 0) firstPageLoadingState else nextPageLoadingState
        launch {
            state.value = LoadingState.running(TAG)
            try {
                val loaded = getRepository().getChatsPage(page)
                if (page == 0) {
                    chats.clear()
                    delegate.clearHandledIds()
                    firstPageLoaded = true
                }
                loaded.forEach { chats[it.chatId] = it }
                delegate.addHandledIds(loaded.map { it.chatId })
                unreadChatsCount = chats.values.count { it.unreadCount > 0 }
                chatsLiveData.value = loaded
                state.value = LoadingState.success(TAG)
            } catch (e: Exception) {
                state.value = LoadingState.failed(TAG, e.localizedMessage ?: "unknown error")
            }
        }
    }

    // ChatsUpdatesDelegate: a chat new to the list comes through onUpdated, a known one through onSent.
    override fun onUpdated(chatState: ChatState) = deliver(0, chatState)

    override fun onSent(chatState: ChatState) = deliver(1, chatState)

    override fun onRemoved(chatState: ChatState) = deliver(2, chatState)

    private fun deliver(code: Int, chatState: ChatState) {
        launch {
            if (code == 2) chats.remove(chatState.chatId) else chats[chatState.chatId] = chatState
            chatUpdates.setValue(code to chatState)
        }
    }

    /** A copy of the chat as the list holds it, for updates to merge into. */
    override suspend fun loadMessage(id: Int): ChatState? = chats[id]?.let { shown ->
        ChatState().mergeFrom(shown).also {
            it.chatId = shown.chatId
            it.user = shown.user
            it.customerOnline = shown.customerOnline
            it.isUrgent = shown.isUrgent
            it.isBroadcast = shown.isBroadcast
            it.customerId = shown.customerId
        }
    }

    // Socket events
    override fun onChatAdded(data: NChatData) = delegate.dispatchMessage(ChatState(data))

    override fun onChatChanged(changed: SChatChanged) = delegate.dispatchMessage(ChatState(changed))

    override fun onChatDeleted(chat: NChatData) = delegate.onMessageDeleted(ChatState(chat))

    override fun onMessageAdded(message: NMessage) = delegate.dispatchMessage(ChatState(message))

    override fun onUnreadMessagesCountChanged(count: SUnreadMessagesCount) {
        if (chats.containsKey(count.chat)) {
            delegate.dispatchMessage(ChatState().apply {
                chatId = count.chat
                unreadCount = count.count
            })
        }
    }

    override fun onUnreadChatsCountChanged(count: SUnreadChatsCount) {
        unreadChatsCount = count.count
    }

    override fun onAgentChanged(changed: SUserChanged) {
        val online = changed.changes["online"] as? Boolean ?: return
        getRepository().getChat(changed.id).isOnline = online
        launch { onlineStatusEvents.value = true }
    }

    override fun onCleared() {
        getRepository().socketRepository.removeListener(this)
        super.onCleared()
    }

    private companion object {
        const val TAG = "chats"
    }
}
