package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.synevik.library.R

/**
 * Immutable set of Android resource ids for the chat area, created only through Builder. Every
 * value is non-null except branding, which is null when no branding type was set.
 */
class HCChatAreaTheme private constructor(
    @ColorRes
    val backgroundColor: Int,
    @ColorRes
    val additionalMessagesBackgroundColor: Int,
    @ColorRes
    val incomingBubbleColor: Int,
    @ColorRes
    val outcomingBubbleColor: Int,
    @ColorRes
    val incomingBubbleTextColor: Int,
    @ColorRes
    val outcomingBubbleTextColor: Int,
    @ColorRes
    val incomingBubbleLinkColor: Int,
    @ColorRes
    val outcomingBubbleLinkColor: Int,
    @ColorRes
    val systemMessageColor: Int,
    @ColorRes
    val timeTextColor: Int,
    @ColorRes
    val progressViewsColor: Int,
    @ColorRes
    val fabDownBackgroundColor: Int,
    @DrawableRes
    val fabDownIconRes: Int,
    @DrawableRes
    val fabDownBatchBackgroundColor: Int,
    @ColorRes
    val fabDownTextColor: Int,
    @ColorRes
    val incomingFileTextColor: Int,
    @ColorRes
    val outcomingFileTextColor: Int,
    @ColorRes
    val incomingFileIconBackgroundColor: Int,
    @ColorRes
    val outcomingFileIconBackgroundColor: Int,
    @ColorRes
    val incomingMarkdownCodeBackgroundColor: Int,
    @ColorRes
    val outcomingMarkdownCodeBackgroundColor: Int,
    @ColorRes
    val incomingMarkdownCodeTextColor: Int,
    @ColorRes
    val outcomingMarkdownCodeTextColor: Int,
    @ColorRes
    val incomingBlockQuoteColor: Int,
    @ColorRes
    val outcomingBlockQuoteColor: Int,
    @ColorRes
    val authorNameColor: Int,
    val branding: Branding?,
    val avatarTheme: HCAvatarTheme
) {

    /**
     * Arguments are positional and almost all Int, so their order must match the primary
     * constructor exactly. Swapping two getters still compiles but swaps the colors on screen. The
     * fabDownBatchBackgroundColor parameter receives the drawable id from
     * getFabDownBatchBackgroundRes.
     */
    private constructor(builder: Builder) : this(
        builder.getBackgroundColor(),
        builder.getAdditionalMessagesBackgroundColor(),
        builder.getIncomingBubbleColor(),
        builder.getOutcomingBubbleColor(),
        builder.getIncomingBubbleTextColor(),
        builder.getOutcomingBubbleTextColor(),
        builder.getIncomingBubbleLinkColor(),
        builder.getOutcomingBubbleLinkColor(),
        builder.getSystemMessageColor(),
        builder.getTimeTextColor(),
        builder.getProgressViewsColor(),
        builder.getFabDownBackgroundColor(),
        builder.getFabDownIconRes(),
        builder.getFabDownBatchBackgroundRes(),
        builder.getFabDownTextColor(),
        builder.getIncomingFileTextColor(),
        builder.getOutcomingFileTextColor(),
        builder.getIncomingFileIconBackgroundColor(),
        builder.getOutcomingFileIconBackgroundColor(),
        builder.getIncomingMarkdownCodeBackgroundColor(),
        builder.getOutcomingMarkdownCodeBackgroundColor(),
        builder.getIncomingMarkdownCodeTextColor(),
        builder.getOutcomingMarkdownCodeTextColor(),
        builder.getIncomingBlockQuoteColor(),
        builder.getOutcomingBlockQuoteColor(),
        builder.getAuthorNameColor(),
        builder.getBranding(),
        builder.getAvatarTheme()
    )

    companion object {
        // The block runs on a fresh Builder, so anything it leaves unset keeps the defaults below.
        inline fun build(block: Builder.() -> Unit): HCChatAreaTheme {
            return Builder().apply(block).build()
        }
    }

    enum class Branding {
        LIGHT, DARK
    }

    class Builder {

        /**
         * Has no default and stays null unless setBrandingType is called. The setter takes a
         * non-null Branding, so once set it cannot be cleared.
         */
        private var branding: Branding? = null

        /**
         * Several defaults share one resource, so editing that resource changes all of them at
         * once. hc_color_group_chat_text_other is also the default for incoming text, both file
         * texts, both code texts and both block quotes.
         */
        @ColorRes
        private var authorNameColor: Int = R.color.hc_color_group_chat_text_other

        /**
         * hc_color_white is also the default for the additional messages background and the FAB
         * text.
         */
        @ColorRes
        private var backgroundColor: Int = R.color.hc_color_white

        @ColorRes
        private var additionalMessagesBackgroundColor: Int = R.color.hc_color_white

        @ColorRes
        private var incomingBubbleColor: Int = R.color.hc_color_chat_bubble_other

        /**
         * hc_main_color is also the default for incoming links and the FAB background.
         */
        @ColorRes
        private var outcomingBubbleColor: Int = R.color.hc_main_color

        @ColorRes
        private var incomingBubbleTextColor: Int = R.color.hc_color_group_chat_text_other

        @ColorRes
        private var outcomingBubbleTextColor: Int = R.color.hc_color_group_chat_text_me

        @ColorRes
        private var incomingBubbleLinkColor: Int = R.color.hc_main_color

        /**
         * hc_color_group_chat_text_me_link is also the default for time text, progress views, both
         * file icon backgrounds and the HCAvatarTheme placeholder text.
         */
        @ColorRes
        private var outcomingBubbleLinkColor: Int = R.color.hc_color_group_chat_text_me_link

        /**
         * hc_color_chats_text_hint is shared with both markdown code backgrounds.
         */
        @ColorRes
        private var systemMessageColor: Int = R.color.hc_color_chats_text_hint

        @ColorRes
        private var timeTextColor: Int = R.color.hc_color_group_chat_text_me_link

        @ColorRes
        private var incomingFileIconBackgroundColor: Int =
            R.color.hc_color_group_chat_text_me_link

        @ColorRes
        private var outcomingFileIconBackgroundColor: Int =
            R.color.hc_color_group_chat_text_me_link

        @ColorRes
        private var incomingFileTextColor: Int = R.color.hc_color_group_chat_text_other

        @ColorRes
        private var outcomingFileTextColor: Int = R.color.hc_color_group_chat_text_other

        /**
         * Read through getIncomingMarkdownCodeBackgroundColor and set with
         * setIncomingCodeBackgroundColor. The other code colors below follow the same naming.
         */
        @ColorRes
        private var incomingCodeBackgroundColor: Int = R.color.hc_color_chats_text_hint

        @ColorRes
        private var outcomingCodeBackgroundColor: Int = R.color.hc_color_chats_text_hint

        @ColorRes
        private var incomingCodeTextColor: Int = R.color.hc_color_group_chat_text_other

        @ColorRes
        private var outcomingCodeTextColor: Int = R.color.hc_color_group_chat_text_other

        @ColorRes
        private var incomingBlockQuoteColor: Int = R.color.hc_color_group_chat_text_other

        @ColorRes
        private var outcomingBlockQuoteColor: Int = R.color.hc_color_group_chat_text_other

        @ColorRes
        private var progressViewsColor: Int = R.color.hc_color_group_chat_text_me_link

        /**
         * Has no explicit type and is inferred as Int from the resource id.
         */
        @ColorRes
        private var fabDownBackgroundColor = R.color.hc_main_color

        /**
         * Read through getFabDownIconRes and set with setFabIconRes.
         */
        @DrawableRes
        private var fabIconRes: Int = R.drawable.ic_hc_down

        /**
         * Holds a drawable id, not a color, unlike most values here.
         */
        @DrawableRes
        private var fabDownBatchBackgroundRes: Int = R.drawable.hc_bg_batch

        @ColorRes
        private var fabDownTextColor: Int = R.color.hc_color_white

        /**
         * Comes from a fresh HCAvatarTheme builder: customer avatar hidden, default avatar colors
         * on.
         */
        private var avatarTheme: HCAvatarTheme = HCAvatarTheme.Builder().build()

        /**
         * May be called more than once. Each call returns a new theme holding the builder's
         * current values, so the builder can be changed and reused.
         */
        fun build(): HCChatAreaTheme {
            return HCChatAreaTheme(this)
        }

        /**
         * These getters serve the private HCChatAreaTheme constructor and return the current field
         * values without checks or fallbacks.
         */
        fun getAdditionalMessagesBackgroundColor(): Int {
            return additionalMessagesBackgroundColor
        }

        fun getAuthorNameColor(): Int {
            return authorNameColor
        }

        fun getAvatarTheme(): HCAvatarTheme = avatarTheme

        @ColorRes
        fun getBackgroundColor(): Int {
            return backgroundColor
        }

        fun getBranding(): Branding? = branding

        @ColorRes
        fun getFabDownBackgroundColor(): Int {
            return fabDownBackgroundColor
        }

        @DrawableRes
        fun getFabDownBatchBackgroundRes(): Int {
            return fabDownBatchBackgroundRes
        }

        @DrawableRes
        fun getFabDownIconRes(): Int {
            return fabIconRes
        }

        @ColorRes
        fun getFabDownTextColor(): Int {
            return fabDownTextColor
        }

        @ColorRes
        fun getIncomingBlockQuoteColor(): Int {
            return incomingBlockQuoteColor
        }

        @ColorRes
        fun getIncomingBubbleColor(): Int {
            return incomingBubbleColor
        }

        @ColorRes
        fun getIncomingBubbleLinkColor(): Int {
            return incomingBubbleLinkColor
        }

        @ColorRes
        fun getIncomingBubbleTextColor(): Int {
            return incomingBubbleTextColor
        }

        @ColorRes
        fun getIncomingFileIconBackgroundColor(): Int {
            return incomingFileIconBackgroundColor
        }

        @ColorRes
        fun getIncomingFileTextColor(): Int {
            return incomingFileTextColor
        }

        @ColorRes
        fun getIncomingMarkdownCodeBackgroundColor(): Int {
            return incomingCodeBackgroundColor
        }

        @ColorRes
        fun getIncomingMarkdownCodeTextColor(): Int {
            return incomingCodeTextColor
        }

        @ColorRes
        fun getOutcomingBlockQuoteColor(): Int {
            return outcomingBlockQuoteColor
        }

        @ColorRes
        fun getOutcomingBubbleColor(): Int {
            return outcomingBubbleColor
        }

        @ColorRes
        fun getOutcomingBubbleLinkColor(): Int {
            return outcomingBubbleLinkColor
        }

        @ColorRes
        fun getOutcomingBubbleTextColor(): Int {
            return outcomingBubbleTextColor
        }

        @ColorRes
        fun getOutcomingFileIconBackgroundColor(): Int {
            return outcomingFileIconBackgroundColor
        }

        @ColorRes
        fun getOutcomingFileTextColor(): Int {
            return outcomingFileTextColor
        }

        @ColorRes
        fun getOutcomingMarkdownCodeBackgroundColor(): Int {
            return outcomingCodeBackgroundColor
        }

        @ColorRes
        fun getOutcomingMarkdownCodeTextColor(): Int {
            return outcomingCodeTextColor
        }

        @ColorRes
        fun getProgressViewsColor(): Int {
            return progressViewsColor
        }

        @ColorRes
        fun getSystemMessageColor(): Int {
            return systemMessageColor
        }

        @ColorRes
        fun getTimeTextColor(): Int {
            return timeTextColor
        }

        /**
         * Set color of additional messages background, `hc_color_white` by default
         * @param color additional messages background color
         */
        fun setAdditionalMessagesBackgroundColor(@ColorRes color: Int): Builder {
            // Setters store the id as given, without validation, and return this for chaining. The
            // last call for a property wins.
            additionalMessagesBackgroundColor = color
            return this
        }

        /**
         * Used to set author's name color in chat. Set `R.color.hc_color_group_chat_text_other` as
         * default value
         *
         * @param color Author's name color
         */
        fun setAuthorNameColor(@ColorRes color: Int): Builder {
            authorNameColor = color
            return this
        }

        /**
         * Replaces the whole avatar theme; nothing from the previous one is carried over.
         */
        fun setAvatarTheme(theme: HCAvatarTheme): Builder {
            avatarTheme = theme
            return this
        }

        /**
         * Set color of chat messages background area, `hc_color_white` by default
         * @param color background color of chat area
         */
        fun setBackgroundColor(@ColorRes color: Int): Builder {
            backgroundColor = color
            return this
        }

        /**
         * Used to set the branding type
         * @param branding [Branding.LIGHT] or [Branding.DARK]
         */
        fun setBrandingType(branding: Branding): Builder {
            this.branding = branding
            return this
        }

        /**
         * Color which is used as the background of FAB (Floating Action Button)
         * @param color
         */
        fun setFabDownBackgroundColor(@ColorRes color: Int): Builder {
            fabDownBackgroundColor = color
            return this
        }

        /**
         * The id ends up in the theme's fabDownBatchBackgroundColor property.
         */
        fun setFabDownBatchBackgroundRes(@DrawableRes res: Int): Builder {
            fabDownBatchBackgroundRes = res
            return this
        }

        /**
         * Color which is used as the Text color of FAB (Floating Action Button)
         * @param color
         */
        fun setFabDownTextColor(@ColorRes color: Int): Builder {
            fabDownTextColor = color
            return this
        }

        /**
         * Icon of the FAB, `R.drawable.ic_hc_down` by default
         *
         * @param res Pass R.drawable resource to change FAB icon
         */
        fun setFabIconRes(@DrawableRes res: Int): Builder {
            fabIconRes = res
            return this
        }

        /**
         * Block quote color of Markdown formatted text in Incoming Message
         * @param color
         */
        fun setIncomingBlockQuoteColor(@ColorRes color: Int): Builder {
            incomingBlockQuoteColor = color
            return this
        }

        /**
         * Color used as background of Incoming Message
         * @param color Incoming Message bubble color
         */
        fun setIncomingBubbleColor(@ColorRes color: Int): Builder {
            incomingBubbleColor = color
            return this
        }

        /**
         * Color used to color links in text of Incoming Message. Default value is
         * `hc_main_color`
         * @param color Incoming message link color
         */
        fun setIncomingBubbleLinkColor(@ColorRes color: Int): Builder {
            incomingBubbleLinkColor = color
            return this
        }

        /**
         * Color used as text of Incoming Message
         * @param color Incoming Message bubble text color
         */
        fun setIncomingBubbleTextColor(@ColorRes color: Int): Builder {
            incomingBubbleTextColor = color
            return this
        }

        /**
         * If Markdown syntax is formatted as inline Code or Code block - background of this code
         * will have this color
         * @param color
         */
        fun setIncomingCodeBackgroundColor(@ColorRes color: Int): Builder {
            incomingCodeBackgroundColor = color
            return this
        }

        /**
         * If Markdown syntax is formatted as inline Code or Code block - code text of this code
         * will have this color
         * @param color Incoming message code block text color
         */
        fun setIncomingCodeTextColor(@ColorRes color: Int): Builder {
            incomingCodeTextColor = color
            return this
        }

        /**
         * Background of File Icon of Incoming Message. Set by `hc_color_group_chat_text_me_link` by default
         * @param color Icon background color of Incoming Message
         */
        fun setIncomingFileIconBackgroundColor(@ColorRes color: Int): Builder {
            incomingFileIconBackgroundColor = color
            return this
        }

        /**
         * Color used as texts of Incoming Message with file of User
         * @param color Incoming File message text color
         */
        fun setIncomingFileTextColor(@ColorRes color: Int): Builder {
            incomingFileTextColor = color
            return this
        }

        /**
         * Block quote color of Markdown formatted text in Outcoming Message
         * @param color
         */
        fun setOutcomingBlockQuoteColor(@ColorRes color: Int): Builder {
            outcomingBlockQuoteColor = color
            return this
        }

        /**
         * Color used as background of Outcoming Message
         * @param color Outcoming Message bubble color
         */
        fun setOutcomingBubbleColor(@ColorRes color: Int): Builder {
            outcomingBubbleColor = color
            return this
        }

        /**
         * Color used to color links in text of Outcoming Message. Default value is
         * `hc_color_group_chat_text_me_link`
         * @param color Outcoming message link color
         */
        fun setOutcomingBubbleLinkColor(@ColorRes color: Int): Builder {
            outcomingBubbleLinkColor = color
            return this
        }

        /**
         * Color used as text of Outcoming Message
         * @param color Outcoming Message bubble text color
         */
        fun setOutcomingBubbleTextColor(@ColorRes color: Int): Builder {
            outcomingBubbleTextColor = color
            return this
        }

        /**
         * If Markdown syntax is formatted as inline Code or Code block - background of this code
         * will have this color
         * @param color
         */
        fun setOutcomingCodeBackgroundColor(@ColorRes color: Int): Builder {
            outcomingCodeBackgroundColor = color
            return this
        }

        /**
         * If Markdown syntax is formatted as inline Code or Code block - code text of this code
         * will have this color
         * @param color Outcoming message code block text color
         */
        fun setOutcomingCodeTextColor(@ColorRes color: Int): Builder {
            outcomingCodeTextColor = color
            return this
        }

        /**
         * Background of File Icon of Outcoming Message. Set by `hc_color_group_chat_text_me_link` by default
         * @param color Icon background color of Outcoming Message
         */
        fun setOutcomingFileIconBackgroundColor(@ColorRes color: Int): Builder {
            outcomingFileIconBackgroundColor = color
            return this
        }

        /**
         * Color used as texts of Outcoming Message with file of ME
         * @param color Outcoming File message text color
         */
        fun setOutcomingFileTextColor(@ColorRes color: Int): Builder {
            outcomingFileTextColor = color
            return this
        }

        /**
         * Color of progress views
         * @param color
         */
        fun setProgressViewsColor(@ColorRes color: Int): Builder {
            progressViewsColor = color
            return this
        }

        /**
         * Color of System message
         * @param color
         */
        fun setSystemMessageColor(@ColorRes color: Int): Builder {
            systemMessageColor = color
            return this
        }

        /**
         * Color of time text
         * @param color
         */
        fun setTimeTextColor(@ColorRes color: Int): Builder {
            timeTextColor = color
            return this
        }

        /**
         * Has no effect.
         */
        fun setFabDownBackgroundRes(res: Any?): Builder {
            return this
        }
    }

}
