/*
 * Caps the wallet phone field's length at the observed Int by replacing all of its input filters
 * with a single LengthFilter.
 */
package com.payu.ui.view.fragments

import android.text.InputFilter
import androidx.lifecycle.Observer

class MaxLengthObserver<T>(val fragment: WalletFragment) :
    Observer<T> {

    override fun onChanged(value: T) {
        (value as Int?).let {
            fragment.phoneEditText?.let { editText ->
                val lengthFilter = InputFilter.LengthFilter(it!!)
                editText.filters = arrayOf<InputFilter>(lengthFilter)
            }
        }
    }
}
