/*
 * Binds one chat message to a RecyclerView row. Subclasses render the message body and handle
 * taps, while this base class sets the date header, time, send-status and edited icons, bubble
 * colors, card corner rounding, avatar and author name. The adapter calls bind for each row. bind
 * first stores the message, author and ownership flags in fields, and the private helpers it calls
 * afterwards read those fields, so the order of steps inside bind matters. The theme and event
 * listener are fixed at construction, and chatId is set only through setChatId. Taps on the card
 * go to onMessageClick, and long taps open the message menu through the listener.
 */
package com.synevik.library.chat.holder.upload;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synevik.library.R;
import com.synevik.library.chat.Participant;
import com.synevik.library.chat.holder.MessageEventListener;
import com.synevik.library.core.options.design.HCAvatarTheme;
import com.synevik.library.core.options.design.HCChatAreaTheme;
import com.synevik.library.chat.data.messages.ChatMessage;
import com.synevik.library.chat.data.messages.HolderOptions;
import com.synevik.library.images.ImageUrls;
import com.synevik.library.ui.helpers.ContextUtilsKt;
import com.synevik.library.ui.helpers.TimeUtils;
import com.synevik.library.ui.helpers.ViewUtils;
import com.synevik.library.utils.views.HCRoundCornerLayout;
import com.synevik.library.utils.views.avatar_view.HCAvatarView;

import org.jetbrains.annotations.NotNull;

public abstract class BaseMessageViewHolder extends RecyclerView.ViewHolder {
    private final View messageContainer;
    private final HCAvatarView avatarView;
    private final HCRoundCornerLayout messageCard;
    private final View noAvatarSpace;
    private final LinearLayout groupMessageContainer;
    private final TextView dateText;
    private final AppCompatImageView sentStatusIcon;
    private final AppCompatImageView updatedStatusIcon;
    private final TextView timeText;
    private final TextView authorText;
    private final Space nameSpace;
    private final View iconContainer;
    /**
     * Hidden on every bind, so a recycled row never keeps a reply line from an earlier message.
     */
    private TextView replyText;

    private final Typeface regularTypeface;
    /**
     * Read once from a boolean resource; bind uses it to flip which side of the card counts as
     * outgoing when rounding corners.
     */
    private final boolean ltr;
    /**
     * Resolved on each bind from the event listener and may be null, so every read of it below is
     * null-guarded.
     */
    private Participant author;
    private ChatMessage message;
    private boolean ownMessage;
    /**
     * Two separate flags: outgoing drives the status icon and author hiding, while ownMessage
     * drives avatar visibility and the author-name branch.
     */
    private boolean outgoing;
    private boolean delivered;

    private final HCChatAreaTheme theme;
    /**
     * Set only through setChatId and exposed to subclasses; bind looks up the author from the
     * message's own chat id instead.
     */
    private Integer chatId;
    private final MessageEventListener chatActions;

    public abstract void onMessageClick(ChatMessage message);

    public BaseMessageViewHolder(@NonNull @NotNull View itemView,
                                 HCChatAreaTheme theme,
                                 MessageEventListener eventListener) {
        super(itemView);
        this.theme = theme;
        this.chatActions = eventListener;

        dateText = itemView.findViewById(R.id.hc_date_text);
        iconContainer = itemView.findViewById(R.id.hc_ic_container);
        messageContainer = itemView.findViewById(R.id.main_message_container);
        avatarView = itemView.findViewById(R.id.hc_avatar);
        messageCard = itemView.findViewById(R.id.hc_card_group_chat_message);
        noAvatarSpace = itemView.findViewById(R.id.hc_no_avatar_space);
        groupMessageContainer = itemView.findViewById(R.id.hc_group_chat_message_container);
        sentStatusIcon = itemView.findViewById(R.id.hc_sent_status);
        updatedStatusIcon = itemView.findViewById(R.id.hc_updated_status);
        timeText = itemView.findViewById(R.id.hc_text_group_chat_time);
        authorText = itemView.findViewById(R.id.hc_text_author);
        nameSpace = itemView.findViewById(R.id.name_space);
        replyText = itemView.findViewById(R.id.hc_text_re);

        ltr = itemView.getContext().getResources().getBoolean(R.bool.hc_ltr);
        regularTypeface = ResourcesCompat.getFont(itemView.getContext(), R.font.avenir_regular);
        ResourcesCompat.getFont(itemView.getContext(), R.font.avenir_medium);
    }


    /**
     * Rounds the card's corners according to the message's position in its group.
     */
    private void applyCornerRadii(HolderOptions position, boolean isOutgoing) {
        // In every grouped case the two flags that take isOutgoing are complementary, so only one
        // corner of that pair stays rounded, on the side isOutgoing selects; SINGLE and any
        // unmatched value round all four.
        switch (position) {
            case FIRST:
                messageCard.setRoundedCorners(true, true, isOutgoing, !isOutgoing);
                break;
            case LAST:
                messageCard.setRoundedCorners(isOutgoing, !isOutgoing, true, true);
                break;
            case MIDDLE:
                messageCard.setRoundedCorners(isOutgoing, !isOutgoing, isOutgoing, !isOutgoing);
                break;
            case SINGLE:
            default:
                messageCard.setRoundedCorners(true, true, true, true);
                break;
        }
    }

    private void bindAvatar(HolderOptions position,
                            boolean isOwnMessage,
                            Participant participant) {

        @ColorInt
        int avatarColor;

        // Visibility is settled before the color is chosen; a null avatar theme counts as customer
        // avatars hidden.
        updateAvatarVisibility(theme.getAvatarTheme() != null
                        ? theme.getAvatarTheme().isCustomerAvatarVisible()
                        : false,
                position,
                isOwnMessage
        );

        // A participant color of 0 counts as unset, so the theme's placeholder color resource is
        // used instead, and the fixed 0xFF4184F3 is used when there is no theme value either.
        if (participant != null && participant.getColor() != 0) {
            avatarColor = participant.getColor();
        } else {
            final HCAvatarTheme avatarTheme = theme.getAvatarTheme();
            final Number placeholderColor = avatarTheme != null
                    ? avatarTheme.getAvatarPlaceholderBackgroundColor()
                    : null;
            avatarColor = placeholderColor != null
                    ? ContextUtilsKt.getColor(itemView.getContext(), placeholderColor.intValue())
                    : 0xFF4184F3;
        }

        // Only SINGLE and LAST rows load an image, because only those rows show the icon
        // container; FIRST and MIDDLE rows keep an invisible container, so their recycled image is
        // never seen.
        if (position == HolderOptions.SINGLE ||
                position == HolderOptions.LAST) {
            final String avatarUrl = participant != null ? participant.getAvatarUrl() : null;
            // Falls back to "?" when there is no participant or it has no initials.
            final String name = participant != null && participant.getInitials() != null
                    ? participant.getInitials()
                    : "?";
            showAvatar(avatarUrl, name, avatarColor);
        }
    }

    private void showAvatar(String avatarUrl, String name, @ColorInt int color) {
        // avatarUrl may be null here when the participant has none.
        ViewUtils.setupAvatar(avatarView, ImageUrls.buildUrl(0, avatarUrl, null), name, color, null, null);
    }

    private void updateAvatarVisibility(boolean isCustomerAvatarVisible,
                                        HolderOptions position,
                                        boolean isOwnMessage) {
        // Hidden customer avatars apply only to other people's messages: the container is removed
        // and the spacer is shown so the bubble keeps its indentation. Own messages always follow
        // the position rule below.
        if (!isCustomerAvatarVisible && !isOwnMessage) {
            ViewUtils.setGone(
                    iconContainer);
            ViewUtils.show(
                    noAvatarSpace);
            return;
        }

        ViewUtils.setGone(
                noAvatarSpace);

        switch (position) {
            case SINGLE:
            case LAST:
                ViewUtils.show(
                        iconContainer);
                break;
            default:
                // Invisible rather than gone, so bubbles in the middle of a group keep the same
                // offset as the one that carries the avatar.
                ViewUtils.setInvisible(
                        iconContainer);
        }
    }

    private void bindDate(boolean showDate, ChatMessage message) {
        // When showDate is false the header is hidden and its old text is left untouched.
        ViewUtils.setVisibleOrGone(
                dateText, showDate);

        if (showDate) {
            final long timestamp = message.getTimestamp();
            dateText.setTypeface(regularTypeface);

            final String dateToShow;

            // Recent days use the localized today or yesterday strings; all older timestamps go
            // through formatDate.
            if (TimeUtils.isToday(timestamp)) {
                dateToShow = itemView.getContext().getString(R.string.hc_time_today);
            } else if (TimeUtils.isYesterday(timestamp)) {
                dateToShow = itemView.getContext().getString(R.string.hc_time_yesterday);
            } else {
                dateToShow = TimeUtils.formatDate(timestamp, 0);
            }
            dateText.setText(dateToShow);
        }
    }

    private void bindAuthorName(boolean isOutgoing, boolean isConsecutive, ChatMessage message) {
        final @ColorInt int color;
        if (isConsecutive && !delivered && !message.isSystem()) {
            color = theme.getAuthorNameColor();
        } else if (isConsecutive && (delivered || message.isSystem())) {
            color = theme.getAuthorNameColor();
        } else {
            color = theme.getAuthorNameColor();
        }
        authorText.setTextColor(ViewUtils.resolveColor(
                itemView, color));

        // bind passes outgoing here as isOutgoing and ownMessage as isConsecutive, so the name
        // appears only for a non-outgoing own message. Example: outgoing false, ownMessage true,
        // position FIRST and a non-null author name means the name is shown.
        if (isOutgoing) {
            ViewUtils.setGone(
                    authorText);

            // Some layouts have no name spacer, hence the null checks.
            if (nameSpace != null) {
                ViewUtils.setVisibleOrGone(
                        nameSpace, !message.getNameInfo().isNameVisible());
            }
        } else if (!isConsecutive) {

            ViewUtils.setGone(
                    authorText);

            if (nameSpace != null) {
                ViewUtils.setVisibleOrGone(
                        nameSpace, !message.getNameInfo().isNameVisible());
            }
        } else if (isConsecutive) {
            // The position comes from the message itself, not from the position argument passed to
            // bind.
            boolean nameVisible = (author != null ? author.getName() : null) != null && (
                    message.getPosition() == HolderOptions.FIRST || message.getPosition() == HolderOptions.SINGLE
            );

            ViewUtils.setVisibleOrGone(
                    authorText, nameVisible);
            authorText.setText(author != null ? author.getName() : null);

            // When the name is shown, the spacer follows isNameVisible; when it is hidden, the
            // spacer takes the inverse.
            if (nameVisible) {
                if (nameSpace != null) {

                    ViewUtils.setVisibleOrGone(
                            nameSpace, message.getNameInfo().isNameVisible());
                }
            } else {
                if (nameSpace != null) {

                    ViewUtils.setVisibleOrGone(
                            nameSpace, !message.getNameInfo().isNameVisible());
                }
            }
        }
    }

    private void bindStatusIcon(ChatMessage message) {
        // Relies on the outgoing field that bind assigns before calling this method.
        ViewUtils.setVisibleOrGone(
                sentStatusIcon, outgoing);

        if (outgoing) {

            @DrawableRes final int iconRes;

            // Order matters: status 0 wins first, then the read flag is checked, and only then
            // is delivered checked.
            if (message.getStatus() == 0) {
                iconRes = R.drawable.hc_ic_watch_later;
            } else if (message.isRead()) {
                iconRes = R.drawable.hc_ic_done_all;
            } else if (message.isDelivered()) {
                iconRes = R.drawable.hc_ic_done;
            } else if (!message.isRead()) {
                iconRes = R.drawable.hc_ic_done;
            } else {
                iconRes = 0;
            }

            // A zero resource clears the image instead of setting it.
            if (iconRes != 0) {
                sentStatusIcon.setImageResource(iconRes);
            } else {
                sentStatusIcon.setImageDrawable(null);
            }

        } else {
            // Cleared for incoming messages so that a recycled row does not keep an earlier status
            // drawable.
            sentStatusIcon.setImageDrawable(null);
        }
    }

    private void bindColors(final ChatMessage message) {
        final HCChatAreaTheme theme = this.theme;
        final boolean isOutgoing = message.isOutgoing();

        // System messages get 0, which leaves the container background transparent.
        @ColorInt int bubbleColor = getBubbleColor(message);

        final @ColorInt int dateColor;

        // The date header shares the theme's system-message color.
        dateColor = theme.getSystemMessageColor();

        groupMessageContainer.setBackgroundColor(
                bubbleColor);

        dateText.setTextColor(ViewUtils.resolveColor(
                itemView, dateColor));

        final @ColorInt int statusColor = theme.getTimeTextColor();

        timeText.setTextColor(ViewUtils.resolveColor(
                itemView, statusColor));

        // Both icons take the time text color. bind calls this method after bindStatusIcon, so the
        // tint applies to the drawable that was just set.
        ViewUtils.tintImageRes(
                sentStatusIcon, statusColor);
        ViewUtils.tintImageRes(
                updatedStatusIcon, statusColor);
    }

    /**
     * Resolves the theme's incoming or outgoing bubble color against the item view and returns 0
     * for system messages; subclasses can reuse it to match their own views.
     */
    protected final int getBubbleColor(ChatMessage message) {
        @ColorInt
        int bubbleColor = 0;
        boolean isOutgoing = message.isOutgoing(), isSystem = message.isSystem();

        if (!isSystem) {
            if (isOutgoing) {
                bubbleColor = ViewUtils.resolveColor(
                        itemView, theme.getOutcomingBubbleColor());
            } else if (!isOutgoing) {
                bubbleColor = ViewUtils.resolveColor(
                        itemView, theme.getIncomingBubbleColor());
            }
        }
        return bubbleColor;
    }

    public void bind(ChatMessage message,
                     boolean shouldShowDate,
                     HolderOptions position) {

        //init variables
        this.message = message;
        // Cached before bindAuthorName runs, because that method reads the field.
        this.delivered = message.isDelivered();
        final Integer chatId = message.getChatId();
        // A message without a chat id takes the listener's current chat as its author; otherwise
        // the author is looked up by that id.
        author = chatId == null
                ? chatActions.getCurrentChat()
                : chatActions.getChatById(chatId);

        ownMessage = message.isOwnMessage();
        outgoing = message.isOutgoing();

        // With ltr true, an own message counts as not outgoing. Example: an own message at
        // position FIRST gives corners (true, true, false, true).
        final boolean isOutgoing = ltr ? !ownMessage : ownMessage;

        ViewUtils.setVisibleOrGone(
                updatedStatusIcon, message.isUpdated());
        //date and time

        bindDate(shouldShowDate, message);
        bindStatusIcon(message);

        timeText.setText(message.getTimeText());
        timeText.setTypeface(regularTypeface);

        applyCornerRadii(position, isOutgoing);
        // Avatar visibility depends on ownMessage, not on the ltr-adjusted side.
        bindAvatar(position, ownMessage, author);

        ViewUtils.setGone(
                replyText);

        // The order of the arguments maps outgoing to isOutgoing and ownMessage to isConsecutive.
        bindAuthorName(outgoing, ownMessage, message);

        final View cardClickableView = messageCard;

        // Only the card receives the tap and long-press handlers.
        setClickListeners(cardClickableView);

        // A tap on the outer container, outside the card, calls the listener's onRetry whatever
        // the message status is.
        messageContainer.setOnClickListener((v) -> chatActions.onRetry());
        // Runs last, so the status icon tint lands on the drawable chosen by bindStatusIcon.
        bindColors(message);
    }

    public void setChatId(Integer chatId) {
        this.chatId = chatId;
    }

    protected final void setClickListeners(View... views) {
        for (View view : views) {
            // Returning true consumes the long press, so a regular click does not also fire.
            view.setOnLongClickListener((v) -> {
                openMessageMenu();
                return true;
            });
            view.setOnClickListener((v) -> {
                // Reads the message field when the tap happens, so the handler always acts on the
                // most recently bound message.
                onMessageClick(message);
            });
        }
    }

    /**
     * A tap inside the body (such as on the message text, which takes its own touches) counts as
     * a tap on the card.
     */
    protected final void onItemClick() {
        // Fires the card's listener from setClickListeners, which calls onMessageClick; this has
        // no effect until bind has attached that listener.
        messageCard.performClick();
    }

    protected final Participant getAuthor() {
        return author;
    }

    protected final HCChatAreaTheme getTheme() {
        return theme;
    }

    protected final Context getContext() {
        return itemView.getContext();
    }

    protected final Typeface getTypeface() {
        return regularTypeface;
    }

    protected final MessageEventListener getChatActions() {
        return chatActions;
    }

    protected final Integer getChatId() {
        return chatId;
    }

    protected final ChatMessage getMessage() {
        return message;
    }

    protected final boolean isOwnMessage() {
        return ownMessage;
    }

    protected final boolean isDelivered() {
        return delivered;
    }

    public void openMessageMenu() {
        // Does nothing before the first bind.
        if (message == null) return;

        // Passes the author's name, which is null when there is no author, along with the current
        // message to the listener's default long-click handling.
        MessageEventListener.MessageEventDefaults.onLongClick(chatActions, author != null ? author.getName() : null, message, null, 4, null);
    }
}
