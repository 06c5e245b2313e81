/*
 * Holds a flat map from key to emoji string, read from an asset JSON file. find returns null for a
 * key that is absent. Each load overwrites existing keys with the file's values.
 */
package com.synevik.library.emoji

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

internal class SimpleEmojiLoader {
    private val simpleMap = mutableMapOf<String, String>()

    fun find(key: String): String? {
        return simpleMap[key]
    }

    fun load(context: Context) {
        val gson = GsonBuilder().enableComplexMapKeySerialization().setLenient().create()
        val json = context.assets.open("emoticons/simple_emoji.json").bufferedReader().use { it.readText() }

        simpleMap.putAll(gson.fromJson<Map<String, String>>(json, object : TypeToken<Map<String, String>>() {}.type))
    }

    companion object

}
