/*
 * Describes a file by name, size, mime types and an icon drawable, and can be passed through a
 * Parcel. Equality and hashing use only the file name.
 */
package com.synevik.library.media.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.synevik.library.R

class FileAttachment: Parcelable {

    var fileName: String? = null
        private set
    /**
     * Only the Parcel constructor sets it; the other constructors leave it at 0.
     */
    var fileSize = 0
        private set
    var mimeTypes: Array<String?>? = null
        private set

    @DrawableRes
    var iconType = 0
        private set

    constructor()

    @DrawableRes
    fun getIconResource(): Int {
        // 0 means no icon was given, so the generic unknown-file drawable is used.
        return if (iconType == 0) {
            R.drawable.icon_file_unknown
        } else {
            iconType
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance never equals a FileAttachment.
        if (other == null || javaClass != other.javaClass) return false
        val that = other as FileAttachment
        return fileName == that.fileName
    }

    override fun hashCode(): Int {
        return fileName?.hashCode() ?: 0
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * iconType is not written, so a copy read from a Parcel has iconType 0 and shows the
     * unknown-file icon.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fileName)
        dest.writeInt(fileSize)
        dest.writeStringArray(mimeTypes)
    }

    constructor(`in`: Parcel) {
        fileName = `in`.readString()
        fileSize = `in`.readInt()
        mimeTypes = `in`.createStringArray()
    }

    constructor(fileName: String?, mimeTypes: Array<String?>?, @DrawableRes iconType: Int) {
        this.fileName = fileName
        this.mimeTypes = mimeTypes
        this.iconType = iconType
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * unpacking looks up.
     */
    companion object CREATOR : Parcelable.Creator<FileAttachment> {
        override fun createFromParcel(parcel: Parcel): FileAttachment {
            return FileAttachment(parcel)
        }

        override fun newArray(size: Int): Array<FileAttachment?> {
            return arrayOfNulls(size)
        }
    }

}
