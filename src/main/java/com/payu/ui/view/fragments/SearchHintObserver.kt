/*
 * Adds the search-hint drawable at the left of the net-banking search field, with payu_dimen_8dp
 * padding, when true is observed. A false value leaves the field unchanged, so the icon is never
 * removed here.
 */
package com.payu.ui.view.fragments

import androidx.lifecycle.Observer
import com.payu.ui.R

internal class SearchHintObserver<T>(private val fragment: NetBankingFragment) : Observer<T> {

    override fun onChanged(t: T) {
        val isHintVisible: Boolean = t as Boolean
        if (isHintVisible) {
            fragment.searchEditText?.run {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.payu_search_hint, 0, 0, 0)
                compoundDrawablePadding =
                    fragment.activity!!.resources.getDimension(R.dimen.payu_dimen_8dp)
                        .toInt()
            }
        }
    }
}
