/*
 * Reflects a Boolean LiveData value on the fragment's pay button: true makes it fully opaque and
 * clickable, while false dims it to half opacity and disables it.
 */
package com.payu.ui.view.fragments

import androidx.lifecycle.Observer

class EnabledStateObserver<T>(val fragment: AddCardFragment) :
    Observer<T> {

    override fun onChanged(value: T) {
        (value as Boolean).run {
            if (this) {
                val payButton = AddCardFragment.getPayButton(fragment)
                payButton?.alpha = 1F
                payButton?.isEnabled = true
            } else {
                val payButton = AddCardFragment.getPayButton(fragment)
                payButton?.alpha = 0.5F
                payButton?.isEnabled = false
            }
        }
    }
}
