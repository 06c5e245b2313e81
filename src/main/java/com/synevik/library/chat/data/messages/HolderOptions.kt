package com.synevik.library.chat.data.messages

/** Where a message stands in a run of messages from one author. */
enum class HolderOptions { FIRST, MIDDLE, LAST, SINGLE, NONE }
