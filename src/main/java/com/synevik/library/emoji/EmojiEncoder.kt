/*
 * Turns a string into text where characters above ASCII become numeric HTML entities, in hex or
 * decimal. It can also split supplementary characters into UTF-16 surrogate entities.
 */
package com.synevik.library.emoji

import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.floor

abstract class EmojiEncoder {
    @Transient val pattern = Pattern.compile(":(\\w+):")

    fun escape(str: String, hex: Boolean, surrogatePairs: Boolean): String {
        val result = StringBuilder()

        val l: Int = str.length
        // The loop walks char indexes, so at the low half of a surrogate pair codePointAt returns
        // that lone half. That half falls in the skipped range, so each supplementary character is
        // written once.
        for (i in 0 until l) {
            val code = str.codePointAt(i)
            when {
                code <= 0x80 -> result.appendCodePoint(code)

                // Skip extended ascii and surrogate halves
                code > 0x80 && code < 0x9f || code in 0xd800..0xdfff -> {
                }

                // Hex mode is checked first, so when hex is set, surrogatePairs has no effect.
                hex -> result.append("&#x").append(Integer.toHexString(code)).append(";")

                surrogatePairs && code >= 0x10000 -> {
                    // Splits the code point into UTF-16 halves written as decimal entities. For
                    // example, 0x1F600 gives 55357 and 56832, so the output is "&#55357;&#56832;".
                    val high = floor(((code - 0x10000) / 0x400).toDouble()) + 0xd800
                    val low = ((code - 0x10000) % 0x400 + 0xdc00).toDouble()
                    result.append("&#").append(String.format(Locale.ENGLISH, "%.0f", high)).append(";&#")
                        .append(String.format(Locale.ENGLISH, "%.0f", low)).append(";")
                }

                else -> result.append("&#").append(code).append(";")
            }
        }
        return result.toString()
    }
}
