/*
 * Base Parcelable for a media attachment with an id, a name and a url; id and url can be set only
 * through the constructors. Subclasses such as Album extend the parcel layout by writing after
 * super.writeToParcel.
 */
package com.synevik.library.media.model

import android.os.Parcel
import android.os.Parcelable

open class Attachment: Parcelable {

    var id: Int = 0
        private set
    var name: String? = null
    var url: String? = null
        private set

    constructor()

    constructor(id: Int, name: String?, url: String?) {
        this.id = id
        this.name = name
        this.url = url
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Attachment) return false
        // The url counts only when both sides have one; otherwise id alone decides. This keeps
        // equals consistent with hashCode, which uses only the id.
        return if (url != null && other.url != null) {
            id == other.id && url == other.url
        } else {
            id == other.id
        }
    }

    override fun hashCode(): Int {
        return id
    }

    /**
     * Must read id, name and url in exactly the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) {
        id = parcel.readInt()
        name = parcel.readString()
        url = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<Attachment> {
            override fun createFromParcel(`in`: Parcel): Attachment {
                return Attachment(`in`)
            }

            override fun newArray(size: Int): Array<Attachment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
