/*
 * When the observed value is true, hides the soft keyboard for AddCardFragment's activity, unless
 * that activity is finishing or destroyed; false does nothing, and a non-Boolean value fails the
 * cast.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer

class KeyboardHideObserver(private val fragment: AddCardFragment) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        if (it as Boolean) {
            fragment.activity.let { activity ->
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    val imm =
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // With no focused view, a new View built on the activity supplies the window
                    // token.
                    imm.hideSoftInputFromWindow((activity.currentFocus
                        ?: View(activity)).windowToken, 0)
                }
            }
        }
    }
}
