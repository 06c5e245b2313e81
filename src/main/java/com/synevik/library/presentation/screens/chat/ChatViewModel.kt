package com.synevik.library.presentation.screens.chat

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.galrovan.library.api.ApiClient
import com.galrovan.library.api.models.video.VideoModel
import com.synevik.library.api.request.Message
import com.synevik.library.api.request.MessagesSender
import com.synevik.library.chat.Participant
import com.synevik.library.chat.data.messages.ChatDialogPart
import com.synevik.library.chat.data.messages.ChatMessage
import com.synevik.library.chat.data.messages.MessageType
import com.synevik.library.livedata.SingleLiveEvent
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.TypingUser
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repositoryimpl.Repository
import com.synevik.library.socket.SocketRepository
import com.synevik.library.ui.helpers.TextFormatUtils.formatFileSize
import com.synevik.library.utils.views.pre_chat_form.field.PreChatField
import com.synevik.library.viewmodel.BaseChatViewModel
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * One conversation: its pages of messages, sending through [MessagesSender], the socket's message,
 * read and typing events, read receipts, rating, and link previews fetched through the
 * link-preview client. Without a chat id the first message sent creates the chat.
 */
internal class ChatViewModel(
    context: Context,
    repository: Repository,
    private val apiBlockList: ApiClient
) : BaseChatViewModel(context, repository), SocketRepository.SocketListener, MessagesSender.SenderListener {

    var chatId: Int? = null
        private set
    var isBroadcast = false
        private set
    private var started = false

    /** A page of messages, newest first, with its number: page 0 starts the conversation over. */
    val messagesPage = MutableLiveData<Pair<Int, List<ChatMessage>>>()
    /** A message added or changed: sent, received, or waiting to be sent. */
    val messageUpdates = SingleLiveEvent<ChatMessage>()
    val deletedIds = SingleLiveEvent<List<Int>>()
    /** Ids of own messages the agent has read. */
    val seenIds = SingleLiveEvent<List<Int>>()
    val typingUsers = SingleLiveEvent<TypingUser>()
    val agents = MutableLiveData<List<Participant>>()
    val ratingSent = SingleLiveEvent<Int>()

    val customer: Participant? get() = getRepository().currentCustomer

    /** The pre-chat form's fields still to fill in; none when the app's settings ask for none. */
    val preChatFields: List<PreChatField> get() = getRepository().getPreChatFormFields()

    fun start(chatId: Int?, isBroadcast: Boolean) {
        if (started) return
        started = true
        this.isBroadcast = isBroadcast
        getRepository().socketRepository.addListener(this)
        getRepository().messagesSender.addSenderListener(this)
        chatId?.let { openChat(it) }
    }

    private fun openChat(id: Int) {
        chatId = id
        getRepository().socketRepository.subscribeTypingInsight(id)
        loadPage(0)
        launch {
            try {
                agents.value = getRepository().loadChat(id, isBroadcast).participantIds.map { getRepository().getChat(it) }
            } catch (e: Exception) {
                getErrorMessage().value = e.localizedMessage
            }
        }
    }

    fun loadPage(page: Int) {
        val id = chatId ?: return
        launch {
            getLoadingState().value = LoadingState.running(TAG)
            try {
                messagesPage.value = page to getRepository().getMessagesPage(id, PAGE_SIZE, page, null, isBroadcast)
                getLoadingState().value = LoadingState.success(TAG)
            } catch (e: Exception) {
                getLoadingState().value = LoadingState.failed(TAG, e.localizedMessage ?: "unknown error")
            }
        }
    }

    /** Tells the server the chat was read. */
    fun markRead() {
        val id = chatId ?: return
        launch {
            try {
                getRepository().setChatRead(id, isBroadcast)
            } catch (e: Exception) {
                getErrorMessage().value = e.localizedMessage
            }
        }
    }

    /** A reply in a broadcast chat goes back as a hidden message; -1 makes a new chat. */
    fun sendText(text: String) = getRepository().messagesSender.sendText(chatId ?: -1, text, hidden = isBroadcast)

    fun sendFile(file: File) = getRepository().messagesSender.sendFromFile(chatId ?: -1, file, hidden = isBroadcast)

    fun sendTyping(text: String) {
        val id = chatId ?: return
        val user = getRepository().currentUser ?: return
        getRepository().socketRepository.sendTyping(id, user.name ?: "", user.serverId, "", text)
    }

    fun rateChat(rating: Int) {
        val id = chatId ?: return
        launch {
            try {
                getRepository().rateChat(id, rating)
                ratingSent.setValue(rating)
            } catch (e: Exception) {
                getErrorMessage().value = e.localizedMessage
            }
        }
    }

    /** The preview of a video link, read from the page's Open Graph tags; "Not found" if none. */
    fun loadVideo(url: String, callback: (VideoModel) -> Unit) {
        launch { callback(withContext(Dispatchers.IO) { fetchPreview(url) }) }
    }

    private fun fetchPreview(url: String): VideoModel = try {
        // The client's own interceptors carry the SDK's credentials, which a link's host must not get.
        val client = apiBlockList.client?.newBuilder()?.apply { interceptors().clear() }?.build() ?: OkHttpClient()
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val html = response.body()?.string().orEmpty()
            fun tag(name: String) = Regex("<meta[^>]+property=\"og:$name\"[^>]+content=\"([^\"]*)\"")
                .find(html)?.groupValues?.get(1)
            val title = tag("title")
            if (!response.isSuccessful || title == null) VideoModel(title = NOT_FOUND)
            else VideoModel(tag("url") ?: url, tag("image"), title, tag("video:url") ?: url, tag("site_name"))
        }
    } catch (e: Exception) {
        VideoModel(title = NOT_FOUND)
    }

    // MessagesSender: a message waiting to be sent shows at once, undelivered.
    override fun onMessageAdded(message: Message) {
        if (message.chatId != (chatId ?: -1)) return
        val text = message.text ?: ""
        messageUpdates.setValue(ChatMessage().apply {
            chatId = this@ChatViewModel.chatId
            this.text = text
            time = message.timestamp
            sender = "customer"
            author = customer?.serverId
            isDelivered = false
            type = if (message.file != null) MessageType.FILE_OUTGOING else MessageType.TEXT_OUTGOING
            parts = listOf(ChatDialogPart(text, MessageType.TYPED(text)))
            // A file being uploaded: its holder follows the upload of that file name.
            message.file?.let {
                fileInfo = ChatMessage.FileInfo(it.extension ?: "", it.originalFilename ?: "", (it.size ?: 0L).formatFileSize())
                attachment = ChatMessage.Attachment(it.originalFilename, message.cid?.let(UUID::fromString))
            }
        })
    }

    override fun onMessageSent(message: NMessage) {
        if (message.chatId == chatId) messageUpdates.setValue(ChatMessage(message))
    }

    /** The first message made the chat (or a reply to a broadcast made one): this is it now. */
    override fun onChatLoaded(data: NChatData?) {
        if (data == null || chatId != null && !isBroadcast) return
        isBroadcast = data.isBroadcastChat
        openChat(data.id)
    }

    override fun onError(message: String) {
        getErrorMessage().value = message
    }

    // Socket events arrive on the socket's threads.
    override fun onMessageAdded(message: NMessage) {
        if (message.chatId == chatId) launch { messageUpdates.setValue(ChatMessage(message)) }
    }

    override fun onMessagesDeleted(deleted: MessagesSocketDeleted) {
        if (deleted.chat == chatId) launch { deletedIds.setValue(deleted.ids) }
    }

    override fun onChatListChanged(chatId: Int, members: List<Int>) {
        if (chatId == this.chatId) launch { seenIds.setValue(members) }
    }

    override fun onTypingUser(user: TypingUser) {
        launch { typingUsers.setValue(user) }
    }

    override fun onCleared() {
        getRepository().socketRepository.removeListener(this)
        getRepository().messagesSender.removeSenderListener(this)
        super.onCleared()
    }

    private companion object {
        const val TAG = "messages"
        const val PAGE_SIZE = 20
        const val NOT_FOUND = "Not found"
    }
}
