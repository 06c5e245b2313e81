/*
 * Describes one chat's presence: a status, an optional typing user and a count of users. Each
 * constructor sets only some of these, and the others keep their defaults of OFFLINE, null and 0.
 */
package com.synevik.library.chat;

import com.synevik.library.repository.models.socket.TypingUser;

public final class ChatPresence {
    private PresenceStatus status = PresenceStatus.OFFLINE;
    private TypingUser typingUser;
    private int userCount;

    public ChatPresence() {
    }

    public ChatPresence(PresenceStatus presenceStatus, TypingUser typingUser) {
        this();
        this.status = presenceStatus;
        this.typingUser = typingUser;
    }

    public final int getUserCount() {
        return this.userCount;
    }

    public final PresenceStatus getStatus() {
        return this.status;
    }

    public final TypingUser getTypingUser() {
        return this.typingUser;
    }

    public ChatPresence(PresenceStatus presenceStatus) {
        this();
        this.status = presenceStatus;
    }

    /**
     * The only constructor that sets userCount; every other route leaves it at 0.
     */
    public ChatPresence(PresenceStatus presenceStatus, int userCount) {
        this();
        this.status = presenceStatus;
        this.userCount = userCount;
    }
}
