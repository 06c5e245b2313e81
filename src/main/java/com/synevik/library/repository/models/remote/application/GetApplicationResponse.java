/*
 * Deserialized reply describing an application, with team status, agents and extra included items.
 * The boolean getters read through data and then its attributes, falling back when either is null,
 * so callers need no null checks of their own.
 */
package com.synevik.library.repository.models.remote.application;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GetApplicationResponse {
    @Expose
    @SerializedName("data")
    private ApplicationData applicationData;
    @Expose
    @SerializedName("included")
    private List<?> included;
    @Expose
    @SerializedName("operating_hours")
    private Object operatingHours;
    @Expose
    @SerializedName("is_mobile")
    private Boolean isMobile;
    @Expose
    @SerializedName("is_team_online")
    private Boolean isTeamOnline;
    @Expose
    @SerializedName("agents")
    private Agents agents;

    /**
     * Defaults to true when data or attributes are missing, so a bare {} response leaves chat on.
     */
    public final boolean isChatEnabled() {
        if (this.applicationData != null) {
            AppAttributes attributes = this.applicationData.getAttributes();
            if (attributes != null) {
                return attributes.isChatEnabled();
            }
        }

        return true;
    }

    /**
     * Inverts the hidden flag, so hidden true gives false. Missing data or attributes count as
     * visible.
     */
    public final boolean isVisible() {
        if (this.applicationData != null) {
            AppAttributes attributes = this.applicationData.getAttributes();
            if (attributes != null) {
                return !attributes.isHidden();
            }
        }

        return true;
    }

    public final boolean isSupported() {
        return true;
    }

    /**
     * Boxed, so null when the key is absent.
     */
    public final Boolean getIsTeamOnline() {
        return this.isTeamOnline;
    }

    public final Agents getAgents() {
        return this.agents;
    }

    public final ApplicationData getApplicationData() {
        return this.applicationData;
    }

    /**
     * Unlike the two checks above, this returns null rather than a default when data or attributes
     * are missing, leaving the choice to the caller.
     */
    public final Boolean getPushEnabled() {
        if (this.applicationData != null) {
            AppAttributes attributes = this.applicationData.getAttributes();
            if (attributes != null) {
                return attributes.getPushEnabled();
            }
        }

        return null;
    }
}
