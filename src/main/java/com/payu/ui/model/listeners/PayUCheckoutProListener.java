package com.payu.ui.model.listeners;

import com.payu.base.models.ErrorResponse;

import java.util.HashMap;

/**
 * What the merchant app implements to get the result of a checkout and to make each hash the
 * payment server asks for.
 */
public interface PayUCheckoutProListener {

    /** @param response a map of "payuResponse" and "merchantResponse" */
    void onPaymentSuccess(Object response);

    void onPaymentFailure(Object response);

    void onPaymentCancel(boolean isTxnInitiated);

    void onError(ErrorResponse errorResponse);

    /**
     * @param map "hashString" to hash and "hashName" to answer under
     * @param hashGenerationListener gets {hashName: hash}
     */
    void generateHash(HashMap<String, String> map, PayUHashGenerationListener hashGenerationListener);
}
