/*
 * Shows the expiry tooltip of the add-card fragment when a non-null ToolTipModel is observed. The
 * tooltip view is built from the model's title and description.
 */
package com.payu.ui.view.fragments

import androidx.lifecycle.Observer
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.ViewUtils

class ImageLoadObserver<T>(private val fragment: AddCardFragment) : Observer<T> {

    override fun onChanged(t: T) {
        (t as ToolTipModel?)?.let { toolTipModel ->
            ViewUtils.instance.run {
                // Both the activity and the expiry icon must be present at this point. If either
                // is null, a NullPointerException is thrown before any tooltip is built.
                val activity = fragment.activity!!
                val tooltipIcon = fragment.ivToolTipExpiry!!
                // Showing a tooltip on a finishing activity would leak its window
                if (!activity.isFinishing && !activity.isDestroyed) {
                    showTooltip(
                        activity,
                        tooltipIcon,
                        null,
                        createTooltipView(
                            toolTipModel.title,
                            toolTipModel.description,
                            activity,
                            false,
                            null
                        )
                    )
                }
            }
        }
    }
}
