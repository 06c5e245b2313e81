/*
 * Carries an image preview's url, sender and time to the previewer activity as a Parcelable;
 * writeToParcel and the private constructor must keep the same field order.
 */
package com.synevik.library.presentation.models.preview

import android.os.Parcel
import android.os.Parcelable

/** What the image previewer shows: the image, who sent it and when. */
class ImagePreviewModel(
    val url: String?,
    val showSenderName: Boolean,
    val senderName: String?,
    val timestamp: Long
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the flag comes back as an
     * int, where 1 means true and 0 means false.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(if (showSenderName) 1 else 0)
        parcel.writeString(senderName)
        parcel.writeLong(timestamp)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImagePreviewModel> {
            override fun createFromParcel(parcel: Parcel) = ImagePreviewModel(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ImagePreviewModel>(size)
        }
    }
}
