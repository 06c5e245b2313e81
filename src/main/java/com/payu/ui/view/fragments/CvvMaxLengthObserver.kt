/*
 * Applies each CVV length limit it observes to the fragment's CVV input, as that input's only
 * InputFilter.
 */
package com.payu.ui.view.fragments

import android.text.InputFilter
import androidx.lifecycle.Observer

class CvvMaxLengthObserver<T>(val fragment: AddCardFragment) : Observer<Any?> {

    override fun onChanged(cvvMaxLength: Any?) {
        val cvvMaxLength : Int? = cvvMaxLength as Int?
        fragment.cvvInput?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(cvvMaxLength!!))
    }
}
