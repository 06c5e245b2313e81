package com.synevik.library.media.model

/**
 * One image or file of an album: its content uri, its path on the device and its media type.
 */
class AlbumItem(val id: Int, val contentUri: String?, val imageUri: String?, val type: Int) {

    /**
     * The path of the item, which the picker's tiles show.
     */
    fun getDisplayName(): String? = imageUri
}
