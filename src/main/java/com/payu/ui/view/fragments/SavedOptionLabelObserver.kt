/*
 * When cardsOverflow reports true, takes the number of saved items to show from viewMoreThreshold
 * and caches it in ViewUtils for later layout passes. It then removes fragment.layoutListener so
 * GlobalLayoutListener stops, sets the title and paginates. A false value does nothing.
 */
package com.payu.ui.view.fragments

import android.app.Application
import androidx.lifecycle.Observer
import com.payu.ui.R
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.viewmodel.SavedCardsViewModel

class SavedOptionLabelObserver<T>(private val fragment: SavedCardsFragment) : Observer<T> {
    override fun onChanged(t: T) {
        val isPopulateList = t as Boolean
        if (isPopulateList) {
            val viewModel: SavedCardsViewModel? = fragment.viewModel
            fragment.cardPosition = viewModel?.viewMoreThreshold
            if (fragment.hideAddCard || fragment.showManageCards)
                // The hideAddCard and showManageCards modes share savedOptionsThreshold; plain
                // saved-cards mode uses savedCardsThreshold.
                ViewUtils.savedOptionsThreshold = fragment.cardPosition!!
            else ViewUtils.savedCardsThreshold = fragment.cardPosition!!
            fragment.transparentLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(fragment.layoutListener)
            viewModel?.apply {
                if (fragment.hideAddCard)
                    title.value = getApplication<Application>().getString(R.string.payu_saved_option)
                else
                    title.value = getApplication<Application>().getString(R.string.payu_saved_card)
            }
            viewModel?.paginate(fragment.cardPosition!!)
        }
    }
}
