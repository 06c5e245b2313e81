package com.synevik.library.ui.helpers

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.annotation.StringRes

object StringUtils {

    fun getInitials(name: String?, uppercase: Boolean = true): String {
        return if (name.isNullOrBlank()) {
            "?"
        } else {
            var initials = ""
            // Splits on single spaces and drops trailing empty pieces, so "john " gives ["john"].
            // Because the name is not blank, a non-empty piece remains and index 0 exists.
            val nameArray = name.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()

            initials += if (nameArray[0].isNotEmpty()) {
                nameArray[0][0].toString()
            } else {
                ""
            }

            // Two words give one letter each ("john smith" -> "JS"), and one word gives its first
            // two letters ("madonna" -> "MA"). A double space leaves piece 1 empty, so "john
            // smith" yields only "J".
            initials += if (nameArray.size > 1) {
                if (nameArray[1].isNotEmpty()) {
                    nameArray[1][0].toString()
                } else {
                    ""
                }
            } else {
                if (nameArray[0].length > 1) {
                    nameArray[0][1].toString()
                } else {
                    ""
                }
            }

            if (initials.isEmpty()) initials = "?"
            if (uppercase) initials.toUpperCase() else initials
        }
    }

    fun capitalize(str: String): String {
        if (str.isBlank()) return str

        val firstLetter = str.first().toUpperCase()

        if (str.length == 1) {
            return firstLetter.toString()
        }

        return firstLetter + str.substring(1)
    }

    fun formatWithSpans(
        context: Context,
        @StringRes resId: Int,
        vararg spans: Any
    ): Spanned {
        // getString formats with each argument's toString(), which drops spans. The loop then
        // finds each argument's text and puts the original CharSequence back in its place. The
        // cursor only moves forward, so each argument is matched after the previous match.
        // Non-CharSequence arguments only advance the cursor.
        val formatString = context.getString(resId, *spans)
        val resSpannable = SpannableStringBuilder(formatString)
        var startingPosition = 0
        spans.forEach { span ->
            val spanString = span.toString()
            startingPosition = resSpannable.indexOf(spanString, startingPosition)
            if (startingPosition != -1) {
                if (span is CharSequence) {
                    resSpannable.replace(startingPosition, startingPosition + spanString.length, span)
                }
                startingPosition += spanString.length
            }
        }
        return resSpannable
    }

    fun String?.ensureHttpScheme(): String? {
        if (this == null) return null
        if (this.matches("^(http[s]?://).+".toRegex())) {
            return this
        } else {
            val slashesRegex = "(/*).*".toRegex()
            return if (this.matches(slashesRegex)) {
                val firstGroup = slashesRegex.find(this)?.groups?.get(1)
                if (firstGroup != null) {
                    "http://${this.substring(firstGroup.range.last + 1)}"
                } else {
                    "http://$this"
                }
            } else {
                "http://$this"
            }
        }
    }
}
