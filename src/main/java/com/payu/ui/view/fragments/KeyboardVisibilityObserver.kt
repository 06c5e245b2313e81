/*
 * Drives the soft keyboard for the wallet fragment's phone field from a Boolean LiveData value:
 * true hides the keyboard from the field's window, and false asks the input method manager to
 * toggle it on.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer

class KeyboardVisibilityObserver<T>(val fragment: WalletFragment) :
    Observer<T> {

    override fun onChanged(value: T) {
        if (value as Boolean) {
            val activity = fragment.activity!!
            val editText = fragment.phoneEditText
            // Skips the system call when the host activity is finishing or destroyed.
            if (!activity.isFinishing
                && !activity.isDestroyed
            ) {
                val inputMethodManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(editText?.windowToken, 0)
            }
        } else {
            val activity = fragment.activity!!
            if (!activity.isFinishing
                && !activity.isDestroyed
            ) {
                val inputMethodManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMethodManager?.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY
                )
            }
        }
    }
}
