/*
 * Turns a stored image reference into a URL for one of five uses: avatar, preview, file, original
 * or inline. buildUrl returns strings that already contain an http(s) image link unchanged.
 * Otherwise it dispatches on the action code to one builder, which uses the UUID found by
 * extractUuid for a CDN path or else embeds the raw string in a proxied path. JvmName and
 * JvmOverloads let Java callers use these as static ImageUrls methods with ext optional.
 */
@file:JvmName("ImageUrls")

package com.synevik.library.images

@JvmOverloads
fun buildUrl(action: Int, rawUrl: String?, ext: String? = null): String? {
    rawUrl ?: return null

    // Matches an http or https URL ending in .png, .jpg, .jpeg, .gif or .svg, optionally wrapped
    // in Markdown image syntax. A match anywhere in the string returns rawUrl unchanged.
    val fullHttpUrlPattern =
        "(?:\\!\\[[\\w ]+\\][\\(]?)?((?:http[s]?:\\/\\/)[^\\\\\\n\\s]+\\.(?:png|jpg|jpeg|gif|svg))[\\)]?[^,;\\s]*"
    if (fullHttpUrlPattern.toRegex().containsMatchIn(rawUrl)) return rawUrl

    // Codes outside 0 to 4 give null. A missing ext for code 4 becomes an empty string, so the
    // inline path ends right after "inline/yes/".
    return when(action) {
        0 -> avatarUrl(rawUrl)
        1 -> previewUrl(rawUrl)
        2 -> fileUrl(rawUrl)
        3 -> originalUrl(rawUrl)
        4 -> inlineUrl(rawUrl, ext ?: "")
        else -> null
    }
}

fun avatarUrl(originUrl: String): String? {
    // Blank input returns null in every builder. Example: a string containing a UUID gives a
    // 100x100 center-cropped path built on that UUID, while "photo.jpg" has no UUID and is
    // appended whole to the proxied path.
    if (originUrl.isBlank()) return null

    val id = extractUuid(originUrl)
    return if (id != null) {
        "http://ucarecdn.com/%s/-/scale_crop/100x100/center/".format(id)
    } else {
        "https://ucr.media-proxy.example/-/scale_crop/100x100/center/https://res.cloudinary.com/media-account/%s".format(originUrl)
    }
}

fun previewUrl(originUrl: String): String? {
    if (originUrl.isBlank()) return null

    val id = extractUuid(originUrl)
    return if (id != null) {
        "http://ucarecdn.com/%s/-/resize/x390/".format(id)
    } else {
        "https://ucr.media-proxy.example/https://res.cloudinary.com/media-account/%s".format(originUrl)
    }
}

fun originalUrl(originUrl: String): String? {
    if (originUrl.isBlank()) return null

    val id = extractUuid(originUrl)
    return if (id != null) {
        "http://ucarecdn.com/%s/".format(id)
    } else {
        "https://ucr.media-proxy.example/https://res.cloudinary.com/media-account/raw/upload/%s".format(originUrl)
    }
}

fun inlineUrl(originUrl: String, ext: String): String? {
    if (originUrl.isBlank()) return null

    val id = extractUuid(originUrl)
    return if (id != null) {
        "http://ucarecdn.com/%s/-/inline/yes/%s".format(id, ext)
    } else {
        "https://ucr.media-proxy.example/https://res.cloudinary.com/media-account/raw/upload/%s".format(originUrl)
    }
}

fun fileUrl(originUrl: String): String? {
    if (originUrl.isBlank()) return null

    val id = extractUuid(originUrl)
    return if (id != null) {
        "http://ucarecdn.com/%s/".format(id)
    } else {
        "https://ucr.media-proxy.example/https://res.cloudinary.com/media-account/%s".format(originUrl)
    }
}

fun extractUuid(url: String?): String? {
    url ?: return null

    // Only lowercase hex in 8-4-4-4-12 groups matches, so uppercase UUIDs return null. find takes
    // the first occurrence, and group 1 drops any trailing non-space text.
    val serverPattern = "([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})\\S*"
    return serverPattern.toRegex().find(url)?.groups?.get(1)?.value
}
