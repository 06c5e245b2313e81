package com.galrovan.library.api.models.video.base

/** What every video host's preview model is. */
abstract class VideoBaseModel
