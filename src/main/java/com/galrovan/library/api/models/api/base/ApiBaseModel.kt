package com.galrovan.library.api.models.api.base

import com.galrovan.library.api.models.video.base.VideoBaseModel

/** A video host: [key] is the regex fragment that its links match. */
open class ApiBaseModel<T : VideoBaseModel>(val key: String)
