/*
 * Renders markdown into styled Spanned text and formats byte counts. setMarkdownText goes through
 * renderMarkdown, which builds a fresh Markwon instance on every call. That instance is themed
 * from a ChatLinkStyle's color resources and hands soft line breaks to LineBreakRenderer.
 */
package com.synevik.library.ui.helpers

import android.content.Context
import android.text.Spanned
import android.widget.TextView
import com.synevik.library.debounce.ChatLinkStyle
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.MarkwonTheme
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow
import org.commonmark.node.SoftLineBreak

object TextFormatUtils {

    fun renderMarkdown(context: Context, style: ChatLinkStyle, text: String): Spanned {
        return Markwon.builder(context).let {
            it.usePlugin(object : AbstractMarkwonPlugin() {
                override fun configureTheme(builder: MarkwonTheme.Builder) {
                    builder.linkColor(context.getColorCompat(style.linkColor))
                        .codeBackgroundColor(context.getColorCompat(style.highlightColor))
                        .codeTextColor(context.getColorCompat(style.textColor))
                        .blockQuoteColor(context.getColorCompat(style.underlineColor))
                        .blockQuoteWidth(6)
                }

                override fun configureVisitor(builder: MarkwonVisitor.Builder) {
                    // Single newlines inside a paragraph become forced new lines instead of
                    // getting Markwon's default soft-break rendering.
                    builder.on(SoftLineBreak::class.java, LineBreakRenderer)
                }
            })
        }.build().toMarkdown(text)
    }

    fun Long.formatFileSize(si: Boolean = true): String {
        val unit = if (si) 1000 else 1024
        if (this < unit) return "$this B"
        // exp is the unit power. 1536 with si = false gives exp 1, prefix "Ki" and "1.5 KiB"; 1500
        // with si = true gives "1.5 kB". Values below one unit, negatives included, print as plain
        // bytes.
        val exp = (ln(this.toDouble()) / ln(unit.toDouble())).toInt()
        val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i"
        return String.format(
            Locale.ENGLISH,
            "%.1f %sB",
            this / unit.toDouble().pow(exp.toDouble()),
            pre
        )
    }

    @JvmStatic
    fun setMarkdownText(textView: TextView, markdownText: String?, style: ChatLinkStyle) {
        if (markdownText == null) {
            textView.text = markdownText
            return
        }
        val markdown = renderMarkdown(textView.context, style, markdownText)
        // If rendering yields empty text, the raw string is shown instead.
        if (markdown.isNotEmpty()) {
            textView.text = markdown
        } else {
            textView.text = markdownText
        }
    }
}
