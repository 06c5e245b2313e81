/*
 * Orders chats newest first by comparing the second timestamp to the first with compareValues.
 * Timestamps 200 and 100 put 200 ahead.
 */
package com.synevik.library.e.b.c.chatlist;

import com.synevik.library.chat.ChatState;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders chats from newest to oldest
 */
public final class MessageTimeComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(((ChatState) second).getTimestamp(), ((ChatState) first).getTimestamp());
    }
}
