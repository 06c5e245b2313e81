/*
 * Runs on every global layout pass of the saved-cards fragment and passes a height threshold to
 * its view model, then attaches SavedOptionLabelObserver to the view model's cardsOverflow. It
 * stores itself in fragment.layoutListener so that SavedOptionLabelObserver can unregister it
 * later. The ViewUtils thresholds it reads are the ones that observer writes back.
 */
package com.payu.ui.view.fragments

import android.view.ViewTreeObserver
import com.payu.ui.model.utils.ViewUtils

internal class GlobalLayoutListener(private val fragment: SavedCardsFragment) :
    ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Layout passes can fire many times, so this flag keeps a second label observer from being
     * attached.
     */
    private var labelObserverAdded = false

    override fun onGlobalLayout() {
        if (fragment.context != null) {
            fragment.layoutListener = this
            // Reuse a cached threshold when one exists, otherwise measure the layout
            if (fragment.hideAddCard) {
                val savedOptionsThreshold = ViewUtils.savedOptionsThreshold
                if (savedOptionsThreshold > 0)
                    fragment.viewModel?.updateViewMoreVisibility(savedOptionsThreshold)
                else
                    fragment.viewModel?.updateViewMoreVisibility(
                        fragment.transparentLayout?.measuredHeight!!.toInt()
                    )
            } else {
                val savedCardsThreshold = ViewUtils.savedCardsThreshold
                if (savedCardsThreshold > 0)
                    fragment.viewModel?.updateViewMoreVisibility(savedCardsThreshold)
                else
                    fragment.viewModel?.updateViewMoreVisibility(
                        fragment.transparentLayout?.measuredHeight!!.toInt()
                    )
            }
            val cardsOverflow = fragment.viewModel?.cardsOverflow
            if (!labelObserverAdded && cardsOverflow != null) {
                cardsOverflow.observe(fragment, SavedOptionLabelObserver(fragment))
                labelObserverAdded = true
            }
        }
    }
}
