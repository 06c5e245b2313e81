/*
 * Vertical container for one chat message bubble that turns a list of message parts into child
 * views, one sticker, video or text view per part. Text size, emoji text size and font come from
 * XML attributes at construction. Colours come from setTheme(), which picks the outgoing or
 * incoming set according to setSide(). Children copy these values and the listener when setParts()
 * creates them, so setSide(), setTheme(), setOnlyEmoji() and textListener must be set before
 * setParts() to take effect. onMeasure caps the width to a fraction of maxWidth or of the display
 * width.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Point
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import com.galrovan.library.api.models.video.VideoModel
import com.synevik.library.R
import com.synevik.library.chat.data.messages.ChatDialogPart
import com.synevik.library.core.options.design.HCChatAreaTheme
import kotlin.math.roundToInt

class HCMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    interface TextListener {
        fun onClick()
        fun onPartLongClick()
        fun onEmailClick(email: String)
        fun onPhoneClick(phone: String)
        fun onLinkClick(link: String)
        fun onMentionClick(mention: String)
        fun onVideoClick(model: VideoModel?)
        fun requestVideoPreview(url: String, callback: (VideoModel) -> Unit)
        fun onImageClick(url: String)
        fun onShare(url: String)
        fun onSave(url: String)
        fun onOpen(url: String)
    }

    private var textSize: Float = 0f
    private var emojiTextSize: Float = 0f
    private var defaultTextSize: Int = 0
    private var defaultEmojiTextSize: Int = 0
    var typeface: Typeface? = null
    private var outgoing = true

    private var onlyEmoji = false

    @ColorRes
    var colorText = R.color.hc_color_white

    @ColorRes
    var linkColor = R.color.hc_color_white

    @ColorRes
    var codeColor = R.color.hc_color_white

    @ColorRes
    var codeBgColor = R.color.hc_color_white

    @ColorRes
    var quoteBlockColor = R.color.hc_color_white

    var textListener: TextListener? = null

    /**
     * Fraction applied to the base width in computeMaxWidth(); setting it, or setting maxWidth,
     * starts a new layout pass.
     */
    var maxWidthPercent: Float = 2f / 3f
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Base width for the cap; a value of 0 or less makes computeMaxWidth() use the display width
     * instead.
     */
    var maxWidth: Int = 0
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    init {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        layoutParams = params
        readAttributes(context, attrs)
    }

    /**
     * With maxWidth 0 on a display 1080 px wide and the default two thirds, the cap is 720; with
     * maxWidth 900 it is 600.
     */
    private fun computeMaxWidth(limitWidth: Int): Int {
        val width = if (limitWidth > 0) {
            limitWidth
        } else {
            val point = Point()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getSize(point)
            point.x
        }
        return (width * maxWidthPercent).roundToInt()
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        if (context == null) {
            return
        }
        // The defaults are resolved first because applyStyledAttributes() falls back to them;
        // without attributes, textSize and emojiTextSize stay 0.
        defaultTextSize = resources.getDimensionPixelSize(R.dimen.hc_messages_text_size)
        defaultEmojiTextSize = resources.getDimensionPixelSize(R.dimen.hc_emoji_text_size)
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                it, R.styleable.HCMessageView, 0, 0
            )
            try {
                applyStyledAttributes(typedArray)
            } finally {
                // Recycled in finally so the typed array is released even if reading a value
                // throws.
                typedArray.recycle()
            }
        }
    }

    private fun applyStyledAttributes(typedArray: TypedArray) {
        textSize =
            typedArray.getDimensionPixelSize(R.styleable.HCMessageView_android_textSize, defaultTextSize)
                .toFloat()
        emojiTextSize = typedArray
            .getDimensionPixelSize(R.styleable.HCMessageView_emojiTextSize, defaultEmojiTextSize)
            .toFloat()
        val fontFamilyId = typedArray.getResourceId(R.styleable.HCMessageView_android_fontFamily, 0)
        // A resource id of 0 means no font attribute was given, and typeface then keeps its
        // current value.
        if (fontFamilyId != 0) {
            typeface = ResourcesCompat.getFont(context, fontFamilyId)
        }
    }

    private fun setPadding(onlyEmoji: Boolean) {
        // Emoji-only messages get no padding. Otherwise the top uses the small space and the other
        // three sides use the large one.
        if (onlyEmoji) {
            setPadding(0, 0, 0, 0)
            return
        }
        val resources = resources
        val left = resources.getDimensionPixelSize(R.dimen.hc_large_text_space)
        val top = resources.getDimensionPixelSize(R.dimen.hc_small_text_space)
        val right = resources.getDimensionPixelSize(R.dimen.hc_large_text_space)
        val bottom = resources.getDimensionPixelSize(R.dimen.hc_large_text_space)
        setPadding(left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = computeMaxWidth(this.maxWidth)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Only narrows the width and keeps the parent's mode. A spec size already within the cap,
        // or a cap of 0 or less, passes through unchanged.
        super.onMeasure(
            if (maxWidth > 0 && widthSize > maxWidth)
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec))
            else
                widthMeasureSpec,
            heightMeasureSpec
        )
    }

    companion object {

    }

    fun setOnlyEmoji(onlyEmoji: Boolean) {
        this.onlyEmoji = onlyEmoji
        setPadding(onlyEmoji)
    }

    fun setParts(parts: List<ChatDialogPart>?) {
        // Old children are removed first, so a null or empty list leaves the view empty.
        removeAllViews()
        if (parts.isNullOrEmpty()) {
            return
        }

        parts.forEachIndexed { index, messagePart ->
            val nextMessagePart = parts.getOrNull(index + 1)
            // Looks one part ahead; the last part has no next part, so isNextText is false for it.
            val isNextText = nextMessagePart?.type?.isText ?: false
            // True for any non-text part after the first. For the parts text, video, text, the
            // video at index 1 gets forceShowAvatar true and isNextText true.
            val forceShowAvatar = !(messagePart.type.isText || index == 0)

            // Any part that is neither a sticker nor a video gets a text view.
            if (messagePart.type.isSticker) {
                addView(
                    StickerMessageView(
                        context, messagePart.text,
                        forceShowAvatar, isNextText, textListener
                    )
                )
            } else if (messagePart.type.isVideo) {
                addView(
                    VideoPartView(
                        context, messagePart.text, forceShowAvatar, isNextText,
                        textSize, typeface, textListener
                    )
                )
            } else {
                addView(
                    TextMessageView(
                        context, messagePart.text, onlyEmoji, colorText, linkColor,
                        codeColor, codeBgColor, quoteBlockColor,
                        if (onlyEmoji) {
                            emojiTextSize
                        } else {
                            textSize
                        },
                        typeface, textListener
                    )
                )
            }
        }
    }

    fun setSide(outgoing: Boolean) {
        this.outgoing = outgoing
    }

    fun setTheme(theme: HCChatAreaTheme) {
        // Reads outgoing, so setSide() must be called first; each property stores a colour
        // resource id.
        colorText = if (outgoing) theme.outcomingBubbleTextColor else theme.incomingBubbleTextColor
        linkColor = if (outgoing) theme.outcomingBubbleLinkColor else theme.incomingBubbleLinkColor
        codeColor = if (outgoing) theme.outcomingMarkdownCodeTextColor else theme.incomingMarkdownCodeTextColor
        codeBgColor = if (outgoing) theme.outcomingMarkdownCodeBackgroundColor else theme.incomingMarkdownCodeBackgroundColor
        quoteBlockColor = if (outgoing) theme.outcomingBlockQuoteColor else theme.incomingBlockQuoteColor
    }

}
