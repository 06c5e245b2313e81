/*
 * Holds four color resource ids for chat link text, links, highlight and underline, and only the
 * nested fluent Builder creates it. Each Builder setter stores one id and returns the same
 * builder, so calls can be chained. build() hands the builder to a private constructor that copies
 * its current values. All four colors start at the same resource, so a color left unset keeps that
 * value.
 */
package com.synevik.library.debounce

import androidx.annotation.ColorRes
import com.synevik.library.R

/**
 * An immutable set of color resource ids. Instances come only from Builder.build().
 */
class ChatLinkStyle private constructor(
    @ColorRes val textColor: Int,
    @ColorRes val linkColor: Int,
    @ColorRes val highlightColor: Int,
    @ColorRes val underlineColor: Int
) {
    companion object;

    /**
     * Copies the builder's values at build time, so later setter calls on the same builder do not
     * change a style that was already built.
     */
    private constructor(builder: Builder): this(
        builder.textColor,
        builder.linkColor,
        builder.highlightColor,
        builder.underlineColor
    )

    class Builder {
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

        fun setTextColor(@ColorRes textColor: Int): Builder {
            this.textColor = textColor
            return this
        }

        fun setLinkColor(@ColorRes linkColor: Int): Builder {
            this.linkColor = linkColor
            return this
        }

        fun setHighlightColor(@ColorRes highlightColor: Int): Builder {
            this.highlightColor = highlightColor
            return this
        }

        fun setUnderlineColor(@ColorRes underlineColor: Int): Builder {
            this.underlineColor = underlineColor
            return this
        }

        fun build(): ChatLinkStyle {
            return ChatLinkStyle(this)
        }
    }
}
