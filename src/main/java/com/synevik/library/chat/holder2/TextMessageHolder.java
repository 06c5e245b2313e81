package com.synevik.library.chat.holder2;

import android.view.View;

import com.synevik.library.R;
import com.synevik.library.chat.Participant;
import com.synevik.library.chat.holder.MessageEventListener;
import com.synevik.library.chat.holder.upload.BaseMessageViewHolder;
import com.synevik.library.core.options.design.HCChatAreaTheme;
import com.synevik.library.chat.data.messages.ChatMessage;
import com.synevik.library.chat.data.messages.ChatMessage.MessageSource;
import com.synevik.library.chat.data.messages.ChatMessage.MessageSource.MessageSourceType;
import com.synevik.library.chat.data.messages.HolderOptions;
import com.synevik.library.ui.helpers.ContextUtilsKt;
import com.synevik.library.utils.views.messages.HCMessageView;

import com.galrovan.library.api.models.video.VideoModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TextMessageHolder extends BaseMessageViewHolder {
    private final HCMessageView messageView;

    public TextMessageHolder(View view, HCChatAreaTheme theme, MessageEventListener messageEventListener) {
        super(view, theme, messageEventListener);
        this.messageView = view.findViewById(R.id.hc_text_group_chat_message);
    }

    // Forwards the clicks inside the message text to the chat actions, tagged with the message source.
    private final HCMessageView.TextListener createTextListener(final ChatMessage chatMessage) {
        return new HCMessageView.TextListener() {
            @Override
            public void onClick() {
                // Plain taps on the text go to onItemClick, not to onMessageClick.
                TextMessageHolder.this.onItemClick();
            }

            @Override
            public void onVideoClick(VideoModel video) {
                // A null video is ignored and no open request is sent.
                if (video == null) {
                    return;
                }
                MessageEventListener chatActions = TextMessageHolder.this.getChatActions();
                String videoId = video.getVideoId();
                String imageUrl = video.getImageUrl();
                String title = video.getTitle();
                String videoUrl = video.getVideoUrl();
                String siteName = video.getSiteName();
                MessageSource source = chatMessage.getSource();
                MessageSourceType sourceType = source != null ? source.getType() : null;
                chatActions.onVideoOpen(videoId, imageUrl, title, videoUrl, siteName, sourceType, source != null ? Integer.valueOf(source.getId()) : null);
            }

            @Override
            public void onImageClick(String url) {
                MessageEventListener chatActions = TextMessageHolder.this.getChatActions();
                Participant author = TextMessageHolder.this.getAuthor();
                chatActions.onMessageAction(author != null ? author.getName() : null, url, chatMessage);
            }

            @Override
            public void requestVideoPreview(String url, Function1<? super VideoModel, Unit> callback) {
                // The url and callback go to the chat actions unchanged; this holder does no
                // loading itself.
                TextMessageHolder.this.getChatActions().loadVideo(url, callback);
            }

            @Override
            public void onPartLongClick() {
                TextMessageHolder.this.openMessageMenu();
            }

            @Override
            public void onEmailClick(String email) {
                ContextUtilsKt.sendEmail(TextMessageHolder.this.getContext(), email, null, null);
            }

            @Override
            public void onPhoneClick(String phone) {
                ContextUtilsKt.dialPhone(TextMessageHolder.this.getContext(), phone);
            }

            @Override
            public void onLinkClick(String link) {
                onOpen(link);
            }

            @Override
            public void onMentionClick(String mention) {
            }

            @Override
            public void onShare(String url) {
                MessageEventListener chatActions = TextMessageHolder.this.getChatActions();
                MessageSource source = chatMessage.getSource();
                MessageSourceType sourceType = source != null ? source.getType() : null;
                chatActions.onShare(url, sourceType, source != null ? Integer.valueOf(source.getId()) : null);
            }

            @Override
            public void onSave(String url) {
                MessageEventListener chatActions = TextMessageHolder.this.getChatActions();
                MessageSource source = chatMessage.getSource();
                MessageSourceType sourceType = source != null ? source.getType() : null;
                chatActions.onSave(url, sourceType, source != null ? Integer.valueOf(source.getId()) : null);
            }

            @Override
            public void onOpen(String url) {
                MessageEventListener chatActions = TextMessageHolder.this.getChatActions();
                MessageSource source = chatMessage.getSource();
                MessageSourceType sourceType = source != null ? source.getType() : null;
                chatActions.onOpen(url, sourceType, source != null ? Integer.valueOf(source.getId()) : null);
            }
        };
    }

    @Override
    public void bind(final ChatMessage chatMessage, boolean isGrouped, HolderOptions holderOptions) {
        super.bind(chatMessage, isGrouped, holderOptions);
        // The long click always consumes the event, even when the text is null and nothing is
        // copied.
        this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String text = chatMessage.getText();
                if (text != null) {
                    ContextUtilsKt.copyToClipboard(TextMessageHolder.this.itemView.getContext(), text, null);
                }
                return true;
            }
        });
        // The listener is rebuilt on every bind, so all its callbacks refer to the message bound
        // now and not to one from before recycling.
        this.messageView.setTextListener(createTextListener(chatMessage));
        this.messageView.setTypeface(getTypeface());
        // Own messages are the outgoing side, whose bubble takes the theme's outgoing colours.
        this.messageView.setSide(isOwnMessage());
        this.messageView.setTheme(getTheme());
        this.messageView.setOnlyEmoji(chatMessage.isOnlyEmoji());
        // 0: the screen's width is the base of the share below.
        this.messageView.setMaxWidth(0);
        // 0.7f is a fraction, that is 70 percent.
        this.messageView.setMaxWidthPercent(0.7f);
        this.messageView.setParts(chatMessage.getParts());
    }

    @Override
    public void onMessageClick(ChatMessage chatMessage) {
    }
}
