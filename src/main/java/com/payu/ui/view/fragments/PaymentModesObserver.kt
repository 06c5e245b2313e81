/*
 * Renders the fragment's other payment modes from a LiveData list. A null list hides the
 * other-options container and closes the host activity unless it is already finishing or
 * destroyed. A non-null list shows the checkout layout and binds the modes to the other-options
 * recycler.
 */
package com.payu.ui.view.fragments

import android.app.Activity
import android.view.View
import androidx.lifecycle.Observer
import com.payu.base.models.PaymentMode
import com.payu.ui.model.adapters.PaymentModeAdapter

class PaymentModesObserver<T>(val fragment: PaymentOptionsFragment) :
    Observer<T> {

    override fun onChanged(value: T) {
        (value as ArrayList<PaymentMode>?).run {
            if (this == null) {
                fragment.otherOptionsContainer?.visibility = View.GONE
                if (fragment.activity != null) {
                    val activity = fragment.activity as Activity
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.finish()
                    }
                }
            } else {
                // The checkout layout starts hidden in onCreateView and is made visible here once
                // modes arrive.
                fragment.checkoutOptionsLayout?.visibility = View.VISIBLE
                fragment.otherOptionsRecycler?.adapter =
                    PaymentModeAdapter(fragment.viewModel!!, this)
            }
        }
    }
}
