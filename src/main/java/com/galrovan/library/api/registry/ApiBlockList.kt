/*
 * Keeps a fixed list of video hosts, each given as a regex fragment that its links match.
 * getBlockedItems returns that same list on every call.
 */
package com.galrovan.library.api.registry

import com.galrovan.library.api.models.api.base.ApiBaseModel
import com.galrovan.library.api.models.video.VideoModel
import com.galrovan.library.api.models.video.base.VideoBaseModel

/** The video hosts whose links are shown as videos rather than as plain links. */
object ApiBlockList {
    /**
     * The dots are escaped so they match only a literal dot. youtube.com needs watch, embed or
     * shorts after it, while the other hosts match any path after the prefix.
     */
    private val items: List<ApiBaseModel<out VideoBaseModel>> = listOf(
        ApiBaseModel<VideoModel>("youtube\\.com/(watch|embed|shorts)"),
        ApiBaseModel<VideoModel>("youtu\\.be/"),
        ApiBaseModel<VideoModel>("vimeo\\.com/"),
        ApiBaseModel<VideoModel>("dailymotion\\.com/video/"),
        ApiBaseModel<VideoModel>("dai\\.ly/")
    )

    @JvmStatic
    fun getBlockedItems(): List<ApiBaseModel<out VideoBaseModel>> = items
}
