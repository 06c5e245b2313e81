@file:JvmName("AttachmentUtilsKt")

package com.synevik.library.ui.helpers

import android.content.Context
import com.galrovan.library.utils.isBlockedUrl
import com.synevik.library.R
import com.synevik.library.images.extractUuid
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

private const val imagePattern = "(png|jpg|jpeg|gif|svg)"

/**
 * Returns a label with an emoji for an image, file or video attachment, otherwise [s] itself
 * */
@JvmOverloads
internal fun Context.attachmentLabel(s: String?, type: String? = "", mime: String = ""): String? =
    when {
        // The match is case-sensitive: "a.png" is an image but "a.PNG" is not, unless mime or type
        // says image.
        s?.contains(Regex(".+\\.$imagePattern\\b")) == true || mime.contains(Regex(imagePattern)) ||
                (type == "image") -> {
            "🖼️ ${getString(R.string.hc_attachment_image)}"
        }

        extractUuid(s) != null || type == "file" -> {
            "📎 ${getString(R.string.hc_attachment_file)}"
        }

        s?.isBlockedUrl() == true -> {
            "🎞 ${getString(R.string.hc_attachment_video)}"
        }

        else -> {
            // The input comes back unchanged, including null.
            s
        }
    }

internal fun getMimeType(path: String): String {
    Regex("(?:\\!\\[[\\w ]+\\][\\(]?)?((?:http[s]?:\\/\\/)?[\\S]+\\.(?:png|jpg|jpeg|gif|svg))[\\)]?[\\S]*")
        .find(path.toLowerCase())?.run { return@getMimeType "image/*" }
    return "file/*"
}

internal fun createRequestBody(file: File): RequestBody = RequestBody.create(MediaType.parse(getMimeType(file.path)), file)
