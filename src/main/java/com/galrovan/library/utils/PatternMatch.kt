/*
 * Tests a nullable string against one regex joining every blocked item's key as alternatives; a
 * null string never matches.
 */
package com.galrovan.library.utils

import com.galrovan.library.api.registry.ApiBlockList

fun String?.isBlockedUrl(): Boolean {
    this?.let {
        val regex =
            ApiBlockList.getBlockedItems().joinToString("|", transform = ItemKeyMapper).toRegex()
        return regex.containsMatchIn(it)
    }
    return false
}
