package com.payu.ui.view.fragments

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.payu.ui.R

/**
 * Keeps WalletFragment's verifyNumber enabled state and its text colour in step, so the colour
 * always shows whether it can be tapped.
 */
class ButtonEnabledObserver(val context: WalletFragment) : Observer<Boolean> {

    override fun onChanged(isButtonEnabled: Boolean) {

        if (isButtonEnabled) {
            context.verifyNumber?.isEnabled = true
            context.verifyNumber?.let {
                // Throws if the fragment is detached when a value arrives.
                it.setTextColor(
                        ContextCompat.getColor(
                                context.context!!,
                                R.color.one_payu_colorPrimary
                        )
                )
            }
        } else {
            context.verifyNumber?.isEnabled = false
            context.verifyNumber?.let {
                it.setTextColor(
                        ContextCompat.getColor(
                                context.context!!,
                                R.color.payu_color_8f9dbd
                        )
                )
            }
        }

    }
}
