package com.payu.ui

import android.app.Activity
import android.content.Intent
import com.payu.base.listeners.HashGenerationListener
import com.payu.base.models.BaseApiLayer
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.view.activities.CheckoutActivity

/**
 * Holds the api layer and the merchant's listener for the checkout screens, and opens them.
 */
object SdkUiInitializer {

    var apiLayer: BaseApiLayer? = null

    var checkoutProListener: PayUCheckoutProListener? = null

    /** The request waiting for the hash that the merchant is making. */
    var baseHashGenerationListener: HashGenerationListener? = null

    fun startPayment(activity: Activity, apiLayer: BaseApiLayer, listener: PayUCheckoutProListener) {
        this.apiLayer = apiLayer
        checkoutProListener = listener
        activity.startActivity(Intent(activity, CheckoutActivity::class.java))
    }
}
