package com.payu.ui.view.activities

import android.app.Activity
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer

internal class KeyboardHideObserver<T>(private val activity: CheckoutActivity) : Observer<T> {
    override fun onChanged(it: T?) {
        // Only true hides the keyboard; false is ignored.
        val shouldHide = it as Boolean
        if (shouldHide) {
            // Skipped once the activity is finishing or destroyed.
            if (!activity.isFinishing && !activity.isDestroyed) {
                val imm: InputMethodManager =
                    activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                // Find the currently focused view, so we can grab the correct window
                // token from it.
                val view = activity.currentFocus
                ?: // If no view currently has focus, the window's decor view gives the token
                activity.window.decorView
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }
}
