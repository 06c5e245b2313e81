/*
 * Mirrors a Message as an outgoing body. The secondary constructor copies each wire field, putting
 * time under the createdAt key, and converts the attached File2 into a RemoteFile. All properties
 * are private, so their values are reached only through Gson serialization of the SerializedName
 * keys. Message's client-side values, such as timestamp, chatId and hidden, have no field here and
 * are not carried over.
 */
package com.synevik.library.api.request

import com.google.gson.annotations.SerializedName

/**
 * This class represents a message. It contains all the data about it.
 */
class RemoteMessage(
    @SerializedName("text") private val text: String? = null,
    @SerializedName("markdownText") private val markdownText: String? = null,
    @SerializedName("emailText") private val emailText: String? = null,
    @SerializedName("htmlText") private val htmlText: String? = null,
    @SerializedName("subject") private val subject: String? = null,
    @SerializedName("type") private val type: String = "",
    @SerializedName("from") private val from: String = "agent",
    @SerializedName("createdAt") private val createdAt: String = "",
    @SerializedName("notifyByEmail") private val notifyByEmail: Boolean = false,
    @SerializedName("file") private val file: RemoteFile? = null,
    @SerializedName("cid") private val cid: String? = ""
) {

    /**
     * This class helps to process a message's file.
     */
    class RemoteFile(
        @SerializedName("cdn_name") private val cdnName: String? = null,
        @SerializedName("extension") private val extension: String? = null,
        @SerializedName("original_filename") private val originalFilename: String? = null,
        @SerializedName("size") private val size: Long? = null,
        @SerializedName("resource_type") private val resourceType: String? = null
    ) {

        /**
         * Copies the five serialized file values. File2's url has no field here and is dropped.
         */
        constructor(file: Message.File2) : this(
            cdnName = file.cdnName,
            extension = file.extension,
            originalFilename = file.originalFilename,
            size = file.size,
            resourceType = file.resourceType
        )
    }

    /**
     * A null file stays null, and cid is passed through unchanged, so the body keeps the random id
     * the Message got at creation.
     */
    constructor(message: Message) : this(
        text = message.text,
        markdownText = message.markdownText,
        emailText = message.emailText,
        htmlText = message.htmlText,
        subject = message.subject,
        type = message.type,
        from = message.from,
        createdAt = message.time,
        notifyByEmail = message.notifyByEmail,
        file = message.file?.let { RemoteFile(it) },
        cid = message.cid
    )
}
