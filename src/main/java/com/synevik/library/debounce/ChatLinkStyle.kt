package com.synevik.library.debounce

import androidx.annotation.ColorRes
import com.synevik.library.R

/**
 * An immutable set of color resource ids. Instances come only from ChatLinkStyleBuilder.build().
 */
class ChatLinkStyle private constructor(
    @ColorRes val textColor: Int,
    @ColorRes val linkColor: Int,
    @ColorRes val highlightColor: Int,
    @ColorRes val underlineColor: Int
) {
    companion object;

    private constructor(builder: ChatLinkStyleBuilder): this(
        builder.textColor,
        builder.linkColor,
        builder.highlightColor,
        builder.underlineColor
    )

    /**
     * Every color defaults to the same resource, and any color that is never set keeps it. Setters
     * return the builder for chaining.
     */
    class ChatLinkStyleBuilder {
        @ColorRes
        var textColor = R.color.hc_color_group_chat_text_me_link
            private set
        @ColorRes
        var linkColor = R.color.hc_color_group_chat_text_me_link
            private set
        @ColorRes
        var highlightColor = R.color.hc_color_group_chat_text_me_link
            private set
        @ColorRes
        var underlineColor = R.color.hc_color_group_chat_text_me_link
            private set

        fun setTextColor(@ColorRes textColor: Int): ChatLinkStyleBuilder {
            this.textColor = textColor
            return this
        }

        fun setLinkColor(@ColorRes linkColor: Int): ChatLinkStyleBuilder {
            this.linkColor = linkColor
            return this
        }

        fun setHighlightColor(@ColorRes highlightColor: Int): ChatLinkStyleBuilder {
            this.highlightColor = highlightColor
            return this
        }

        fun setUnderlineColor(@ColorRes underlineColor: Int): ChatLinkStyleBuilder {
            this.underlineColor = underlineColor
            return this
        }

        fun build(): ChatLinkStyle {
            return ChatLinkStyle(this)
        }
    }
}
