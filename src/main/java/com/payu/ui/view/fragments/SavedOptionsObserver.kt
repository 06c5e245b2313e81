/*
 * Renders the quick-options area of the payment-options fragment from an observed QuickOptions
 * value. A missing or empty option list hides both the quick-options container and the unlock row.
 * A locked list shows the unlock row in place of the view-all link. Any other list is handed to
 * PaymentOptionsFragment.handlePaymentModes.
 */
package com.payu.ui.view.fragments

import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.QuickOptions

class SavedOptionsObserver<T>(private val fragment: PaymentOptionsFragment) : Observer<T> {

    override fun onChanged(t: T) {
        val quickOptions = t as QuickOptions?
        if (quickOptions != null && !quickOptions.options.isNullOrEmpty()) {
            if (quickOptions.isLocked()) {
                fragment.unlockSavedOptions?.visibility = VISIBLE
                fragment.viewAllView?.visibility = GONE
                fragment.unlockSavedOptions?.setBackgroundColor(
                    ContextCompat.getColor(
                        fragment.context!!,
                        R.color.payu_color_ffffff
                    )
                )
                // The unlock row reuses a generic payment-option item. Here its icon, name and
                // details views are filled with the lock drawable, the unlock prompt and the phone
                // from payUPaymentParams.
                fragment.unlockSavedOptions?.findViewById<ImageView>(R.id.ivPaymentOptionIcon)
                    ?.setImageDrawable(
                        fragment.context?.getDrawable(R.drawable.payu_lock)
                    )
                fragment.unlockSavedOptions?.findViewById<TextView>(R.id.tvPaymentOptionName)?.text =
                    fragment.context?.getString(R.string.payu_unlock_saved_options)
                fragment.unlockSavedOptions?.findViewById<TextView>(R.id.tvPaymentOptionDetails)?.text =
                    fragment.context?.getString(
                        R.string.of_user,
                        SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
                    )
                val offerText =
                    fragment.unlockSavedOptions?.findViewById<TextView>(R.id.tvOfferText)
                // The offer label of the reused item is hidden, so only the unlock prompt and the
                // phone show.
                offerText?.visibility = GONE
            } else
                PaymentOptionsFragment.handlePaymentModes(fragment, quickOptions)
        } else {
            fragment.quickOptionsContainer?.visibility = GONE
            fragment.unlockSavedOptions?.visibility = GONE
        }
    }
}
