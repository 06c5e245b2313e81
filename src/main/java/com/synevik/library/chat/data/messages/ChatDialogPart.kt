package com.synevik.library.chat.data.messages

/** One part of a message's text, with its kind. */
class ChatDialogPart(val text: String, val type: MessageType) {
    val content: String get() = text
}
