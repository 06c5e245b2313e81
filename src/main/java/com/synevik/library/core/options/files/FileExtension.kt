/*
 * Pairs a display title with one or more file extensions as a Serializable value that compares by
 * content.
 */
package com.synevik.library.core.options.files

import java.io.Serializable

data class FileExtension(
    val title: String,
    val extensions: Array<String>
) : Serializable {

    constructor(title: String, extension: String) : this(title, arrayOf(extension))

    /**
     * An array compares by identity, so contentEquals is used instead; two instances with equal
     * titles and equal but separate extension arrays are then equal. hashCode below follows the
     * same rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FileExtension

        if (title != other.title) return false
        if (!extensions.contentEquals(other.extensions)) return false

        return true
    }

    override fun hashCode(): Int {
        return title.hashCode() * 31 + extensions.contentHashCode()
    }
}
