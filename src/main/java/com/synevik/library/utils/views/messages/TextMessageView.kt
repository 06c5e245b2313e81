/*
 * Builds one styled text view from a message part. Colour, size and typeface are applied first.
 * The text is then either set as it is, or rendered through Markwon with a plugin that sets link,
 * code and quote colours and routes markdown link taps to onLinkClick. A TextLinkifier pass then
 * sends web addresses in the text through the same onLinkClick. Clicks and long clicks go to the
 * optional listener, so with a null listener they do nothing.
 */
package com.synevik.library.utils.views.messages

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.Patterns
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.synevik.library.debounce.TextLinkifier
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.core.MarkwonTheme

/**
 * A text part of a message, rendered as markdown in the bubble's colours. Links go to the
 * listener: mailto: links as e-mails, tel: links as phone numbers, the rest as links; web addresses
 * in plain text are links too.
 * Emoji-only text is shown as it is.
 */
@SuppressLint("ViewConstructor")
class TextMessageView(
    context: Context,
    text: String,
    onlyEmoji: Boolean,
    @ColorRes colorText: Int,
    @ColorRes linkColor: Int,
    @ColorRes codeColor: Int,
    @ColorRes codeBgColor: Int,
    @ColorRes quoteBlockColor: Int,
    textSize: Float,
    typeface: Typeface?,
    private val listener: HCMessageView.TextListener?
) : AppCompatTextView(context) {

    init {
        setTextColor(color(colorText))
        // A size of zero or less keeps the view's default text size; a positive size is taken as
        // pixels, not scaled units.
        if (textSize > 0f) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        typeface?.let { setTypeface(it) }
        if (onlyEmoji) {
            this.text = text
        } else {
            // The plugin is built for each view, so each part gets the colours passed to its own
            // constructor.
            Markwon.builder(context).usePlugin(object : AbstractMarkwonPlugin() {
                override fun configureTheme(builder: MarkwonTheme.Builder) {
                    builder.linkColor(color(linkColor))
                        .codeTextColor(color(codeColor))
                        .codeBackgroundColor(color(codeBgColor))
                        .blockQuoteColor(color(quoteBlockColor))
                }

                override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                    // Replaces Markwon's default link handling, so a tapped markdown link reaches
                    // the listener instead of being opened by the view itself.
                    builder.linkResolver { _, link -> onLinkClick(link) }
                }
            }).build().setMarkdown(this, text)
            // Runs after setMarkdown, so it works on the text Markwon has already set on this
            // view.
            TextLinkifier().addColorRule(Patterns.WEB_URL, color(linkColor), object : TextLinkifier.OnLinkClickListener {
                override fun onLinkClick(link: String) = this@TextMessageView.onLinkClick(link)
            }).applyTo(this)
        }
        setOnClickListener { listener?.onClick() }
        setOnLongClickListener {
            listener?.onPartLongClick()
            // Returning true consumes the long press, so it does not also count as a click.
            true
        }
    }

    private fun onLinkClick(link: String) {
        when {
            // The prefix is stripped before the value is handed on, so "tel:+123" reaches
            // onPhoneClick as "+123". The match is case-sensitive, so "TEL:" falls through to
            // onLinkClick.
            link.startsWith(MAILTO) -> listener?.onEmailClick(link.removePrefix(MAILTO))
            link.startsWith(TEL) -> listener?.onPhoneClick(link.removePrefix(TEL))
            else -> listener?.onLinkClick(link)
        }
    }

    private fun color(@ColorRes colorRes: Int) = ContextCompat.getColor(context, colorRes)

    private companion object {
        const val MAILTO = "mailto:"
        const val TEL = "tel:"
    }
}
