/*
 * Holds the colors, drawables and button style of the chat message input area as an immutable
 * theme object. Callers fill a Builder, either by chaining its set methods and calling build() or
 * by passing a configuration block to the companion build. The private builder constructor then
 * copies every builder field into the primary constructor. Setters may be called in any order: a
 * later call for the same field overwrites an earlier one, and any field never set keeps the
 * builder's default.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.synevik.library.R

/**
 * Both constructors are private, so instances come only from Builder.build() or the companion
 * build; the properties are read-only and carry explicit JVM getter names for Java callers.
 */
class HCMessageAreaTheme private constructor(
    @get:JvmName("getButtonType")
    val buttonType: ButtonType,

    @get:JvmName("getButtonTextColor")
    @get:ColorInt
    val buttonTextColor: Int,

    @get:JvmName("getBackgroundDrawableRes")
    @get:DrawableRes
    val backgroundDrawableRes: Int?,
    @get:JvmName("getBackgroundColor")
    @get:ColorInt
    val backgroundColor: Int,
    @get:JvmName("getButtonSendBackgroundSelector")
    @get:DrawableRes
    val buttonSendBackgroundSelector: Int,
    @get:JvmName("getButtonIcon")
    @get:DrawableRes
    val buttonIcon: Int?,

    @get:JvmName("getAttachmentsIcon")
    @get:DrawableRes
    val attachmentsIcon: Int,

    @get:JvmName("getInputFieldTextColor")
    @get:ColorInt
    val inputFieldTextColor: Int,
    @get:JvmName("getInputFieldBackgroundDrawableRes")
    @get:DrawableRes
    val inputFieldBackgroundDrawableRes: Int,
    @get:JvmName("getInputFieldTextHintColor")
    @get:ColorInt
    val inputFieldTextHintColor: Int,

    @get:JvmName("getMessageMenuBackgroundColor")
    @get:ColorInt
    val messageMenuBackgroundColor: Int,
    @get:JvmName("getMessageMenuTextColor")
    @get:ColorInt
    val messageMenuTextColor: Int,
    @get:JvmName("getMessageMenuIconColor")
    @get:ColorInt
    val messageMenuIconColor: Int,
    @get:JvmName("getMessageMenuSummaryTextColor")
    @get:ColorInt
    val messageMenuSummaryTextColor: Int,

    @get:JvmName("getOutlineColor")
    @get:ColorInt
    val outlineColor: Int
) {

    /**
     * Mutable staging area for a theme: each property has a private setter and changes only
     * through the set methods below, each of which returns this builder so calls can be chained.
     */
    @Suppress("unused")
    class Builder {
        /**
         * ICON unless setButtonType is called; TEXT is the only other value in ButtonType.
         */
        @get:JvmName("getButtonType")
        var buttonType: ButtonType = ButtonType.ICON
            private set

        /**
         * Stays 0 unless setButtonTextColorStateList is called, since setButtonTextColor does not
         * write it.
         */
        @get:JvmName("getButtonTextColor")
        @get:ColorInt
        @ColorInt
        var buttonTextColor: Int = 0
            private set

        /**
         * Null until setBackgroundDrawableRes is called, and passed to the theme as null in that
         * case, whereas backgroundColor always has a default.
         */
        @get:JvmName("getBackgroundDrawableRes")
        @get:DrawableRes
        @DrawableRes
        var backgroundDrawableRes: Int? = null
            private set

        @get:JvmName("getBackgroundColor")
        @get:ColorInt
        @ColorInt
        var backgroundColor: Int = R.color.hc_color_white
            private set

        /**
         * Passed to the theme as buttonSendBackgroundSelector and written through
         * setButtonSendBackgroundSelector.
         */
        @get:JvmName("getButtonBackgroundSelector")
        @get:DrawableRes
        @DrawableRes
        var buttonBackgroundSelector: Int = R.drawable.selector_btn_send
            private set

        /**
         * Non-null here although the theme's buttonIcon is nullable, so a theme made by this
         * builder always carries an icon resource.
         */
        @get:JvmName("getButtonIcon")
        @get:DrawableRes
        @DrawableRes
        var buttonIcon: Int = R.drawable.ic_hc_send
            private set

        @get:JvmName("getAttachmentsIcon")
        @get:DrawableRes
        @DrawableRes
        var attachmentsIcon: Int = R.drawable.ic_hc_attach_file
            private set

        @get:JvmName("getInputFieldTextColor")
        @get:ColorInt
        @ColorInt
        var inputFieldTextColor: Int = R.color.hc_color_chats_text
            private set

        @get:JvmName("getInputFieldTextHintColor")
        @get:ColorInt
        @ColorInt
        var inputFieldTextHintColor: Int = R.color.hc_color_chats_text
            private set

        @get:JvmName("getMessageMenuBackgroundColor")
        @get:ColorInt
        @ColorInt
        var messageMenuBackgroundColor: Int = R.color.hc_color_white
            private set

        @get:JvmName("getMessageMenuIconColor")
        @get:ColorInt
        @ColorInt
        var messageMenuIconColor: Int = R.color.hc_main_color
            private set

        @get:JvmName("getMessageMenuTextColor")
        @get:ColorInt
        @ColorInt
        var messageMenuTextColor: Int = R.color.hc_color_chats_text
            private set

        @get:JvmName("getMessageMenuSummaryTextColor")
        @get:ColorInt
        @ColorInt
        var messageMenuSummaryTextColor: Int = R.color.hc_color_chats_text
            private set

        @get:JvmName("getInputFieldBackgroundDrawableRes")
        @get:DrawableRes
        @DrawableRes
        var inputFieldBackgroundDrawableRes: Int = R.drawable.item_chat_field
            private set

        /**
         * Becomes the theme's outlineColor.
         */
        @get:JvmName("getInputOutlineColor")
        @get:ColorInt
        @ColorInt
        var inputOutlineColor: Int = R.color.hc_dialog_divider
            private set

        fun setButtonType(type: ButtonType) = apply { this.buttonType = type }
        /**
         * The only setter that writes buttonTextColor; for example,
         * setButtonTextColorStateList(c).setButtonTextColor(d) leaves buttonTextColor at c.
         */
        fun setButtonTextColorStateList(@ColorInt colorInt: Int) = apply { this.buttonTextColor = colorInt }

        // No-op: the value is ignored.
        fun setButtonTextColor(@ColorInt colorInt: Int) = apply { }

        fun setBackgroundColor(@ColorInt colorInt: Int) = apply { this.backgroundColor = colorInt }
        fun setBackgroundDrawableRes(@DrawableRes drawableRes: Int) = apply { this.backgroundDrawableRes = drawableRes }
        fun setButtonSendBackgroundSelector(@DrawableRes drawableRes: Int) = apply { this.buttonBackgroundSelector = drawableRes }
        fun setButtonIcon(@DrawableRes drawableRes: Int) = apply { this.buttonIcon = drawableRes }
        fun setAttachmentsIcon(@DrawableRes drawableRes: Int) = apply { this.attachmentsIcon = drawableRes }
        fun setInputFieldTextColor(@ColorInt colorInt: Int) = apply { this.inputFieldTextColor = colorInt }

        fun setInputFieldBackgroundDrawableRes(@DrawableRes drawableRes: Int) = apply {
            this.inputFieldBackgroundDrawableRes = drawableRes
        }

        fun setInputFieldTextHintColor(@ColorInt colorInt: Int) = apply { this.inputFieldTextHintColor = colorInt }

        fun setMessageMenuBackgroundColor(@ColorInt colorInt: Int) = apply { this.messageMenuBackgroundColor = colorInt }
        fun setMessageMenuTextColor(@ColorInt colorInt: Int) = apply { this.messageMenuTextColor = colorInt }
        fun setMessageMenuIconColor(@ColorInt colorInt: Int) = apply { this.messageMenuIconColor = colorInt }
        fun setMessageMenuSummaryTextColor(@ColorInt colorInt: Int) = apply { this.messageMenuSummaryTextColor = colorInt }

        fun setInputOutlineColor(@ColorInt colorInt: Int) = apply { this.inputOutlineColor = colorInt }

        /**
         * Each call makes a new theme from the current values, so the builder may be changed and
         * built again without affecting themes already built.
         */
        fun build() = HCMessageAreaTheme(this)
    }

    enum class ButtonType { TEXT, ICON }

    companion object {
        /**
         * Creates a fresh Builder and runs block with it as receiver, so the block can call the
         * set methods directly, then builds it; for example, build {
         * setButtonType(ButtonType.TEXT) } gives a TEXT theme with every other field at its
         * default.
         */
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    /**
     * Copies the builder field by field; the two names that differ are buttonBackgroundSelector,
     * which becomes buttonSendBackgroundSelector, and inputOutlineColor, which becomes
     * outlineColor. The primary constructor has no default values, so a new property must be
     * mapped here as well.
     */
    private constructor(builder: Builder) : this(
        buttonType = builder.buttonType,
        buttonTextColor = builder.buttonTextColor,
        backgroundDrawableRes = builder.backgroundDrawableRes,
        backgroundColor = builder.backgroundColor,
        buttonSendBackgroundSelector = builder.buttonBackgroundSelector,
        buttonIcon = builder.buttonIcon,
        attachmentsIcon = builder.attachmentsIcon,
        inputFieldTextColor = builder.inputFieldTextColor,
        inputFieldBackgroundDrawableRes = builder.inputFieldBackgroundDrawableRes,
        inputFieldTextHintColor = builder.inputFieldTextHintColor,
        messageMenuBackgroundColor = builder.messageMenuBackgroundColor,
        messageMenuTextColor = builder.messageMenuTextColor,
        messageMenuIconColor = builder.messageMenuIconColor,
        messageMenuSummaryTextColor = builder.messageMenuSummaryTextColor,
        outlineColor = builder.inputOutlineColor
    )

}
