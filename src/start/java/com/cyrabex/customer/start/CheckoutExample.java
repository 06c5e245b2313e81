package com.cyrabex.customer.start;

import android.app.Activity;

import com.cyrabex.customer.standin.PaymentServer;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.util.HashMap;

/**
 * The merchant's part of a checkout, which the app leaves to its merchant: the payment's params,
 * and a listener that makes each hash the checkout asks for with the merchant's salt (here the
 * test salt of the stand-in payment server) and is told the result.
 */
public class CheckoutExample implements PayUCheckoutProListener {

    public static final String USER = "cyrabex:customer@cyrabex.example";

    public Object result;
    public ErrorResponse error;
    public Boolean cancelled;

    /** Opens checkout for a payment of amount by the test customer. */
    public static CheckoutExample open(Activity activity, String amount, String phone) {
        PayUPaymentParams params = new PayUPaymentParams.Builder()
                .setIsProduction(false)
                .setKey(PaymentServer.KEY)
                .setTransactionId("txn" + System.currentTimeMillis())
                .setAmount(amount)
                .setProductInfo("Cyrabex order")
                .setFirstName("Asha")
                .setEmail("asha@cyrabex.example")
                .setPhone(phone)
                .setSurl("https://shop.cyrabex.example/payment/success")
                .setFurl("https://shop.cyrabex.example/payment/failure")
                .setUserCredential(USER)
                .build();
        PayUCheckoutProConfig config = new PayUCheckoutProConfig();
        config.setMerchantName("Cyrabex");
        CheckoutExample merchant = new CheckoutExample();
        PayUCheckoutPro.open(activity, params, config, merchant);
        return merchant;
    }

    @Override
    public void generateHash(HashMap<String, String> map, PayUHashGenerationListener hashGenerationListener) {
        HashMap<String, String> hash = new HashMap<>();
        hash.put(map.get("hashName"), PaymentServer.hash(map.get("hashString")));
        hashGenerationListener.onHashGenerated(hash);
    }

    @Override
    public void onPaymentSuccess(Object response) {
        result = response;
    }

    @Override
    public void onPaymentFailure(Object response) {
        result = response;
    }

    @Override
    public void onPaymentCancel(boolean isTxnInitiated) {
        cancelled = isTxnInitiated;
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        error = errorResponse;
    }
}
