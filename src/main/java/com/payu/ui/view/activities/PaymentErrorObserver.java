/*
 * Forwards an ErrorResponse from LiveData to the checkout listener registered on SdkUiInitializer,
 * then finishes the activity.
 */
package com.payu.ui.view.activities;

import androidx.lifecycle.Observer;

import com.payu.base.models.ErrorResponse;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

public final class PaymentErrorObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        ErrorResponse errorResponse = (ErrorResponse) obj;
        PayUCheckoutProListener checkoutProListener = SdkUiInitializer.INSTANCE.getCheckoutProListener();
        // If no listener is registered, the error is not delivered anywhere, but the activity
        // still finishes.
        if (checkoutProListener != null) {
            checkoutProListener.onError(errorResponse);
        }
        this.activity.finish();
    }

    public PaymentErrorObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
