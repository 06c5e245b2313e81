/*
 * Reads the read-on-open setting from Android SharedPreferences under a fixed key.
 */
package com.synevik.library.preferences;

import android.content.SharedPreferences;

import com.google.gson.Gson;

public final class SharedChatPreferences implements ChatOpenPreference {
    private final SharedPreferences prefs;

    public SharedChatPreferences(SharedPreferences sharedPreferences, Gson gson) {
        this.prefs = sharedPreferences;
    }

    @Override
    public boolean getIsReadChatOnOpen() {
        // When the key has never been written, the default true applies, so chats are marked read
        // on open unless this is turned off.
        return this.prefs.getBoolean("shouldReadChatOnOpen", true);
    }
}
