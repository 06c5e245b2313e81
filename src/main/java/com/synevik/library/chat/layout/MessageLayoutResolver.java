/*
 * Maps a message type to the layout resource for its content and for its bubble. The bubble side
 * is flipped according to the hc_ltr boolean resource, which is read once at construction.
 */
package com.synevik.library.chat.layout;

import android.content.Context;

import com.synevik.library.R;
import com.synevik.library.chat.data.messages.MessageType;

public final class MessageLayoutResolver {
    private final boolean ltr;

    public MessageLayoutResolver(Context context) {
        this.ltr = context.getResources().getBoolean(R.bool.hc_ltr);
    }

    public final int getMessageLayout(MessageType messageType) {
        // Checks run in order and the first match wins, so a type reporting both progress and text
        // gets the progress layout. Anything unmatched gets the system layout.
        return messageType.isProgress() ? R.layout.item_hc_progress : messageType.isText() ? R.layout.layout_hc_msg_text : messageType.isFile() ? R.layout.layout_hc_msg_file : messageType.isImage() ? R.layout.layout_hc_msg_image : messageType.isVideo() ? R.layout.layout_hc_msg_video : messageType.isArticle() ? R.layout.layout_hc_msg_kb : R.layout.item_hc_msg_system;
    }

    // The bubble side is mirrored for right-to-left layouts.
    public final int getBubbleLayout(boolean incoming) {
        if (incoming) {
            // Example: when ltr is false, an incoming message gets item_hc_msg_me and an outgoing
            // one gets item_hc_msg_othr.
            return this.ltr ? R.layout.item_hc_msg_othr : R.layout.item_hc_msg_me;
        }
        return this.ltr ? R.layout.item_hc_msg_me : R.layout.item_hc_msg_othr;
    }

    public final int getSystemLayout(MessageType messageType) {
        return messageType.isProgress() ? R.layout.item_hc_progress : messageType.isIncoming() ? getBubbleLayout(true) : messageType.isOutgoing() ? getBubbleLayout(false) : R.layout.item_hc_msg_system;
    }
}
