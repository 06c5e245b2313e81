/*
 * Socket payload carrying the TypingUser from its JSON "user" key, or null when the key is
 * missing.
 */
package com.synevik.library.repository.models.socket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SocketTyping {
    @Expose
    @SerializedName("user")
    private TypingUser user;

    public final TypingUser getUser() {
        return this.user;
    }
}
