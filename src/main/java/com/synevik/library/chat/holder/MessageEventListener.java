package com.synevik.library.chat.holder;

import com.synevik.library.chat.Participant;
import com.synevik.library.chat.data.messages.ChatMessage;
import com.synevik.library.chat.data.messages.ChatMessage.MessageSource.MessageSourceType;

import com.galrovan.library.api.models.video.VideoModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface MessageEventListener {
    final class MessageEventDefaults {
        // Fills in the optional last argument of onLongClick when its bit is set in the mask.
        public static void onLongClick(MessageEventListener messageEventListener, String authorName, ChatMessage chatMessage, String url, int mask, Object marker) {
            // A non-null marker means a super call with default arguments, which this target
            // rejects outright.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLongClick");
            }
            // Only the third argument has a default; any mask with bit 4 set discards the passed
            // url, e.g. mask 4 calls onLongClick(authorName, chatMessage, null).
            if ((mask & 4) != 0) {
                url = null;
            }
            messageEventListener.onLongClick(authorName, chatMessage, url);
        }
    }

    void onLinkClick(String url, String name);

    void onLongClick(String authorName, ChatMessage message, String url);

    void onMessageAction(String authorName, String url, ChatMessage message);

    void onOpen(String url, MessageSourceType type, Integer sourceId);

    void onRetry();

    void onSave(String url, MessageSourceType type, Integer sourceId);

    void onShare(String url, MessageSourceType type, Integer sourceId);

    void onVideoOpen(String videoId, String previewUrl, String title, String videoUrl, String siteName, MessageSourceType type, Integer sourceId);

    Participant getCustomer();

    Participant getChatById(Integer id);

    Participant getCurrentChat();

    void loadVideo(String url, Function1<? super VideoModel, Unit> callback);
}
