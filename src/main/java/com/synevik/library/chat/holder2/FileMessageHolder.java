/*
 * Renders a file message as an extension badge, a file name and a size, and forwards taps to the
 * chat listener as a link click. bind colours all three text views for the message direction, with
 * the badge getting its own background and text colours, and then fills them from the message's
 * file info. Missing values fall back to fixed placeholders, so a recycled view never keeps text
 * from an earlier message.
 */
package com.synevik.library.chat.holder2;

import android.view.View;
import android.widget.TextView;

import com.synevik.library.R;
import com.synevik.library.chat.holder.MessageEventListener;
import com.synevik.library.chat.holder.upload.UploadHolder;
import com.synevik.library.core.options.design.HCChatAreaTheme;
import com.synevik.library.chat.data.messages.ChatMessage;
import com.synevik.library.chat.data.messages.HolderOptions;
import com.synevik.library.ui.helpers.ViewUtils;

public final class FileMessageHolder extends UploadHolder {
    private final TextView fileExtView;
    private final TextView fileNameView;
    private final TextView fileSizeView;

    public FileMessageHolder(View view, HCChatAreaTheme theme, MessageEventListener messageEventListener) {
        super(view, theme, messageEventListener);
        this.fileExtView = view.findViewById(R.id.hc_file_d);
        this.fileNameView = view.findViewById(R.id.hc_file_name);
        this.fileSizeView = view.findViewById(R.id.hc_file_size);
    }

    @Override
    public void bind(ChatMessage chatMessage, boolean isGrouped, HolderOptions holderOptions) {
        super.bind(chatMessage, isGrouped, holderOptions);
        ChatMessage.FileInfo fileInfo = chatMessage.getFileInfo();
        int textColor = 0;
        boolean incoming = chatMessage.isIncoming();
        if (incoming) {
            textColor = ViewUtils.resolveColor(this.itemView, getTheme().getIncomingBubbleTextColor());
        } else if (!incoming) {
            textColor = ViewUtils.resolveColor(this.itemView, getTheme().getOutcomingBubbleTextColor());
        }
        // The extension badge uses the theme's separate file icon colours, picked by the same
        // incoming flag as the name and size text.
        int iconBackgroundColor = incoming ? ViewUtils.resolveColor(this.itemView, getTheme().getIncomingFileIconBackgroundColor()) : ViewUtils.resolveColor(this.itemView, getTheme().getOutcomingFileIconBackgroundColor());
        int iconTextColor = incoming ? ViewUtils.resolveColor(this.itemView, getTheme().getIncomingFileTextColor()) : ViewUtils.resolveColor(this.itemView, getTheme().getOutcomingFileTextColor());
        this.fileExtView.setBackgroundColor(iconBackgroundColor);
        this.fileExtView.setTextColor(iconTextColor);
        this.fileNameView.setTextColor(textColor);
        this.fileSizeView.setTextColor(textColor);
        // Each field falls back on its own: no file info, or info with a null extension, shows
        // "?". A null name shows "N/A" and a null size shows "0B".
        String extension = fileInfo != null ? fileInfo.getExtension() : null;
        if (extension == null) {
            extension = "?";
        }
        this.fileExtView.setText(extension);
        String name = fileInfo != null ? fileInfo.getName() : null;
        if (name == null) {
            name = "N/A";
        }
        this.fileNameView.setText(name);
        String size = fileInfo != null ? fileInfo.getSize() : null;
        if (size == null) {
            size = "0B";
        }
        this.fileSizeView.setText(size);
    }

    @Override
    public void onMessageClick(ChatMessage chatMessage) {
        // Tolerates a null message, in which case the url and the file name both go to onLinkClick
        // as null. A message without file info sends its url with a null name.
        MessageEventListener chatActions = getChatActions();
        String fileName = null;
        String url = chatMessage != null ? chatMessage.getUrl() : null;
        if (chatMessage != null) {
            ChatMessage.FileInfo fileInfo = chatMessage.getFileInfo();
            if (fileInfo != null) {
                fileName = fileInfo.getName();
            }
        }
        chatActions.onLinkClick(url, fileName);
    }
}
