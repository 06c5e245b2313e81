/*
 * Applies each new card number limit to AddCardFragment's cardNumberInput by replacing its input
 * filters with a single LengthFilter, then trims any text that already reaches the limit.
 */
package com.payu.ui.view.fragments

import android.text.InputFilter
import androidx.lifecycle.Observer

class CardNumberMaxLengthObserver(private val fragment: AddCardFragment) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        val length = it as Int
        fragment.cardNumberInput.let { field ->
            field?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
        }
        // With a limit of 16 and 19 digits entered, the text becomes the first 16 and the cursor
        // moves to 16; a limit of 0 skips trimming.
        if (length > 0 && fragment.cardNumberInput?.text?.length!! >= length) {
            val content = fragment.cardNumberInput?.text?.toString()
            fragment.cardNumberInput?.setText(content?.substring(0, length))
            fragment.cardNumberInput?.setSelection(length)
        }
    }
}
