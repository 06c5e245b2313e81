/*
 * Shows the CVV tooltip of the add-card fragment, anchored on its CVV icon, whenever a non-null
 * ToolTipModel is observed; null values are ignored.
 */
package com.payu.ui.view.fragments

import androidx.lifecycle.Observer
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.ViewUtils

internal class IconImageObserver<T>(private val fragment: AddCardFragment) : Observer<T> {

    override fun onChanged(t: T) {
        (t as ToolTipModel?)?.let { toolTipModel ->
            ViewUtils.instance.showTooltipModel(
                fragment.activity!!,
                fragment.ivToolTipCvv!!,
                null,
                toolTipModel
            )
        }
    }
}
