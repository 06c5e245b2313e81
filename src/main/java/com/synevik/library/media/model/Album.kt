/*
 * Models a media album as an Attachment that also holds its items, a date and a bucket id. The
 * display name follows the first item when there is one. Equality and hashing rest on the bucket
 * id plus the inherited name.
 */
package com.synevik.library.media.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class Album: Attachment {

    val items: MutableList<AlbumItem> = ArrayList()
    /**
     * When items exist, the stored value is ignored; when there are none, null reads as an empty
     * string.
     */
    var displayName: String? = null
        get() {
            return  if (items.isNotEmpty()) {
                items[0].getDisplayName()
            } else {
                field ?: ""
            }
        }
    var dateAdded: Long = 0
    /**
     * The ALL_PHOTOS_BUCKET_ID value reads as null. Because writeToParcel and equals go through
     * this getter, such an album is parcelled with a null bucket id and equals no other album.
     */
    var bucketId: String? = null
        get() {
            return  if (field == "ALL_PHOTOS_BUCKET_ID") { null } else { field }
        }

    constructor(): super()

    /**
     * Reads after the Attachment fields, in the order writeToParcel writes them. Items and
     * displayName are not parcelled, so an album read back has no items.
     */
    constructor(parcel: Parcel): super(parcel) {
        dateAdded = parcel.readLong()
        bucketId = parcel.readString()
    }

    fun addItem(id: Int, contentUri: String?, imageUri: String?, type: Int) {
        items.add(AlbumItem(id, contentUri, imageUri, type))
    }

    fun addItems(items: List<AlbumItem>?) {
        // A null list throws NullPointerException.
        this.items.addAll(items!!)
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Album) return false
        val isBucketIdCorrect = bucketId?.isNotBlank() == true
        val otherBucketIdCorrect = other.bucketId?.isNotBlank() == true
        return when {
            isBucketIdCorrect && otherBucketIdCorrect -> TextUtils.equals(bucketId, other.bucketId)
                    && name == other.name
            else -> false
        }
    }

    override fun hashCode(): Int {
        return if (TextUtils.isEmpty(bucketId)) {
            if (!TextUtils.isEmpty(name)) name?.hashCode() ?: 0 else 0
        } else if (TextUtils.isEmpty(name)) {
            bucketId?.hashCode() ?: 0
        } else {
            (bucketId?.hashCode() ?: 0) * 31 + (name?.hashCode() ?: 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeLong(dateAdded)
        parcel.writeString(bucketId)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<Album> {
            override fun createFromParcel(p: Parcel): Album {
                return Album(p)
            }

            override fun newArray(size: Int): Array<Album?> {
                return arrayOfNulls(size)
            }
        }
    }
}
