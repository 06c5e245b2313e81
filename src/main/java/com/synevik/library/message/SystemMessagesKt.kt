/*
 * Turns chat messages that carry an event type into display text, with names and status labels
 * styled by a font span. buildSystemMessage picks the actor's name with pickName and passes it on
 * to buildEventMessage. buildEventMessage formats string resources with
 * StringUtils.formatWithSpans. Only set_rating, request_rating and chat_status_changed produce
 * text; any other event type, and any message without an event type, gives null.
 */
@file:JvmName("SystemMessagesKt")

package com.synevik.library.message

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import com.synevik.library.chat.Participant
import com.synevik.library.chat.data.messages.ChatMessage
import com.synevik.library.ui.helpers.StringUtils
import io.noties.markwon.core.spans.CustomTypefaceSpan

/**
 * The span covers the whole text. A null typeface leaves the text unstyled.
 */
fun createStyledText(text: String?, typeface: Typeface?): SpannableString {
    return SpannableString(text).apply {
        if (typeface != null) {
            setSpan(
                CustomTypefaceSpan(typeface),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
    }
}

fun buildSystemMessage(
    context: Context,
    chatMessage: ChatMessage,
    userId: Int?,
    user: Participant?
): CharSequence? {
    val eventType = chatMessage.eventType
    if (eventType != null) {
        val eventData = chatMessage.eventData
        // The name becomes the "you" string when the event's user id equals userId, including when
        // both are null. Otherwise it is the event's user name, or the participant's name when
        // that is null.
        return buildEventMessage(
            context,
            eventType,
            pickName(
                userId,
                eventData?.userId,
                context.getString(R.string.hc_you),
                eventData?.userName,
                user?.name
            ),
            eventData?.rating,
            eventData?.status
        )
    }
    return null
}

private fun buildEventMessage(
    context: Context,
    eventType: String,
    eventParam: String?,
    rating: Int?,
    status: Int?
): CharSequence? {
    val typeface = ResourcesCompat.getFont(context, R.font.avenir_medium)
    return when (eventType) {
        "set_rating" -> {
            // Ratings 1 to 3 map to poor, average and great. Any other value, including null,
            // shows the literal "Unknown".
            val ratingText = when (rating) {
                1 -> context.getString(R.string.hc_tech_chat_rated_poor)
                2 -> context.getString(R.string.hc_tech_chat_rated_average)
                3 -> context.getString(R.string.hc_tech_chat_rated_great)
                else -> "Unknown"
            }
            StringUtils.formatWithSpans(
                context,
                R.string.hc_tech_chat_rated,
                createStyledText(ratingText, typeface)
            )
        }
        "request_rating" -> StringUtils.formatWithSpans(
            context,
            R.string.hc_tech_chat_rating_sent
        )
        "chat_status_changed" -> {
            if (eventParam != null) {
                // With a name, statuses 1 to 4 give the "marked by" text. Any other status,
                // including null, gives the "someone closed" text, so status is non-null inside
                // this branch.
                if (status == 1
                    || status == 2
                    || status == 3
                    || status == 4) {
                    StringUtils.formatWithSpans(
                        context,
                        R.string.hc_tech_chat_marked_by,
                        createStyledText(getStatusName(context, status!!), typeface),
                        createStyledText(eventParam, typeface)
                    )
                } else
                    StringUtils.formatWithSpans(
                        context,
                        R.string.hc_tech_someone_closed_chat,
                        createStyledText(eventParam, typeface)
                    )
            } else {
                // With no name, any non-null status, even one outside 1 to 4, gives "marked as". A
                // null status gives null.
                if (status != null) StringUtils.formatWithSpans(
                    context,
                    R.string.hc_tech_chat_marked_as,
                    createStyledText(getStatusName(context, status), typeface)
                )
                else null
            }
        }
        else -> null
    }
}

private fun getStatusName(context: Context, statusId: Int): String {
    val statuses = context.resources.getStringArray(R.array.hc_chat_statuses)
    // Status ids start at 1, so id 1 reads index 0. An id of 0, or one past the end of the array,
    // gives an empty string.
    return statuses.getOrNull(statusId - 1) ?: ""
}

/**
 * Returns own when actorId equals userId, including when both are null; otherwise it returns
 * actorName, falling back to fallbackName.
 */
fun pickName(userId: Int?, actorId: Int?, own: String?, actorName: String?, fallbackName: String?) =
    if (actorId == userId) own else actorName ?: fallbackName
