/*
 * Turns text into a SpannableStringBuilder with a clickable span over each regex match of the
 * registered rules, and can install the result in a TextView. addRule and addColorRule append
 * rules in order and return this, so calls can be chained. linkify runs every pattern and keys
 * each match range to a new LinkSpan. It can then drop ranges lying inside another, and it sets
 * the spans shortest first. Each LinkSpan keeps its rule and uses it both for click handling and
 * for drawing.
 */
package com.synevik.library.debounce

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.collection.ArrayMap
import java.util.Random
import java.util.regex.Pattern

class TextLinkifier {
    abstract class SpanStyle(val color: Int) {
        abstract fun applyStyle(paint: TextPaint)
    }

    inner class LinkSpan(private val rule: LinkRule) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (rule.listener != null) {
                val spanned: Spanned = (widget as TextView).text as Spanned
                // Reads the span's own bounds back from the TextView's text, so the listener gets
                // the matched text as it currently stands. This requires the span to be attached
                // to that view's text.
                val link: CharSequence = spanned.subSequence(spanned.getSpanStart(this), spanned.getSpanEnd(this))
                rule.listener.onLinkClick(link.toString())
            }
            widget.invalidate()
        }

        override fun updateDrawState(ds: TextPaint) {
            if (rule.style != null) {
                rule.style.applyStyle(ds)
            }
        }
    }

    inner class LinkRule(val pattern: Pattern, val style: SpanStyle?, val listener: OnLinkClickListener?)

    private val rules = ArrayList<LinkRule>()

    private var underlineText = true
    private var removeOverlaps = false
    private var randomColors = false

    /**
     * Orders ranges by last minus first, so 0..3 (length 3) sorts before 2..10 (length 8).
     */
    private class LengthComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val r1: IntRange = o1 as IntRange
            val r2: IntRange = o2 as IntRange
            return compareValues(r1.last - r1.first, r2.last - r2.first)
        }
    }

    fun linkify(sequence: CharSequence): SpannableStringBuilder {
        val positions = ArrayMap<IntRange, LinkSpan>()

        for (rule: LinkRule in rules) {
            val matcher = rule.pattern.matcher(sequence)
            while (matcher.find()) {
                val startPos = matcher.start()
                val endPos = matcher.end()
                val linkSpan = LinkSpan(rule)

                // The range stores the exclusive match end as last, so a match of "abc" at 0 gives
                // the key 0..3. A later match with the same range replaces the earlier span in the
                // map, so the later rule wins.
                positions.put(IntRange(startPos, endPos), linkSpan)
            }
        }

        if (removeOverlaps) {
            val overlaps = LinkedHashSet<IntRange>()

            for (range in positions.keys) {
                for (test in positions.keys) {
                    // Only fully nested ranges are dropped. With 0..10 and 2..5, the inner 2..5
                    // goes, while partly overlapping ranges such as 0..5 and 3..8 both stay.
                    if (range != test && range.contains(test.first) && range.contains(test.last))
                        overlaps.add(test)
                }
            }

            for (r in overlaps)
                positions.remove(r)
        }

        val builder = SpannableStringBuilder(sequence)

        for (pos in positions.keys.sortedWith(LengthComparator<IntRange>())) {
            builder.setSpan(positions.get(pos), pos.first, pos.last, 0)
        }

        return builder
    }

    fun addColorRule(pattern: Pattern, styleColor: Int, listener: OnLinkClickListener?): TextLinkifier {
        val spanStyle = object : SpanStyle(styleColor) {
            override fun applyStyle(paint: TextPaint) {
                applyColor(paint)
            }

            fun applyColor(paint: TextPaint) {
                // Both flags are read from the outer instance each time the span is drawn. With
                // randomColors set, every draw picks a new opaque color whose green part is fixed
                // at 100.
                val paintColor = if (!this@TextLinkifier.randomColors) {
                    color
                } else {
                    val random = Random()
                    Color.argb(255, random.nextInt(256), 100, random.nextInt(256))
                }
                paint.color = paintColor
                paint.isUnderlineText = this@TextLinkifier.underlineText
            }
        }
        return addRule(pattern, spanStyle, listener)
    }

    fun addRule(pattern: Pattern, style: SpanStyle?, listener: OnLinkClickListener?): TextLinkifier {
        rules.add(LinkRule(pattern, style, listener))
        return this
    }

    fun applyTo(view: TextView) {
        view.text = linkify(view.text)
        // LinkMovementMethod is what forwards touches to the ClickableSpans; without it onClick is
        // never called.
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    interface OnLinkClickListener {
        fun onLinkClick(link: String)
    }
}
