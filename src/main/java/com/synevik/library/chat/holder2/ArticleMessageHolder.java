/*
 * Renders an article message as a title line plus a button whose click asks the chat listener to
 * open the article link. bind first runs the base binding, then colours the title and button text
 * for the message direction, tints the button icon and builds the button background. The click
 * listener is replaced on every bind, so it always refers to the message most recently bound to
 * this recycled view. Plain taps on the message do nothing.
 */
package com.synevik.library.chat.holder2;

import android.graphics.PorterDuff;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.emoji.widget.EmojiAppCompatTextView;

import com.synevik.library.R;
import com.synevik.library.chat.holder.MessageEventListener;
import com.synevik.library.chat.holder.upload.BaseMessageViewHolder;
import com.synevik.library.core.options.design.HCChatAreaTheme;
import com.synevik.library.chat.data.messages.ChatMessage;
import com.synevik.library.chat.data.messages.ChatMessage.MessageSource;
import com.synevik.library.chat.data.messages.ChatMessage.MessageSource.MessageSourceType;
import com.synevik.library.chat.data.messages.HolderOptions;
import com.synevik.library.ui.helpers.ColorUtils;
import com.synevik.library.ui.helpers.ContextUtilsKt;
import com.synevik.library.ui.helpers.ViewUtils;

import top.defaults.drawabletoolbox.DrawableBuilder;

public final class ArticleMessageHolder extends BaseMessageViewHolder {
    private final View buttonView;
    private final AppCompatImageView buttonIconView;
    private final EmojiAppCompatTextView buttonTextView;
    private final EmojiAppCompatTextView titleView;

    public ArticleMessageHolder(View view, HCChatAreaTheme theme, MessageEventListener messageEventListener) {
        super(view, theme, messageEventListener);
        this.titleView = view.findViewById(R.id.hc_article_title);
        this.buttonView = view.findViewById(R.id.hc_article_button);
        this.buttonTextView = view.findViewById(R.id.hc_article_button_text);
        this.buttonIconView = view.findViewById(R.id.hc_article_button_icon);
    }

    @Override
    public void bind(final ChatMessage chatMessage, boolean isGrouped, HolderOptions holderOptions) {
        super.bind(chatMessage, isGrouped, holderOptions);
        // Title and button text share one colour, taken from the theme's incoming or outgoing
        // bubble text colour and resolved against this item view.
        int textColor = 0;
        if (chatMessage.isIncoming()) {
            textColor = ViewUtils.resolveColor(this.itemView, getTheme().getIncomingBubbleTextColor());
        } else if (!chatMessage.isIncoming()) {
            textColor = ViewUtils.resolveColor(this.itemView, getTheme().getOutcomingBubbleTextColor());
        }
        this.titleView.setTextColor(textColor);
        this.titleView.setText(chatMessage.getText());
        this.buttonTextView.setTextColor(textColor);
        // The icon tint is a colour that contrasts with the theme's incoming bubble colour. It is
        // applied with SRC_IN, so only the icon's opaque pixels are recoloured.
        int contrastingColor = ColorUtils.getContrastingColor(ContextUtilsKt.getColor(this.itemView.getContext(), getTheme().getIncomingBubbleColor()));
        this.buttonIconView.setColorFilter(contrastingColor, PorterDuff.Mode.SRC_IN);
        int color = ContextUtilsKt.getColor(this.itemView.getContext(), getTheme().getBackgroundColor());
        // The background is a rectangle with corner radius 10, filled with the message's bubble
        // colour and outlined by a 2 dp stroke in the theme background colour. Touches show a
        // ripple in that same colour.
        this.buttonView.setBackground(new DrawableBuilder().rectangle().cornerRadius(10).solidColor(getBubbleColor(chatMessage)).strokeColor(color).strokeWidth(ContextUtilsKt.dpToPxInt(getContext(), 2)).ripple().rippleColor(color).build());
        this.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Article and source are read at click time. A missing article sends a null url,
                // and a missing source sends a null type and id.
                MessageEventListener chatActions = getChatActions();
                ChatMessage.Article article = chatMessage.getArticle();
                String url = article != null ? article.getUrl() : null;
                MessageSource source = chatMessage.getSource();
                MessageSourceType sourceType = source != null ? source.getType() : null;
                chatActions.onOpen(url, sourceType, source != null ? Integer.valueOf(source.getId()) : null);
            }
        });
    }

    /**
     * Left empty, so only the button reacts to a tap.
     */
    @Override
    public void onMessageClick(ChatMessage chatMessage) {
    }
}
