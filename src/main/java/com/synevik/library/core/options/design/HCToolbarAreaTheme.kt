/*
 * Holds the toolbar and status bar look: colors, icon drawables, visibility, status bar lightness
 * and an avatar theme. Values are collected in Builder, whose setters each return the Builder, and
 * build() copies them into an immutable instance through the private Builder constructor. The
 * companion build runs a block with the Builder as receiver, which is how HCTheme's presets call
 * setters directly inside their blocks.
 */
package com.synevik.library.core.options.design

import com.synevik.library.R

/**
 * The three color properties are typed nullable, but the only call to this constructor passes the
 * Builder's non-null Int fields, so instances made here never hold null in them.
 */
class HCToolbarAreaTheme private constructor(
    val agentsTextColor: Int,
    val isVisible: Boolean,
    val backgroundColor: Int?,
    val backButtonDrawableRes: Int,
    val closeButtonDrawableRes: Int,
    val statusBarColor: Int?,
    val outlineColor: Int?,
    val isStatusBarLight: Boolean,
    val avatarTheme: HCAvatarTheme
) {
    companion object {
        fun build(block: Builder.() -> Unit): HCToolbarAreaTheme =
            Builder().apply(block).build()
    }

    private constructor(builder: Builder) : this(
        agentsTextColor = builder.agentsTextColor,
        isVisible = builder.isVisible,
        backgroundColor = builder.backgroundColor,
        backButtonDrawableRes = builder.backButtonDrawableRes,
        closeButtonDrawableRes = builder.closeButtonDrawableRes,
        statusBarColor = builder.statusBarColor,
        outlineColor = builder.outlineColor,
        isStatusBarLight = builder.isStatusBarLight,
        avatarTheme = builder.avatarTheme,
    )

    /**
     * Defaults give a visible toolbar with white background, outline and status bar, the light
     * status bar flag on, and an avatar theme from HCAvatarTheme.Builder's defaults; presets
     * change only what they set.
     */
    class Builder {
        var agentsTextColor: Int = R.color.hc_color_chats_text
            private set
        var isVisible: Boolean = true
            private set
        var backgroundColor: Int = R.color.hc_color_white
            private set
        var statusBarColor: Int = R.color.hc_color_white
            private set
        var outlineColor: Int = R.color.hc_color_white
            private set
        var backButtonDrawableRes: Int = R.drawable.ic_hc_arrow_back
            private set
        var closeButtonDrawableRes: Int = R.drawable.ic_hc_close
            private set
        var isStatusBarLight = true
            private set
        var avatarTheme: HCAvatarTheme = HCAvatarTheme.Builder().build()
            private set

        fun setAgentsTextColor(agentsTextColor: Int): Builder =
            apply { this.agentsTextColor = agentsTextColor }

        fun setVisible(visible: Boolean): Builder =
            apply { this.isVisible = visible }

        fun setBackgroundColor(backgroundColor: Int): Builder =
            apply { this.backgroundColor = backgroundColor }

        fun setBackButtonDrawableRes(backButtonDrawableRes: Int): Builder =
            apply { this.backButtonDrawableRes = backButtonDrawableRes }

        fun setCloseButtonDrawableRes(closeButtonDrawableRes: Int): Builder =
            apply { this.closeButtonDrawableRes = closeButtonDrawableRes }

        fun setStatusBarColor(statusBarColor: Int): Builder =
            apply { this.statusBarColor = statusBarColor }

        fun setOutlineColor(outlineColor: Int): Builder =
            apply { this.outlineColor = outlineColor }

        // Stored as isStatusBarLight; HCTheme's dark preset passes false, while the Builder
        // default is true.
        fun setStatusBarLight(lightType: Boolean): Builder =
            apply { this.isStatusBarLight = lightType }

        fun setAvatarTheme(block: HCAvatarTheme): Builder =
            apply { this.avatarTheme = block }

        // Each call makes a new instance from the current fields.
        fun build() = HCToolbarAreaTheme(this)
    }
}
