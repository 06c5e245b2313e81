/*
 * Settings parsed from JSON id, chat_enabled and team_online. The primitive fields stay 0 and
 * false when keys are missing, and only team_online has a getter.
 */
package com.synevik.library.repository.models.socket.new_api;

import com.google.gson.annotations.SerializedName;

public final class SSettings {
    @SerializedName("id")
    private int id;
    @SerializedName("chat_enabled")
    private boolean chatEnabled;
    @SerializedName("team_online")
    private boolean teamOnline;

    public final boolean isTeamOnline() {
        return this.teamOnline;
    }
}
