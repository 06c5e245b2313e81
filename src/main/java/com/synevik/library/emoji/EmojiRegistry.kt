/*
 * Looks up emoji by character, shortcode or alias, trying the simple key map first and then the
 * full list loaded from assets. load must run before find can return anything. replaceShortcodes
 * uses find to swap each :name: in a text.
 */
package com.synevik.library.emoji

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

internal object EmojiRegistry : EmojiEncoder() {
    private var emojiByKey = hashMapOf<String, Emoji>()
    private val emojiList = mutableListOf<Emoji>()
    private val simpleLoader = SimpleEmojiLoader()

    fun replaceShortcodes(text: String?): String? {
        if (text == null) return null

        return text.replace(Regex(":(\\S+?):")) {
            val emojiName = it.groups[1]?.value
            // A shortcode that finds nothing is removed from the text, not left in place.
            return@replace find(emojiName)?.emoji ?: ""
        }
    }

    fun load(context: Context) {
        // The simple map reloads on every call and sits outside the try, so a missing simple asset
        // throws out of load. The full list loads only once.
        simpleLoader.load(context)
        if (emojiByKey.isNotEmpty()) {
            return
        }

        try {
            val gson = GsonBuilder().enableComplexMapKeySerialization().setLenient().create()
            val json = context.assets.open("emoticons/emoji.json").bufferedReader().use { it.readText() }

            emojiList += gson.fromJson<List<Emoji>>(json, object : TypeToken<List<Emoji>>() {}.type)
            emojiByKey.putAll(emojiList.map { it.emoji to it })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun find(name: String?): Emoji? {
        if (name == null) return null

        val simple = simpleLoader.find(name)
        if (simple != null) {
            return Emoji().also {
                it.emoji = simple
            }
        }

        emojiByKey[name]?.let {
            return it
        }

        emojiByKey[""]?.let {
            return it
        }

        // A name wrapped in colons is cut down to its inner word before the alias scan, so
        // ":smile:" is scanned for as "smile".
        var scName = name
        val matcher = pattern.matcher(scName)
        if (matcher.find()) {
            scName = matcher.group(1) ?: ""
        }

        emojiList.forEach {
            if (scName in it.aliases) {
                return it
            }
        }

        return null
    }

    fun isEmoji(name: String?): Boolean {
        return name != null && find(name) != null
    }
}
