/*
 * Tells whether a chat should be marked read as soon as it is opened.
 */
package com.synevik.library.preferences;

public interface ChatOpenPreference {
    boolean getIsReadChatOnOpen();
}
