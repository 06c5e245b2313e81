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
        public static void onLongClick(MessageEventListener messageEventListener, String str, ChatMessage chatMessage, String str2, int mask, Object marker) {
            // A non-null marker means a super call with default arguments, which this target
            // rejects outright.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLongClick");
            }
            // Only the third argument has a default; any mask with bit 4 set discards the passed
            // str2, e.g. mask 4 calls onLongClick(str, chatMessage, null).
            if ((mask & 4) != 0) {
                str2 = null;
            }
            messageEventListener.onLongClick(str, chatMessage, str2);
        }
    }

    void onLinkClick(String str, String str2);

    void onLongClick(String str, ChatMessage chatMessage, String str2);

    void onMessageAction(String str, String str2, ChatMessage chatMessage);

    void onOpen(String str, MessageSourceType messageSourceType, Integer num);

    void onRetry();

    void onSave(String str, MessageSourceType messageSourceType, Integer num);

    void onShare(String str, MessageSourceType messageSourceType, Integer num);

    void onVideoOpen(String str, String str2, String str3, String str4, String str5, MessageSourceType messageSourceType, Integer num);

    Participant getChat();

    Participant getChatById(Integer num);

    Participant getCurrentChat();

    void loadVideo(String str, Function1<? super VideoModel, Unit> callback);
}
