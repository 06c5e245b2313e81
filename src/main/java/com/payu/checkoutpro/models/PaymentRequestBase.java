package com.payu.checkoutpro.models;

import com.payu.base.listeners.HashGenerationListener;

/**
 * Common base for api requests that are sent once their hash is generated.
 */
public abstract class PaymentRequestBase implements HashGenerationListener {
    
    /**
     * Final and shared by subclasses, which read the params and hand post data to the request.
     */
    public final com.payu.paymentparamhelper.a_2 params;
    public final com.payu.india.Model.g request;
    
    /**
     * Instantiates a new Payment request base.
     *
     * @param params the payment params
     * @param request the api request needed for each incoming request
     * @param any the listener object, cast by subclasses
     */
    public PaymentRequestBase(com.payu.paymentparamhelper.a_2 params, com.payu.india.Model.g request, Object any) {
        // The third argument is not stored here. Each subclass casts it to its own listener type
        // and keeps null if the type does not match.
        this.params = params;
        this.request = request;
    }
    
    /**
     * Send request.
     *
     * @param hash the hash
     */
    public abstract void sendRequest(String hash);
    
    /**
     * Gets command.
     *
     * @return the command
     */
    public abstract String getCommand();
}
