/*
 * When expanded turns false, asks the view model to paginate at cardPosition, which must be
 * non-null.
 */
package com.payu.ui.view.fragments

import androidx.lifecycle.Observer

class ManageOptionsObserver(private val fragment: SavedCardsFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (!value) {
            fragment.viewModel?.paginate(fragment.cardPosition!!)
        }

    }
}
