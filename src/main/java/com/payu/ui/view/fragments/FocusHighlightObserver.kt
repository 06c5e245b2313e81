/*
 * Reacts to a Boolean LiveData value. When the value is true, it highlights the fragment's
 * installment layout and recolors its select-installment text. A false value changes nothing.
 */
package com.payu.ui.view.fragments

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.payu.ui.R

class FocusHighlightObserver<T>(val fragment: AddCardFragment) :
    Observer<T> {

    override fun onChanged(value: T) {
        if (value as Boolean) {
            fragment.emiInstallmentLayout?.setBackgroundResource(
                R.drawable.payu_rounded_corner_image_for_edittext_highlighted
            )

            // The color lookup needs a Context, so the text keeps its color while the fragment is
            // detached.
            if (fragment.context != null) {
                AddCardFragment.getSelectInstallmentText(fragment)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            fragment.context!!,
                            R.color.payu_color_0d1b2e
                        )
                    )
            }
        }
    }
}
