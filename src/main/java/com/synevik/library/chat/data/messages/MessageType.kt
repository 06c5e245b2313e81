package com.synevik.library.chat.data.messages

/**
 * A message's kind (its row in the conversation, by [value]) or a message part's kind (MediaDetector,
 * TextSegmenter: the part classes carry the text they were made from).
 */
sealed class MessageType(val value: Int) {
    object NONE : MessageType(0)
    object SYSTEM : MessageType(1)
    object LOADING : MessageType(2)
    object DATE : MessageType(3)
    object TEXT_INCOMING : MessageType(10)
    object TEXT_OUTGOING : MessageType(11)
    object IMAGE_INCOMING : MessageType(12)
    object IMAGE_OUTGOING : MessageType(13)
    object FILE_INCOMING : MessageType(14)
    object FILE_OUTGOING : MessageType(15)
    object URL_PREVIEW_INCOMING : MessageType(16)
    object URL_PREVIEW_OUTGOING : MessageType(17)
    object ARTICLE : MessageType(18)

    /** Text that a person typed. */
    class TYPED(val content: String?) : MessageType(20)
    /** A link to an image, shown as the image. */
    class PLAIN(val content: String?) : MessageType(21)
    /** A link to a file. */
    class FORCED(val content: String?) : MessageType(22)
    /** A link to a known video host (galrovan's check, MediaDetector's video rules), shown as a video preview. */
    class UTILITY(val content: String?) : MessageType(23)
    /** A flagged link, shown as text. */
    class BLACKLISTED(val content: String?) : MessageType(24)

    val isText get() = this == TEXT_INCOMING || this == TEXT_OUTGOING || this is TYPED || this is BLACKLISTED || this is FORCED || this == NONE
    val isSticker get() = this is PLAIN
    /** A video part of a message, or a message that is a link preview (its body is the video layout). */
    val isVideo get() = this is UTILITY || isUrlPreview
    val isUrlPreview get() = this == URL_PREVIEW_INCOMING || this == URL_PREVIEW_OUTGOING
    val isImage get() = this == IMAGE_INCOMING || this == IMAGE_OUTGOING
    val isFile get() = this == FILE_INCOMING || this == FILE_OUTGOING
    val isArticle get() = this == ARTICLE
    val isDate get() = this == DATE || this == SYSTEM
    val isProgress get() = this == LOADING
    val isSystem get() = this == SYSTEM
    val isIncoming get() = this in INCOMING
    val isOutgoing get() = this in OUTGOING
    val isBubble get() = isIncoming || isOutgoing
    val isBubbleless get() = !isBubble

    companion object {
        // Lazy: the first use of an object inits this class before the object exists.
        private val INCOMING by lazy { setOf(TEXT_INCOMING, IMAGE_INCOMING, FILE_INCOMING, URL_PREVIEW_INCOMING, ARTICLE) }
        private val OUTGOING by lazy { setOf(TEXT_OUTGOING, IMAGE_OUTGOING, FILE_OUTGOING, URL_PREVIEW_OUTGOING) }
        private val ROWS by lazy { listOf(NONE, SYSTEM, LOADING, DATE) + INCOMING + OUTGOING }

        @JvmStatic
        fun fromValue(value: Int): MessageType = ROWS.firstOrNull { it.value == value } ?: NONE
    }
}
