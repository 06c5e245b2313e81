/*
 * Carries the title, description and image resource id that ViewUtils.showTooltipModel renders.
 */
package com.payu.ui.model.models

data class ToolTipModel(var title: String?, var description: String?, var imageId: Int?)
