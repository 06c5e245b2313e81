package com.synevik.library.features.media.model.sort

/**
 * The order of the picker's folders and files.
 */
enum class SortType {
    BY_NAME
}
