/*
 * Describes the colors and drawables of the pre-chat screen: background, continue button selector,
 * input field and message. It is a data class with a public primary constructor, so instances can
 * be created directly, copied with copy() and compared by value. They can also be made through the
 * Builder or the companion build block, both of which go through the private builder constructor.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.synevik.library.R

/**
 * backgroundColor is the only nullable property; the Builder always supplies a non-null value, so
 * null arises only from direct construction or copy.
 */
data class HCPreChatTheme(
    @get:JvmName("getBackgroundColor")
    @get:ColorInt
    val backgroundColor: Int?,
    @get:JvmName("getButtonContinueBackgroundSelector")
    @get:DrawableRes
    val buttonContinueBackgroundSelector: Int,
    @get:JvmName("getInputFieldTextColor")
    @get:ColorInt
    val inputFieldTextColor: Int,
    @get:JvmName("getInputFieldBackgroundDrawableRes")
    @get:DrawableRes
    val inputFieldBackgroundDrawableRes: Int,
    @get:JvmName("getInputFieldTextHintColor")
    @get:ColorInt
    val inputFieldTextHintColor: Int,
    @get:JvmName("getMessageBackgroundColor")
    @get:ColorInt
    val messageBackgroundColor: Int,
    @get:JvmName("getMessageTextColor")
    @get:ColorInt
    val messageTextColor: Int
) {

    @Suppress("unused")
    class Builder {

        @get:JvmName("getBackgroundColor")
        @get:ColorInt
        @ColorInt
        var backgroundColor: Int = R.color.hc_color_white
            private set

        /**
         * Passed to the theme as buttonContinueBackgroundSelector and written through
         * setButtonContinueBackgroundSelector.
         */
        @get:JvmName("getButtonBackgroundSelector")
        @get:DrawableRes
        @DrawableRes
        var buttonBackgroundSelector: Int = R.drawable.selector_btn_send
            private set

        @get:JvmName("getInputFieldTextColor")
        @get:ColorInt
        @ColorInt
        var inputFieldTextColor: Int = R.color.hc_color_chats_text
            private set

        /**
         * Shares its default with inputFieldTextColor and messageTextColor; changing one leaves
         * the others at that default.
         */
        @get:JvmName("getInputFieldTextHintColor")
        @get:ColorInt
        @ColorInt
        var inputFieldTextHintColor: Int = R.color.hc_color_chats_text
            private set

        @get:JvmName("getMessageBackgroundColor")
        @get:ColorInt
        @ColorInt
        var messageBackgroundColor: Int = R.color.hc_color_white
            private set

        @get:JvmName("getMessageTextColor")
        @get:ColorInt
        @ColorInt
        var messageTextColor: Int = R.color.hc_color_chats_text
            private set

        @get:JvmName("getInputFieldBackgroundDrawableRes")
        @get:DrawableRes
        @DrawableRes
        var inputFieldBackgroundDrawableRes: Int = R.drawable.item_chat_field
            private set

        /**
         * Each setter returns this builder so calls chain; calling the same setter twice keeps the
         * last value.
         */
        fun setBackgroundColor(@ColorInt colorInt: Int) = apply { this.backgroundColor = colorInt }
        fun setButtonContinueBackgroundSelector(@DrawableRes drawableRes: Int) = apply { buttonBackgroundSelector = drawableRes }
        fun setInputFieldTextColor(@ColorInt colorInt: Int) = apply { inputFieldTextColor = colorInt }
        fun setInputFieldBackgroundDrawableRes(@DrawableRes drawableRes: Int) = apply { inputFieldBackgroundDrawableRes = drawableRes }
        fun setInputFieldTextHintColor(@ColorInt colorInt: Int) = apply { inputFieldTextHintColor = colorInt }
        fun setMessageBackgroundColor(@ColorInt colorInt: Int) = apply { messageBackgroundColor = colorInt }
        fun setMessageTextColor(@ColorInt colorInt: Int) = apply { messageTextColor = colorInt }

        /**
         * Builds a new instance from the current values and leaves the builder usable for further
         * changes.
         */
        fun build() = HCPreChatTheme(this)
    }

    companion object {
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    /**
     * Every parameter is named here because the primary constructor has no defaults; the builder's
     * non-null backgroundColor is passed into the nullable Int? property.
     */
    private constructor(builder: Builder) : this(
        backgroundColor = builder.backgroundColor,
        buttonContinueBackgroundSelector = builder.buttonBackgroundSelector,
        inputFieldTextColor = builder.inputFieldTextColor,
        inputFieldBackgroundDrawableRes = builder.inputFieldBackgroundDrawableRes,
        inputFieldTextHintColor = builder.inputFieldTextHintColor,
        messageBackgroundColor = builder.messageBackgroundColor,
        messageTextColor = builder.messageTextColor
    )

}
