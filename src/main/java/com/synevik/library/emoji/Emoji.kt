/*
 * Holds one emoji record that Gson parses from JSON, and carries it between Android components as
 * a Parcelable. Assigning emoji through its property also stores an HTML-entity copy made by the
 * inherited escape. The parcel is written and read in the same field order. Only the escaped form
 * of the character travels through the parcel, not emoji itself.
 */
package com.synevik.library.emoji

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Emoji() : EmojiEncoder(), Parcelable {
    @SerializedName("description")
    private var description: String = ""

    /**
     * Gson fills fields by reflection without calling this setter, so escapedEmoji stays null
     * after parsing until the property is assigned in code.
     */
    @SerializedName("emoji")
    var emoji: String = ""
        set(value) {
            field = value
            setEscapedEmoji(value)
        }

    @SerializedName("aliases")
    var aliases: List<String> = emptyList()

    @SerializedName("tags")
    private var tags: List<Any> = emptyList()

    @SerializedName("unicode_version")
    private var unicodeVersion: String = ""

    @SerializedName("ios_version")
    private var iosVersion: String = ""

    private var escapedEmoji: String? = null

    @Suppress("UNUSED")
    @SerializedName("category")
    private var category: String = ""

    @Suppress("UNUSED")
    private var name: String? = null

    @Suppress("UNUSED")
    private var shortName: String? = null

    @Suppress("UNUSED")
    private var altName: String? = null

    @Suppress("UNUSED")
    private var keywords: String? = null

    fun setEscapedEmoji(emoji: String) {
        this.escapedEmoji = escape(emoji, false, true)
    }

    override fun describeContents(): Int = 0

    /**
     * The order here must match the parcel constructor field by field, so a new field has to go at
     * the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(aliases)
        parcel.writeString(category)
        parcel.writeString(description)
        parcel.writeString(iosVersion)
        parcel.writeString(unicodeVersion)
        // When no escaped copy exists, this escapes emoji on the spot. It writes null when emoji
        // is empty as well.
        parcel.writeString(escapedEmoji ?: emoji.takeIf { it.isNotEmpty() }?.let { escape(it, false, true) })
        parcel.writeString(name)
        parcel.writeString(shortName)
        parcel.writeString(altName)
        parcel.writeString(keywords)
    }

    constructor(parcel: Parcel) : this() {
        aliases = parcel.createStringArrayList() ?: emptyList()
        category = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        iosVersion = parcel.readString() ?: ""
        unicodeVersion = parcel.readString() ?: ""
        escapedEmoji = parcel.readString()
        name = parcel.readString()
        shortName = parcel.readString()
        altName = parcel.readString()
        keywords = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<Emoji> {
        override fun createFromParcel(parcel: Parcel): Emoji {
            return Emoji(parcel)
        }

        override fun newArray(size: Int): Array<Emoji?> {
            return arrayOfNulls(size)
        }
    }
}
