/*
 * Lists chat event kinds. Each one has the lowercase name Gson reads and writes and an integer id
 * that is only a constructor argument, not a property.
 */
package com.synevik.library.message

import com.google.gson.annotations.SerializedName

enum class ChatEventType(id: Int) {

    @SerializedName("none")
    NONE(-1),

    @SerializedName("conversation_closed")
    CONVERSATION_CLOSED(0),

    @SerializedName("conversation_reopened")
    CONVERSATION_REOPENED(1),

    @SerializedName("conversation_replied")
    CONVERSATION_REPLIED(2),

    @SerializedName("chat_transferred")
    CHAT_TRANSFERRED(3),

    @SerializedName("by")
    BY(4),

    @SerializedName("conversation_started")
    CONVERSATION_STARTED(5),

    @SerializedName("chat_assigned")
    CHAT_ASSIGNED(6),

    @SerializedName("chat_unassigned")
    CHAT_UNASSIGNED(7),

    @SerializedName("set_rating")
    SET_RATING(8),

    @SerializedName("request_rating")
    REQUEST_RATING(9),

    @SerializedName("transcript_sent")
    TRANSCRIPT_SENT(10),

    @SerializedName("client_blocked")
    CLIENT_BLOCKED(11),

    @SerializedName("client_unblocked")
    CLIENT_UNBLOCKED(12),

    @SerializedName("client_subscribed")
    CLIENT_SUBSCRIBED(13),

    @SerializedName("client_unsubscribed")
    CLIENT_UNSUBSCRIBED(14),

    @SerializedName("chat_status_changed")
    CHAT_STATUS_CHANGED(15),

    @SerializedName("resolution_time")
    RESOLUTION_TIME(16);

    companion object {
        /**
         * Upper-cases the input and looks up a constant by that name, so "chat_assigned" gives
         * CHAT_ASSIGNED. Null, or a string with no matching constant such as "closed", gives NONE.
         */
        fun parse(value: String?): ChatEventType {
            return if (value != null) try {
                valueOf(value.uppercase())
            } catch (e: IllegalArgumentException) {
                NONE
            } else NONE
        }
    }
}
