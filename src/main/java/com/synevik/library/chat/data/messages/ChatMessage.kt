/*
 * Builds the message model the chat screens show from a server NMessage, and keeps it comparable
 * for list updates. The NMessage constructor copies the fields, fills in event, file, article and
 * broadcast details from whichever are present, then picks a MessageType by fixed priority and
 * wraps the text as one part. copyFrom copies every field; both the copy constructor and merge use
 * it, and merge keeps the list position. equals and hashCode use the identity fields, while
 * isContentEqual compares what a row displays.
 */
package com.synevik.library.chat.data.messages

import com.galrovan.library.utils.isBlockedUrl
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.ui.helpers.TextFormatUtils.formatFileSize
import com.synevik.library.ui.helpers.TimeUtils
import java.util.UUID

/**
 * A message as the chat screens and the chats list show it, made from the server's [NMessage]; an
 * upload waiting to be sent carries its [attachment].
 */
class ChatMessage() {
    /**
     * 0 until it is set from an NMessage. Together with chatId and attachment, it decides
     * equality.
     */
    var id: Int = 0
    var chatId: Int? = null
    var type: MessageType = MessageType.NONE
    /**
     * merge keeps this value even when the other message's position differs.
     */
    var position: HolderOptions = HolderOptions.NONE
    var showDate: Boolean = false
    var time: Long? = null
    var text: String = ""
    var url: String? = null
    /** "customer", "agent" or "system". */
    var sender: String? = null
    /** The id of the agent or customer who wrote it. */
    var author: Int? = null
    var attachment: Attachment? = null
    var isUpload: Boolean = false
    var linkPreview: LinkPreview? = null
    var messageSource: MessageSource? = null
    var eventType: String? = null
    var eventData: EventData? = null
    var article: Article? = null
    var fileInfo: FileInfo? = null
    var nameInfo: NameInfo = NameInfo(true)
    var parts: List<ChatDialogPart> = emptyList()
    /**
     * Defaults to true, so status reads 0 only after this is set to false.
     */
    var isDelivered: Boolean = true
    var isRead: Boolean = false
    var isUpdated: Boolean = false
    var isOnlyEmoji: Boolean = false

    @JvmOverloads
    constructor(message: NMessage, isUpload: Boolean = false) : this() {
        id = message.id
        chatId = message.chatId
        time = message.time.timeMilliseconds
        // Uses the plain text first, then the markdown text, then "".
        text = message.text ?: message.markdownText ?: ""
        sender = message.from
        // The agent's id is preferred over the customer's when both are present.
        author = message.agent ?: message.customer
        isRead = message.read
        isUpdated = message.edited
        this.isUpload = isUpload
        message.techData?.let {
            eventType = it.type
            eventData = EventData(it.userId, it.userName, it.rating, it.status)
        }
        message.file?.let {
            // A missing extension or name becomes "", and a missing size is formatted as 0.
            fileInfo = FileInfo(it.extension ?: "", it.originalFilename ?: "", (it.size ?: 0L).formatFileSize())
            url = it.url
        }
        message.attachment?.let { article = Article(it.url, it.title) }
        message.broadcast?.let { messageSource = MessageSource(MessageSource.MessageSourceType.BROADCAST, it.id) }
        val own = sender == "customer"
        // The first matching branch wins. A system sender or any event makes the message SYSTEM
        // even if it has a file or article; for example, a customer's image that has techData
        // becomes SYSTEM, not IMAGE_OUTGOING.
        type = when {
            eventType != null || sender == "system" -> MessageType.SYSTEM
            article != null -> MessageType.ARTICLE
            // Only a file whose resourceType is "image" lands here; any other file falls through
            // to the file branch below.
            message.file?.resourceType == "image" -> if (own) MessageType.IMAGE_OUTGOING else MessageType.IMAGE_INCOMING
            message.file != null -> if (own) MessageType.FILE_OUTGOING else MessageType.FILE_INCOMING
            // A lone link that galrovan's check calls a video is shown as its link preview.
            text.none { it.isWhitespace() } && text.isBlockedUrl() ->
                if (own) MessageType.URL_PREVIEW_OUTGOING else MessageType.URL_PREVIEW_INCOMING
            else -> if (own) MessageType.TEXT_OUTGOING else MessageType.TEXT_INCOMING
        }
        // The whole text becomes a single part.
        parts = listOf(ChatDialogPart(text, MessageType.TYPED(text)))
    }

    constructor(other: ChatMessage) : this() {
        copyFrom(other)
    }

    /**
     * Every field is listed here. A field added to the class must also be added here, or copies
     * and merges will drop it.
     */
    private fun copyFrom(other: ChatMessage) {
        id = other.id; chatId = other.chatId; type = other.type; position = other.position
        showDate = other.showDate; time = other.time; text = other.text; url = other.url
        sender = other.sender; author = other.author; attachment = other.attachment
        isUpload = other.isUpload; linkPreview = other.linkPreview; messageSource = other.messageSource
        eventType = other.eventType; eventData = other.eventData; article = other.article
        fileInfo = other.fileInfo; nameInfo = other.nameInfo; parts = other.parts
        isDelivered = other.isDelivered; isRead = other.isRead; isUpdated = other.isUpdated
        isOnlyEmoji = other.isOnlyEmoji
    }

    val isOwnMessage: Boolean get() = sender == "customer"
    val isOutgoing: Boolean get() = type.isOutgoing
    val isIncoming: Boolean get() = type.isIncoming
    val isSystem: Boolean get() = type.isSystem
    val isSystemMessage: Boolean get() = isSystem
    val userId: Int? get() = author
    /**
     * 0 when no time was set.
     */
    val timestamp: Long get() = time ?: 0L
    /** 0 while waiting to be sent, 1 sent, 2 read. */
    val status: Int get() = if (!isDelivered) 0 else if (isRead) 2 else 1
    val source: MessageSource? get() = messageSource
    val details: Details get() = Details(if (type.isImage) "image" else if (type.isFile) "file" else "text")

    fun getTimeText(): String = TimeUtils.formatTimeOfDay(time)

    fun setSeen(seen: Boolean) {
        isRead = seen
    }

    /** This message with what [other] holds newer: its id, time, text and flags. */
    fun merge(other: ChatMessage): ChatMessage {
        // Saves the position before copyFrom overwrites it, so it can be restored afterwards.
        val position = position
        copyFrom(other)
        this.position = position
        return this
    }

    /**
     * Compares only id, text, the read, delivered, updated and upload flags, position, the date
     * flag and the link preview. A change only in type, time or file info still counts as equal.
     */
    fun isContentEqual(other: ChatMessage): Boolean =
        id == other.id && text == other.text && isRead == other.isRead && isDelivered == other.isDelivered &&
                isUpdated == other.isUpdated && position == other.position && showDate == other.showDate &&
                linkPreview == other.linkPreview && isUpload == other.isUpload

    /**
     * Two messages with the same id and chat but different attachments are different, for example
     * two uploads that both still have id 0.
     */
    override fun equals(other: Any?): Boolean =
        other is ChatMessage && id == other.id && chatId == other.chatId && attachment == other.attachment

    /**
     * Attachment is left out of the hash, which stays consistent with equals because equal
     * messages share id and chatId. For example, id 5 in chat 2 hashes to 157.
     */
    override fun hashCode(): Int = 31 * id + (chatId ?: 0)

    /** A file being uploaded for this message. */
    data class Attachment(val fileName: String?, val uploadId: UUID?)
    /**
     * Being a data class, two previews compare equal when all five fields match, and
     * isContentEqual relies on this.
     */
    data class LinkPreview(
        val videoId: String? = null,
        val imageUrl: String? = null,
        val title: String? = null,
        val videoUrl: String? = null,
        val siteName: String? = null
    )
    /**
     * A plain class, so two articles are equal only if they are the same instance.
     */
    class Article(val url: String?, val title: String?)
    class FileInfo(val extension: String, val name: String, val size: String)
    class NameInfo(val isNameVisible: Boolean)
    class Details(val type: String)
    class EventData(val userId: Int?, val userName: String?, val rating: Int?, val status: Int?)
    class MessageSource(val type: MessageSourceType, val id: Int) {
        val sourceType: MessageSourceType get() = type
        val sourceId: Int get() = id

        enum class MessageSourceType { CHAT, BROADCAST }
    }
}
