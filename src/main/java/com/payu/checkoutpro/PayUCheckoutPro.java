/*
 * Starts the checkout UI through SdkUiInitializer and turns any exception thrown while starting
 * into an onError callback on the caller's listener. Each open overload funnels into startCheckout
 * on the shared INSTANCE. Two of them build a PayUbizApiLayer from the payment params, with or
 * without a PayUCheckoutProConfig, and the third takes a ready BaseApiLayer. The class holds no
 * state beyond INSTANCE.
 */
package com.payu.checkoutpro;

import android.app.Activity;

import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.layers.PayUbizApiLayer;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

/**
 * Entry point that starts the checkout UI; failures are reported to the listener.
 */
public final class PayUCheckoutPro {

    public static final PayUCheckoutPro INSTANCE = new PayUCheckoutPro();

    /**
     * The PayUbizApiLayer is built inside the try, so a failure in its constructor reaches the
     * listener as well as failures from startPayment.
     */
    public static final void open(Activity context, PayUPaymentParams paymentParams, PayUCheckoutProListener payUCheckoutProListener) {
        try {
            INSTANCE.startCheckout(context, new PayUbizApiLayer(context, paymentParams), payUCheckoutProListener);
        } catch (Exception e) {
            INSTANCE.sendError(e.getMessage(), payUCheckoutProListener);
        }
    }

    /**
     * The listener must be non-null because it is called directly. An exception with no message
     * gives an ErrorResponse whose message is null.
     */
    public final void sendError(String msg, PayUCheckoutProListener payUCheckoutProListener) {
        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.setErrorMessage(msg);
        payUCheckoutProListener.onError(errorResponse);
    }

    public static final void open(Activity context, PayUPaymentParams paymentParams, PayUCheckoutProConfig checkoutProConfig, PayUCheckoutProListener payUCheckoutProListener) {
        try {
            INSTANCE.startCheckout(context, new PayUbizApiLayer(context, paymentParams, checkoutProConfig), payUCheckoutProListener);
        } catch (Exception e) {
            INSTANCE.sendError(e.getMessage(), payUCheckoutProListener);
        }
    }

    public final void startCheckout(Activity context, BaseApiLayer payUbizApiLayer, PayUCheckoutProListener payUCheckoutProListener) {
        SdkUiInitializer.INSTANCE.startPayment(context, payUbizApiLayer, payUCheckoutProListener);
    }

    /**
     * Despite its name, paymentParams here is an api layer that is already built, and it is passed
     * through unchanged.
     */
    public static final void open(Activity activity, BaseApiLayer paymentParams, PayUCheckoutProListener payUCheckoutProListener) {
        try {
            INSTANCE.startCheckout(activity, paymentParams, payUCheckoutProListener);
        } catch (Exception e) {
            INSTANCE.sendError(e.getMessage(), payUCheckoutProListener);
        }
    }
}
