/*
 * Splits text into typed ChatDialogPart pieces. Every regex match of every rule adds its start and
 * end as borders, and each pair of neighbouring borders becomes one segment. A segment takes a
 * rule's type only when it spans exactly one match; otherwise it takes defaultType.
 */
package com.synevik.library.debounce

import com.synevik.library.chat.data.messages.ChatDialogPart
import com.synevik.library.chat.data.messages.MessageType
import java.util.regex.Pattern

class TextSegmenter {
    inner class SegmentRule(val pattern: Pattern, val type: MessageType)

    private val rules = ArrayList<SegmentRule>()

    private var defaultType: MessageType = MessageType.NONE

    fun setDefaultType(type: MessageType): TextSegmenter {
        defaultType = type
        return this
    }

    fun addRule(pattern: Pattern, type: MessageType): TextSegmenter {
        rules.add(SegmentRule(pattern, type))
        return this
    }

    fun split(sequence: CharSequence): List<ChatDialogPart> {
        val positions = mutableMapOf<IntRange, MessageType>()
        val borders = sortedSetOf(0)

        for (rule in rules) {
            val matcher = rule.pattern.matcher(sequence)
            while (matcher.find()) {
                val startPos = matcher.start()
                val endPos = matcher.end()

                borders.add(startPos)
                borders.add(endPos)
                positions[IntRange(startPos, endPos)] = rule.type
            }
        }

        // Closes the last segment at the end of the text: "ab" with one match at 0..1 gives
        // borders 0, 1 and 2. Empty input leaves only border 0 and yields an empty list.
        if (borders.last() != sequence.length || sequence.length == 1) {
            borders.add(sequence.length)
        }

        // Each segment is trimmed, then dropped when it is blank or made only of literal
        // backslash-n pairs.
        return borders.zipWithNext()
            .map {
                val text = sequence.substring(it.first until it.second).trim()
                val type = positions[IntRange(it.first, it.second)] ?: defaultType
                ChatDialogPart(text, type)
            }
            .filterNot { it.text.isBlank() || it.text.matches("(\\\\n)*".toRegex()) }
    }
}
