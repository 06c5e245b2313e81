/*
 * Switches the card-number field of the add-card fragment between a normal state and an error
 * state, driven by an observed nullable String.
 */
package com.payu.ui.view.fragments

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.payu.ui.R

internal class OfferTextObserver<T>(private val fragment: AddCardFragment) : Observer<T> {
    override fun onChanged(t: T) {
        val errorResponse = t as String?
        if (errorResponse == null) {
            fragment.cardNumberLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
            fragment.offerText?.run {
                text = fragment.resources.getString(R.string.payu_offer_s)
                visibility = View.INVISIBLE
                setTextColor(ContextCompat.getColor(fragment.context!!, R.color.payu_color_0065ff))
            }
        } else {
            // Any non-null string, even an empty one, becomes the visible label text, set against
            // the payu_rounded_corner_image_red background.
            fragment.cardNumberLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_red)
            fragment.offerText?.run {
                text = errorResponse
                visibility = View.VISIBLE
                setTextColor(ContextCompat.getColor(fragment.context!!, R.color.payu_color_de350b))
            }
        }
    }
}
