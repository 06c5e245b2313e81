/*
 * Shows the CVV tooltip over savedCardSheet for each non-null ToolTipModel emitted; null values
 * are ignored.
 */
package com.payu.ui.view.activities

import androidx.lifecycle.Observer
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.ViewUtils

internal class LogoObserver<T>(private val activity: CheckoutActivity) : Observer<T> {
    override fun onChanged(event: T?) {
        (event as ToolTipModel?)?.let {
            ViewUtils
                .showTooltipModel(activity, activity.cvvToolTip!!, activity.savedCardSheet, it)
        }
    }
}
