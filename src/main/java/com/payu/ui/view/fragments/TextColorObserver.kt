/*
 * Sets verifiedText's color from an observed color resource id; a null color or context throws.
 */
package com.payu.ui.view.fragments

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

class TextColorObserver(private val fragment: WalletFragment) : Observer<Int?> {
    override fun onChanged(color: Int?) {
        fragment.verifiedText?.setTextColor(ContextCompat.getColor(fragment.context!!, color!!))
    }
}
