/*
 * Enables the WalletFragment's verifyNumber view with the primary text color when the observed
 * flag is true, and disables it with the payu_color_8f9dbd color when it is false.
 */
package com.payu.ui.view.fragments

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.payu.ui.R

class ButtonEnabledObserver(val fragment: WalletFragment) : Observer<Boolean> {

    override fun onChanged(isButtonEnabled: Boolean) {

        // Both branches read fragment.context with !!, so a value that arrives while the fragment
        // is detached throws. A null verifyNumber only skips the change.
        if (isButtonEnabled) {
            fragment.verifyNumber?.isEnabled = true
            fragment.verifyNumber?.let {
                it.setTextColor(
                        ContextCompat.getColor(
                                fragment.context!!,
                                R.color.one_payu_colorPrimary
                        )
                )
            }
        } else {
            fragment.verifyNumber?.isEnabled = false
            fragment.verifyNumber?.let {
                it.setTextColor(
                        ContextCompat.getColor(
                                fragment.context!!,
                                R.color.payu_color_8f9dbd
                        )
                )
            }
        }

    }
}
