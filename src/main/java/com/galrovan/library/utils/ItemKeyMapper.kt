/*
 * Function object that maps an API item to its key, usable wherever an (ApiBaseModel) -> String
 * lambda is expected.
 */
package com.galrovan.library.utils

import com.galrovan.library.api.models.api.base.ApiBaseModel
import com.galrovan.library.api.models.video.base.VideoBaseModel

internal object ItemKeyMapper : (ApiBaseModel<out VideoBaseModel>) -> String {
    override fun invoke(item: ApiBaseModel<out VideoBaseModel>): String = item.key
}
