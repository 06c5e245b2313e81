/*
 * Holds notification settings (channel title, small icon, accent color, message counter switch and
 * avatar theme) in an immutable object built through its Builder or the companion build block. The
 * private builder constructor copies each builder value to the property of the same name.
 */
package com.synevik.library.core.options.design

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.synevik.library.R

@Suppress("unused")
class HCNotificationsTheme private constructor(
    val channelTitle: String?,
    @get:JvmName("getChannelTitleRes")
    @get:StringRes
    val channelTitleRes: Int?,

    @get:JvmName("getSmallIcon")
    @get:DrawableRes
    val smallIcon: Int,
    @get:JvmName("getMessagesCounterEnabled")
    val messagesCounterEnabled: Boolean,

    @get:JvmName("getColor")
    @get:ColorInt
    val color: Int,

    @get:JvmName("getAvatarTheme")
    val avatarTheme: HCAvatarTheme?
) {
    class Builder {

        /**
         * The text title and channelTitleRes both start as null and are independent; setting one
         * does not clear the other, so a theme may carry both.
         */
        @get:JvmName("getChannelTitle")
        var channelTitle: String? = null
            private set

        @get:JvmName("getChannelTitleRes")
        @get:StringRes
        @StringRes
        var channelTitleRes: Int? = null
            private set

        @get:JvmName("getSmallIcon")
        @get:DrawableRes
        @DrawableRes
        var smallIcon: Int = R.drawable.hc_logo
            private set

        @get:JvmName("getMessagesCounterEnabled")
        var messagesCounterEnabled: Boolean = true
            private set

        /**
         * Color.parseColor reads the six-digit hex string as an opaque color, giving 0xFF4C82F8.
         */
        @get:JvmName("getColor")
        @get:ColorInt
        @ColorInt
        var color: Int = Color.parseColor("#4c82f8")
            private set

        /**
         * Stays null unless setAvatarTheme is called; that setter takes a non-null theme, so once
         * set it cannot be reset to null through this builder.
         */
        @get:JvmName("getAvatarTheme")
        var avatarTheme: HCAvatarTheme? = null
            private set

        fun setChannelTitle(title: String?) = apply { this.channelTitle = title }
        fun setChannelTitleRes(@StringRes title: Int) = apply { this.channelTitleRes = title }
        fun setSmallIconRes(@DrawableRes icon: Int) = apply { this.smallIcon = icon }

        fun setMessagesCounterEnabled(enabled: Boolean) = apply { this.messagesCounterEnabled = enabled }
        fun setColor(@ColorInt color: Int) = apply { this.color = color }
        fun setAvatarTheme(theme: HCAvatarTheme) = apply { this.avatarTheme = theme }

        fun build() = HCNotificationsTheme(this)
    }

    companion object {
        /**
         * Runs block on a new Builder and builds it, so fields the block does not set keep their
         * defaults.
         */
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    private constructor(builder: Builder) : this(
        channelTitle = builder.channelTitle,
        channelTitleRes = builder.channelTitleRes,
        smallIcon = builder.smallIcon,
        messagesCounterEnabled = builder.messagesCounterEnabled,
        color = builder.color,
        avatarTheme = builder.avatarTheme,
    )

}
