/*
 * Shows an image message by loading its url into one image view through ImageUtils, and hands taps
 * to the chat listener together with the author's name.
 */
package com.synevik.library.chat.holder2;

import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.synevik.library.R;
import com.synevik.library.chat.Participant;
import com.synevik.library.chat.holder.MessageEventListener;
import com.synevik.library.chat.holder.upload.UploadHolder;
import com.synevik.library.core.options.design.HCChatAreaTheme;
import com.synevik.library.chat.data.messages.ChatMessage;
import com.synevik.library.chat.data.messages.HolderOptions;
import com.synevik.library.ui.helpers.ImageUtils;

import coil.api.ImageViews;

public final class ImageMessageHolder extends UploadHolder {
    private final AppCompatImageView imageView;

    public ImageMessageHolder(View view, HCChatAreaTheme theme, MessageEventListener messageEventListener) {
        super(view, theme, messageEventListener);
        this.imageView = this.itemView.findViewById(R.id.hc_image);
    }

    @Override
    public void bind(ChatMessage chatMessage, boolean isGrouped, HolderOptions holderOptions) {
        super.bind(chatMessage, isGrouped, holderOptions);
        String url = chatMessage.getUrl();
        if (url != null) {
            ImageUtils.loadImageFromUrlOrFile(this.imageView, url);
        } else {
            this.imageView.setImageBitmap(null);
            ImageViews.clear(this.imageView);
        }
    }

    @Override
    public void onMessageClick(ChatMessage chatMessage) {
        if (chatMessage == null) {
            Log.d("BaseHolder", "ImageHolder's message is null");
            return;
        }
        // The author name is null when there is no author, and the message's own url is passed as
        // the target.
        MessageEventListener chatActions = getChatActions();
        Participant author = getAuthor();
        chatActions.onMessageAction(author != null ? author.getName() : null, chatMessage.getUrl(), chatMessage);
    }
}
