package com.galrovan.library.api.models.video

import com.galrovan.library.api.models.video.base.VideoBaseModel

/** A video link's preview; the title "Not found" marks a link that has none. */
data class VideoModel(
    val videoId: String? = null,
    val imageUrl: String? = null,
    val title: String? = null,
    val videoUrl: String? = null,
    val siteName: String? = null
) : VideoBaseModel()
