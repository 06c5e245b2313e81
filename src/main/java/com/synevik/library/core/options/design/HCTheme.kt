/*
 * Assembles an immutable chat UI theme from six per-area theme objects plus a main color, an
 * icon-painting flag and a Type tag. Callers go through Builder: its constructor may run a preset
 * (applyDarkTheme or applyDefaultTheme, which fill every area through that area's own build
 * helper), public setters then replace whole areas, and build() copies the Builder's current
 * values into HCTheme through the private Builder constructor. Because presets run inside
 * constructors, any set call made afterward wins over the preset for that area. Most values handed
 * to the area builders here are R.color or R.drawable resource ids, not resolved colors.
 */
package com.synevik.library.core.options.design

import android.graphics.Color
import com.synevik.library.R

/**
 * Both constructors are private, so instances come only from Builder.build() or the companion
 * build helper, and every property is read-only after that.
 */
class HCTheme private constructor(
    val theme: Type,
    val mainColor: Int,
    val shouldPaintIconsAutomatically: Boolean,
    val chatArea: HCChatAreaTheme,
    val messageArea: HCMessageAreaTheme,
    val toolbarArea: HCToolbarAreaTheme,
    val systemAlerts: HCSystemAlertsTheme,
    val preChatTheme: HCPreChatTheme,
    val notifications: HCNotificationsTheme,
) {
    companion object {
        /**
         * Takes a plain function with the Builder as its argument, not as receiver, so the block
         * must call setters on that argument. It starts from the no-argument Builder, so no preset
         * runs: the result has Type.CUSTOM, the resource main color and each area's own Builder
         * defaults unless the block replaces them.
         */
        fun build(block: (Builder) -> Unit): HCTheme {
            return Builder().apply(block).build()
        }
    }

    /**
     * Copies the Builder's fields as they stand when build() runs; later reassignments in the
     * Builder do not reach this instance, though the area theme objects are shared by reference.
     */
    private constructor(builder: Builder) : this(
        theme = builder.theme,
        mainColor = builder.mainColor,
        shouldPaintIconsAutomatically = builder.shouldPaintIconsAutomatically,
        chatArea = builder.chatAreaTheme,
        messageArea = builder.messageAreaTheme,
        toolbarArea = builder.toolbarAreaTheme,
        systemAlerts = builder.systemAlerts,
        preChatTheme = builder.preChatTheme,
        notifications = builder.notificationsTheme
    )

    /**
     * Returns true only when theme is Type.DEFAULT. Tracing the constructors: Builder(mainColor),
     * Builder(Type.DEFAULT) and Builder(Type.CUSTOM) all yield DEFAULT, so true;
     * Builder(Type.DARK) gives false, and the no-argument Builder keeps CUSTOM, so false.
     */
    fun usesCustomMainColor(): Boolean =
        theme == Type.DEFAULT

    class Builder {
        /**
         * Stays CUSTOM only with the no-argument constructor; each preset method overwrites it
         * with its own Type.
         */
        var theme: Type = Type.CUSTOM
            private set

        /**
         * Holds a resource id by default and only the mainColor constructor changes it; neither
         * preset reads this field, applyDefaultTheme takes its own argument instead.
         */
        var mainColor: Int = R.color.hc_main_color
            private set
        var shouldPaintIconsAutomatically: Boolean = true
            private set

        /**
         * Each area starts from its Builder's defaults, so build() always has a value for every
         * area even when no preset ran.
         */
        var chatAreaTheme = HCChatAreaTheme.Builder().build()
            private set

        var messageAreaTheme = HCMessageAreaTheme.Builder().build()
            private set

        var toolbarAreaTheme = HCToolbarAreaTheme.Builder().build()
            private set

        var systemAlerts = HCSystemAlertsTheme.Builder().build()
            private set

        var notificationsTheme = HCNotificationsTheme.Builder().build()
            private set

        var preChatTheme = HCPreChatTheme.Builder().build()
            private set

        /**
         * Leaves every field at the defaults above and applies no preset.
         */
        constructor()

        constructor(type: Type) {
            // Type.CUSTOM falls to the else branch and gets the default preset, so the resulting
            // theme reports DEFAULT, not CUSTOM.
            when (type) {
                Type.DEFAULT -> applyDefaultTheme(R.color.hc_main_color)
                Type.DARK -> applyDarkTheme()
                else -> applyDefaultTheme(R.color.hc_main_color)
            }
        }

        @JvmOverloads
        constructor(
            mainColor: Int,
            shouldPaintIconsAutomatically: Boolean = true
        ) {
            this.mainColor = mainColor
            this.shouldPaintIconsAutomatically = shouldPaintIconsAutomatically
            // Runs after the two fields are set; the preset writes only theme and the area themes,
            // so it does not undo them.
            applyDefaultTheme(mainColor)
        }

        /**
         * Fills every area with dark-palette resources and marks the theme DARK; mainColor and
         * shouldPaintIconsAutomatically keep whatever values they already had.
         */
        private fun applyDarkTheme() {
            theme = Type.DARK

            // This one avatar theme instance is given to the chat area, toolbar and notifications,
            // so all three use the same placeholder colors.
            val avatarThemeBuilder = HCAvatarTheme.build {
                setPlaceholderBackgroundColor(R.color.hc_color_chat_bubble_dark_other)
                setPlaceholderTextColor(R.color.hc_color_white)
            }

            setChatAreaTheme(
                HCChatAreaTheme.build {
                    setBackgroundColor(R.color.hc_color_chat_dark_bg)
                    setAdditionalMessagesBackgroundColor(R.color.hc_color_chat_bubble_dark_other)
                    setIncomingBubbleColor(R.color.hc_color_chat_bubble_dark_other)
                    setOutcomingBubbleColor(R.color.hc_color_chat_bubble_dark_me)
                    setIncomingBubbleTextColor(R.color.hc_color_white)
                    setOutcomingBubbleTextColor(R.color.hc_color_white)
                    setIncomingBubbleLinkColor(R.color.hc_color_white)
                    setOutcomingBubbleLinkColor(R.color.hc_color_white)
                    setSystemMessageColor(R.color.hc_color_white)
                    setTimeTextColor(R.color.hc_color_white_op40)
                    setProgressViewsColor(R.color.hc_color_white)
                    setFabDownBackgroundColor(R.color.hc_color_toolbar_dark_bg)
                    setFabIconRes(R.drawable.ic_hc_down)
                    setBrandingType(HCChatAreaTheme.Branding.DARK)
                    setAvatarTheme(avatarThemeBuilder)
                    setIncomingCodeBackgroundColor(R.color.hc_color_code_bg_incoming_dark)
                    setOutcomingCodeBackgroundColor(R.color.hc_color_code_bg_outcoming_dark)
                    setIncomingCodeTextColor(R.color.hc_color_code_color)
                    setOutcomingCodeTextColor(R.color.hc_color_code_color)
                    setIncomingBlockQuoteColor(R.color.hc_color_block_quote_incoming_dark)
                    setOutcomingBlockQuoteColor(R.color.hc_color_block_quote_outcoming_dark)
                    setIncomingFileTextColor(R.color.hc_color_chats_text)
                    setOutcomingFileTextColor(R.color.hc_color_chats_text)
                    setOutcomingFileIconBackgroundColor(R.color.hc_color_white)
                    setIncomingFileIconBackgroundColor(R.color.hc_color_white)
                    setAuthorNameColor(R.color.hc_color_white)
                }
            )

            setMessageAreaTheme(
                HCMessageAreaTheme.build {
                    setButtonType(HCMessageAreaTheme.ButtonType.ICON)
                    setAttachmentsIcon(R.drawable.ic_hc_attach_file)
                    setButtonSendBackgroundSelector(R.drawable.selector_btn_send_dark)
                    setInputFieldTextColor(R.color.hc_color_chats_text_dark)
                    setInputFieldTextHintColor(R.color.hc_color_chats_text_hint_dark)
                    setInputFieldBackgroundDrawableRes(R.drawable.item_chat_field_dark)
                    setInputOutlineColor(R.color.hc_color_toolbar_dark_bg)
                    setBackgroundColor(R.color.hc_color_message_bar_dark_bg)
                    setMessageMenuBackgroundColor(R.color.hc_color_chat_dark_bg)
                    setMessageMenuSummaryTextColor(R.color.hc_color_menu_summary_color_dark)
                    setMessageMenuIconColor(R.color.hc_color_menu_summary_color_dark)
                    setMessageMenuTextColor(R.color.hc_color_white)
                }
            )

            // Unlike the default preset, this toolbar turns the light status bar flag off and sets
            // the agents text color; its close button stays at the toolbar Builder's ic_hc_close.
            setToolbarAreaTheme(
                HCToolbarAreaTheme.build {
                    setBackgroundColor(R.color.hc_color_toolbar_dark_bg)
                    setAgentsTextColor(R.color.hc_color_white)
                    setStatusBarColor(R.color.hc_color_toolbar_dark_bg)
                    setStatusBarLight(false)
                    setOutlineColor(R.color.hc_color_chat_dark_bg)
                    setBackButtonDrawableRes(R.drawable.ic_hc_arrow_back)
                    setAvatarTheme(avatarThemeBuilder)
                }
            )

            setSystemAlertsTheme(
                HCSystemAlertsTheme.build {
                    setToastsBackgroundColor(R.color.hc_color_white_op90)
                    setToastsTextColor(R.color.hc_main_dark)
                    setDialogsHeaderColor(R.color.hc_color_toolbar_dark_bg)
                    setWelcomeMessageBackgroundColor(R.color.hc_color_toolbar_dark_bg)
                    setWelcomeMessageTextColor(R.color.hc_color_white)
                    setWarningDialogsHeaderColor(R.color.hc_color_bg_button_enabled_dark)
                    setDialogAcceptButtonTextColor(R.color.hc_color_white)
                    setDialogCancelButtonTextColor(R.color.hc_color_white)
                    setDialogBackgroundColor(R.color.hc_color_chat_dark_bg)
                    setDialogMessageTextColor(R.color.hc_color_white)
                }
            )

            setPreChatTheme(
                HCPreChatTheme.build {
                    setButtonContinueBackgroundSelector(R.drawable.btn_hc_rounded_dark)
                    setInputFieldTextColor(R.color.hc_color_chats_text_dark)
                    setInputFieldTextHintColor(R.color.hc_color_chats_text_hint_dark)
                    setInputFieldBackgroundDrawableRes(R.drawable.item_chat_field_dark)
                    setBackgroundColor(R.color.hc_color_chat_dark_bg)
                    setMessageBackgroundColor(R.color.hc_color_toolbar_dark_bg)
                    setMessageTextColor(R.color.hc_color_white)
                }
            )

            setNotificationsTheme(
                HCNotificationsTheme.build {
                    setAvatarTheme(avatarThemeBuilder)
                    // Color.parseColor turns the hex string into an ARGB color int, unlike the
                    // resource ids used elsewhere; the default preset sets no notification color.
                    setColor(Color.parseColor("#4D4D7F"))
                }
            )
        }

        /**
         * Builds a light preset around mainColor: toolbar, status bar, outgoing bubbles, incoming
         * links, progress views, FAB, menu icons, avatar placeholder and dialog headers all take
         * it, while other values are fixed resources.
         */
        private fun applyDefaultTheme(mainColor: Int) {
            theme = Type.DEFAULT

            // Given to the chat area and notifications only; the toolbar below sets no avatar
            // theme, so it keeps HCToolbarAreaTheme.Builder's default.
            val avatarThemeBuilder = HCAvatarTheme.build {
                setPlaceholderBackgroundColor(mainColor)
                setPlaceholderTextColor(R.color.hc_color_white)
            }

            setChatAreaTheme(
                HCChatAreaTheme.build {
                    setAvatarTheme(avatarThemeBuilder)
                    setIncomingBubbleTextColor(R.color.hc_color_chats_text)
                    setOutcomingBubbleTextColor(R.color.hc_color_white)
                    setIncomingBubbleLinkColor(mainColor)
                    setAdditionalMessagesBackgroundColor(R.color.hc_color_white)
                    setOutcomingBubbleLinkColor(R.color.hc_color_white)
                    setSystemMessageColor(R.color.hc_color_system_messages)
                    setTimeTextColor(R.color.hc_main_dark_op40)
                    setProgressViewsColor(mainColor)
                    setBackgroundColor(R.color.hc_color_chat_bg)
                    setIncomingBubbleColor(R.color.hc_color_chat_bubble_other)
                    setOutcomingBubbleColor(mainColor)
                    setFabDownBackgroundColor(mainColor)
                    setFabIconRes(R.drawable.ic_hc_down)
                    setBrandingType(HCChatAreaTheme.Branding.LIGHT)
                    setIncomingFileTextColor(R.color.hc_color_chats_text)
                    setOutcomingFileTextColor(R.color.hc_color_chats_text)
                    setOutcomingFileIconBackgroundColor(R.color.hc_color_white)
                    setIncomingFileIconBackgroundColor(R.color.hc_color_white)
                    setIncomingCodeBackgroundColor(R.color.hc_color_code_bg_incoming)
                    setOutcomingCodeBackgroundColor(R.color.hc_color_code_bg_incoming)
                    setOutcomingCodeTextColor(R.color.hc_color_white)
                    setIncomingCodeTextColor(R.color.hc_color_chats_text)
                    setIncomingBlockQuoteColor(R.color.hc_color_block_quote_incoming)
                    setOutcomingBlockQuoteColor(R.color.hc_color_block_quote_outcoming)
                    setAuthorNameColor(R.color.hc_color_chats_text)
                }
            )

            setMessageAreaTheme(
                HCMessageAreaTheme.build {
                    setButtonType(HCMessageAreaTheme.ButtonType.ICON)
                    setAttachmentsIcon(R.drawable.ic_hc_attach_file)
                    setButtonSendBackgroundSelector(R.drawable.selector_btn_send)
                    setBackgroundColor(R.color.hc_color_white)
                    setInputFieldTextColor(R.color.hc_color_chats_text)
                    setInputFieldTextHintColor(R.color.hc_color_chats_text_hint)
                    setInputFieldBackgroundDrawableRes(R.drawable.item_chat_field)
                    setInputOutlineColor(R.color.hc_dialog_divider)
                    setMessageMenuBackgroundColor(R.color.hc_color_white)
                    setMessageMenuSummaryTextColor(R.color.hc_color_chats_text)
                    setMessageMenuIconColor(mainColor)
                    setMessageMenuTextColor(R.color.hc_color_chats_text)
                }
            )

            // Agents text color and status bar lightness are not set, so they keep the toolbar
            // Builder's defaults: hc_color_chats_text and a light status bar.
            setToolbarAreaTheme(
                HCToolbarAreaTheme.build {
                    setBackgroundColor(mainColor)
                    setStatusBarColor(mainColor)
                    setOutlineColor(R.color.hc_color_white)
                    setBackButtonDrawableRes(R.drawable.ic_hc_arrow_back)
                    setCloseButtonDrawableRes(R.drawable.ic_hc_close)
                }
            )

            // No dialog background color is set here, so it keeps HCSystemAlertsTheme.Builder's
            // own value.
            setSystemAlertsTheme(
                HCSystemAlertsTheme.build {
                    setToastsBackgroundColor(R.color.hc_main_dark_op50)
                    setToastsTextColor(R.color.hc_color_white)
                    setWelcomeMessageBackgroundColor(R.color.hc_color_white)
                    setWelcomeMessageTextColor(R.color.hc_color_chats_text)
                    setWarningDialogsHeaderColor(R.color.hc_color_bg_button_enabled_dark)
                    setDialogsHeaderColor(mainColor)
                    setDialogAcceptButtonTextColor(R.color.hc_main_dark)
                    setDialogCancelButtonTextColor(R.color.hc_main_dark)
                    setDialogMessageTextColor(R.color.hc_main_dark)
                }
            )

            setPreChatTheme(
                HCPreChatTheme.build {
                    setButtonContinueBackgroundSelector(R.drawable.btn_hc_rounded_default)
                    setInputFieldTextColor(R.color.hc_color_chats_text)
                    setInputFieldTextHintColor(R.color.hc_color_chats_text_hint)
                    setInputFieldBackgroundDrawableRes(R.drawable.item_chat_field)
                    setBackgroundColor(R.color.hc_color_white)
                    setMessageBackgroundColor(R.color.hc_color_white)
                    setMessageTextColor(R.color.hc_color_chats_text)
                }
            )

            setNotificationsTheme(
                HCNotificationsTheme.build {
                    setAvatarTheme(avatarThemeBuilder)
                }
            )
        }

        /**
         * Each setter replaces one whole area and returns this for chaining; called after a preset
         * constructor, it overrides that preset's area and leaves the others intact.
         */
        fun setChatAreaTheme(chatAreaTheme: HCChatAreaTheme): Builder {
            this.chatAreaTheme = chatAreaTheme
            return this
        }

        fun setMessageAreaTheme(messageAreaTheme: HCMessageAreaTheme): Builder {
            this.messageAreaTheme = messageAreaTheme
            return this
        }

        fun setToolbarAreaTheme(toolbarAreaTheme: HCToolbarAreaTheme): Builder {
            this.toolbarAreaTheme = toolbarAreaTheme
            return this
        }

        fun setSystemAlertsTheme(systemAlertsTheme: HCSystemAlertsTheme): Builder {
            this.systemAlerts = systemAlertsTheme
            return this
        }

        fun setNotificationsTheme(notificationsTheme: HCNotificationsTheme): Builder {
            this.notificationsTheme = notificationsTheme
            return this
        }

        fun setPreChatTheme(preChatTheme: HCPreChatTheme): Builder {
            this.preChatTheme = preChatTheme
            return this
        }

        /**
         * Can be called more than once; each call makes a new HCTheme from the current fields.
         */
        fun build(): HCTheme = HCTheme(this)
    }

    /**
     * CUSTOM is reported only by themes from the no-argument Builder, which includes the companion
     * build helper.
     */
    enum class Type {
        DEFAULT,
        DARK,
        CUSTOM,
    }
}
