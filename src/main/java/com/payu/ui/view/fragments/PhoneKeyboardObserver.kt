/*
 * On every change, whatever the value, hides the soft keyboard bound to NetBankingFragment's
 * searchEditText while its activity is neither finishing nor destroyed.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer

class PhoneKeyboardObserver(private val fragment: NetBankingFragment) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        if (fragment.activity != null && (!fragment.activity!!.isFinishing && !fragment.activity!!.isDestroyed)) {
            val imm =
                fragment.activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The token comes from searchEditText, not from the focused view.
            imm.hideSoftInputFromWindow(fragment.searchEditText?.windowToken, 0)
        }
    }
}
