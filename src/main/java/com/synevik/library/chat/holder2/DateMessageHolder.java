/*
 * Shows a system line, such as a date, for one chat message. The text is built from the message
 * together with the current customer and the chat that the listener looks up. The theme's system
 * message colour is reapplied at the end of each bind.
 */
package com.synevik.library.chat.holder2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synevik.library.R;
import com.synevik.library.chat.Participant;
import com.synevik.library.chat.holder.MessageEventListener;
import com.synevik.library.core.options.design.HCChatAreaTheme;
import com.synevik.library.chat.data.messages.ChatMessage;
import com.synevik.library.message.SystemMessagesKt;
import com.synevik.library.ui.helpers.ViewUtils;

public final class DateMessageHolder extends RecyclerView.ViewHolder {
    private final TextView dateView;
    private final MessageEventListener listener;
    private final HCChatAreaTheme theme;

    public DateMessageHolder(View view, HCChatAreaTheme theme, MessageEventListener messageEventListener) {
        super(view);
        this.theme = theme;
        this.listener = messageEventListener;
        this.dateView = view.findViewById(R.id.hc_date_text);
    }

    /**
     * Uses the theme's system message colour, resolved against this item view.
     */
    private final void applyColor() {
        this.dateView.setTextColor(ViewUtils.resolveColor(this.itemView, this.theme.getSystemMessageColor()));
    }

    /**
     * The text comes from buildSystemMessage, given the customer's id (null when there is no
     * customer) and the chat looked up by the message's chat id.
     */
    public final void bind(ChatMessage chatMessage) {
        // The font resource is loaded from the item's context on every bind.
        this.dateView.setTypeface(ResourcesCompat.getFont(this.itemView.getContext(), R.font.avenir_regular));
        Context context = this.itemView.getContext();
        Participant customer = this.listener.getCustomer();
        this.dateView.setText(SystemMessagesKt.buildSystemMessage(context, chatMessage, customer != null ? Integer.valueOf(customer.getServerId()) : null, this.listener.getChatById(chatMessage.getChatId())));
        applyColor();
    }
}
