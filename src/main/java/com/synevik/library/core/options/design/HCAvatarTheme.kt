package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import com.synevik.library.R

/**
 * isCustomerAvatarVisible is a var and can change after build; the other properties are fixed. The
 * builder always supplies a text color, while the background color stays null until
 * setPlaceholderBackgroundColor is called.
 */
class HCAvatarTheme private constructor(
    var isCustomerAvatarVisible: Boolean,
    @ColorRes val avatarPlaceholderTextColor: Int?,
    @ColorRes val avatarPlaceholderBackgroundColor: Int?,
    val useDefaultAvatarColors: Boolean
) {

    private constructor(builder: Builder) : this(
        builder.isCustomerAvatarVisible(),
        builder.getAvatarPlaceholderTextColor(),
        builder.getAvatarPlaceholderBackgroundColor(),
        builder.getUseDefaultAvatarColors()
    )

    companion object {
        // The block runs on a fresh Builder, so values it leaves unset keep the defaults below.
        inline fun build(block: Builder.() -> Unit): HCAvatarTheme {
            return Builder().apply(block).build()
        }
    }

    class Builder {

        /**
         * Defaults: customer avatar hidden, no placeholder background, default avatar colors on.
         */
        private var customerAvatarVisible: Boolean = false
        @ColorRes
        private var avatarPlaceholderBackgroundColor: Int? = null
        @ColorRes
        private var avatarPlaceholderTextColor: Int = R.color.hc_color_group_chat_text_me_link
        private var useDefaultAvatarColors: Boolean = true

        fun build(): HCAvatarTheme = HCAvatarTheme(this)

        fun getAvatarPlaceholderBackgroundColor(): Int? = avatarPlaceholderBackgroundColor

        fun getAvatarPlaceholderTextColor(): Int = avatarPlaceholderTextColor

        fun getUseDefaultAvatarColors(): Boolean = useDefaultAvatarColors

        fun isCustomerAvatarVisible(): Boolean = customerAvatarVisible

        /**
         * Set avatar placeholder background with specific color
         *
         * @param color Set background color for avatar placeholder
         * @return [Builder]
         */
        fun setPlaceholderBackgroundColor(@ColorRes color: Int): Builder {
            // Does not turn off useDefaultAvatarColors. That flag changes only through
            // setUseDefaultAvatarColors.
            avatarPlaceholderBackgroundColor = color
            return this
        }

        /**
         * Used to change text color in account's avatar placeholder, `R.color.hc_color_group_chat_text_me_link` by default
         *
         * @param color
         * @return [Builder]
         */
        fun setPlaceholderTextColor(@ColorRes color: Int): Builder {
            avatarPlaceholderTextColor = color
            return this
        }

        /**
         * @param useDefaultAvatarColors Whether default colors are used for the placeholder background (true by default)
         * @return [Builder]
         */
        fun setUseDefaultAvatarColors(useDefaultAvatarColors: Boolean): Builder {
            this.useDefaultAvatarColors = useDefaultAvatarColors
            return this
        }
    }
}
