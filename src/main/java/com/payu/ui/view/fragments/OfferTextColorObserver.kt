/*
 * Resolves each observed color resource id and colors AddCardFragment's offerText with it;
 * requires an attached context.
 */
package com.payu.ui.view.fragments

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

class OfferTextColorObserver(private val fragment: AddCardFragment) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        fragment.offerText?.setTextColor(ContextCompat.getColor(fragment.context!!, it as Int))
    }
}
