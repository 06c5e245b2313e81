/*
 * Models a chat message in the JSON shape Gson reads and writes through the SerializedName keys,
 * plus client-side values that only MessageBuilder fills in. MessageBuilder collects values
 * through chained setters, and build() passes the builder to the private constructor, which
 * derives the wire fields: a non-null subject turns the message into an email, and a negative chat
 * id marks it local. File2 and its FileBuilder build an attached file the same way. When the file
 * has an original name, build() then puts that name in place of the message text. Each instance
 * gets a fresh random cid.
 */
package com.synevik.library.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.ui.helpers.TimeUtils
import java.util.UUID

/**
 * This class represents a message. It contains all the data about it.
 */
class Message(
    @SerializedName("text")
    var text: String? = null,

    @SerializedName("markdownText")
    val markdownText: String? = null,

    @SerializedName("emailText")
    val emailText: String? = null,

    @SerializedName("htmlText")
    val htmlText: String? = null,

    @SerializedName("subject")
    val subject: String? = null,

    @SerializedName("type")
    val type: String = "",

    @SerializedName("from")
    val from: String = FROM_AGENT,

    @SerializedName("time")
    val time: String = "",

    @SerializedName("notifyByEmail")
    val notifyByEmail: Boolean = false,

    @SerializedName("file")
    var file: File2? = null
) {

    /**
     * These client-side values are set only by the builder constructor. A message made from the
     * primary constructor keeps the defaults: timestamp 0, userId -1, chatId -1, local false and
     * hidden false.
     */
    @Expose(serialize = false, deserialize = false)
    var timestamp: Long = 0
        private set

    @Expose(serialize = false, deserialize = false)
    var userId: Int = -1
        private set

    @Expose(serialize = false, deserialize = false)
    var chatId: Int = -1
        private set

    @Expose(serialize = false, deserialize = false)
    var local: Boolean = false
        private set

    @Expose(serialize = false, deserialize = false)
    var hidden: Boolean = false
        private set

    /**
     * Each instance gets a new random UUID string, so two messages built from the same values
     * still differ in cid.
     */
    @SerializedName("cid")
    var cid: String? = UUID.randomUUID().toString()
        private set

    /**
     * Derives the wire fields from the builder. With subject "Hi" and text "Body", type is
     * "email", markdownText, emailText and htmlText all hold "Body", and notifyByEmail is true.
     * With no subject, type is "message" and emailText and htmlText stay null.
     */
    private constructor(builder: MessageBuilder) : this(
        text = builder.text,
        markdownText = builder.text,
        emailText = builder.subject?.let { builder.text },
        htmlText = builder.subject?.let { builder.text },
        subject = builder.subject,
        type = if (builder.subject != null) TYPE_EMAIL else TYPE_MESSAGE,
        from = builder.from,
        time = TimeUtils.formatTimestamp(builder.timestamp),
        notifyByEmail = builder.subject != null,
        file = builder.file
    ) {
        timestamp = builder.timestamp
        userId = builder.userId
        chatId = builder.chatId
        // local mirrors the builder's chatless flag, which is true after setChatId got a negative
        // id.
        local = builder.chatless
        hidden = builder.hidden
    }

    /**
     * This class helps to build Message objects.
     */
    class MessageBuilder {

        /**
         * Getters are public so the Message constructor can read them. Only the chained setters
         * below change the values, and each setter returns this builder.
         */
        var userId: Int = -1
            private set

        var text: String? = null
            private set

        var chatId: Int = -1
            private set

        var subject: String? = null
            private set

        var file: File2? = null
            private set

        var chatless: Boolean = false
            private set

        var timestamp: Long = 0
            private set

        var from: String = FROM_AGENT
            private set

        var hidden = false
            private set

        fun setUserId(userId: Int) = apply {
            this.userId = userId
        }

        fun setText(text: String?) = apply {
            this.text = text
        }

        fun setChatId(chatId: Int) = apply {
            // A negative id only flags the message as chatless and leaves chatId as it was. For
            // example, setChatId(5) then setChatId(-1) keeps chatId 5 with chatless true.
            chatless = chatId < 0
            if (!chatless) this.chatId = chatId
        }

        fun setSubject(subject: String?) = apply {
            this.subject = subject
        }

        fun setFile(file: File2?) = apply {
            this.file = file
        }

        fun setTimestamp(timestamp: Long?) = apply {
            // A null timestamp becomes 0, the same as when the setter is never called.
            this.timestamp = timestamp ?: 0L
        }

        fun setHidden(hidden: Boolean) = apply {
            this.hidden = hidden
        }

        fun setFrom(from: String?) = apply {
            // Null falls back to "agent", the value the field starts with.
            this.from = from ?: FROM_AGENT
        }

        fun build(): Message {
            // Runs after the constructor, so a file's original name overrides the text from
            // setText. Text "see attached" with file name "a.pdf" yields text "a.pdf", while
            // markdownText, emailText and htmlText keep "see attached".
            return Message(this).apply {
                this.text = if (this@MessageBuilder.file?.originalFilename != null) this@MessageBuilder.file?.originalFilename
                    else text
            }
        }
    }

    /**
     * This class helps to process a message's file.
     */
    class File2(
        /**
         * Returns cdn name
         *
         * @return cdn name
         */
        @SerializedName("cdn_name")
        val cdnName: String? = null,

        /**
         * Returns file's extension
         *
         * @return file's extension
         */
        @SerializedName("extension")
        val extension: String? = null,

        /**
         * Returns original file's name
         *
         * @return original file's name
         */
        @SerializedName("original_filename")
        val originalFilename: String? = null,

        /**
         *
         * @return file size
         */
        @SerializedName("size")
        val size: Long? = null,

        /**
         *
         * @return resource type
         */
        @SerializedName("resource_type")
        val resourceType: String? = null
    ) {

        /**
         *
         * @return file url
         */
        var url: String? = null
            private set

        /**
         * Copies the five serialized values and then url. Url can be set only through FileBuilder,
         * so a File2 made through the primary constructor has a null url.
         */
        private constructor(builder: FileBuilder) : this(
            builder.cdnName,
            builder.extension,
            builder.originalFilename,
            builder.size,
            builder.resourceType
        ) {
            url = builder.url
        }

        /**
         * This class helps to build File objects.
         */
        class FileBuilder {

            var cdnName: String? = null
                private set

            var extension: String? = null
                private set

            var originalFilename: String? = null
                private set

            /**
             *
             * @return file size
             */
            var size: Long? = null
                private set

            /**
             *
             * @return resource type
             */
            var resourceType: String? = null
                private set

            /**
             *
             * @return file url
             */
            var url: String? = null
                private set

            fun setCdnName(cdnName: String?) = apply {
                this.cdnName = cdnName
            }

            fun setExtension(extension: String?) = apply {
                this.extension = extension
            }

            fun setOriginalFilename(originalFilename: String?) = apply {
                this.originalFilename = originalFilename
            }

            fun setSize(size: Long?) = apply {
                this.size = size
            }

            fun setResourceType(resourceType: String?) = apply {
                this.resourceType = resourceType
            }

            fun setUrl(url: String?) = apply {
                this.url = url
            }

            /**
             * Returns null when every serialized value is null. A url alone does not count, so a
             * builder with only setUrl called yields null.
             */
            fun build() = if (cdnName != null || extension != null || originalFilename != null || size != null || resourceType != null) File2(this) else null
        }
    }

    /**
     * Holds the default sender and the two type values that the builder constructor picks between.
     */
    private companion object {

        const val FROM_AGENT = "agent"

        const val TYPE_MESSAGE = "message"

        const val TYPE_EMAIL = "email"
    }
}
