/*
 * Lists the presence states a ChatPresence can hold, with OFFLINE as its default.
 */
package com.synevik.library.chat;

public enum PresenceStatus {
    ONLINE,
    OFFLINE,
    TYPING,
    SOMEONE_TYPING
}
