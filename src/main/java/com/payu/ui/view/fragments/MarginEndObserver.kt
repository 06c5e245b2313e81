/*
 * Sets NetBankingFragment's searchButton end margin, in pixels, to each observed Int; the button's
 * layout params must be LinearLayout ones.
 */
package com.payu.ui.view.fragments

import android.widget.LinearLayout
import androidx.lifecycle.Observer

class MarginEndObserver(private val fragment: NetBankingFragment) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        val margin = it as Int
        fragment.searchButton?.let { button ->
            val params = button.layoutParams as LinearLayout.LayoutParams
            params.marginEnd = margin
            // The params are assigned back so the layout picks up the new margin.
            button.layoutParams = params
        }
    }
}
