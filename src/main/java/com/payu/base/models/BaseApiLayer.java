/*
 * Defines the contract a payment backend implements: it holds the payment parameters and display
 * config, and subclasses supply the eight abstract operations. Every operation returns void, and
 * all but makePayment take a listener, so results reach callers through callbacks. The constructor
 * stores both inputs, and the accessors let callers swap them later.
 */
package com.payu.base.models;

import android.app.Activity;

import com.payu.base.listeners.BaseTransactionListener;
import com.payu.base.listeners.OnCardBinInfoListener;
import com.payu.base.listeners.OnDeleteSavedOptionListener;
import com.payu.base.listeners.OnEmiDetailsListener;
import com.payu.base.listeners.OnFetchImageListener;
import com.payu.base.listeners.OnFetchPaymentOptionsListener;
import com.payu.base.listeners.VerifyServiceListener;

/**
 * An abstract class that provides methods to make api calls.
 *
 */

public abstract class BaseApiLayer {

  /**
   * The constructor replaces this inline default because field initializers run first, so passing
   * a null config leaves config null.
   */
  public BaseConfig config = new BaseConfig();

  public PayUPaymentParams payUPaymentParams;

  public final BaseConfig getConfig() {
    return this.config;
  }

  /**
   * Does nothing here; subclasses may override it to clear their own state.
   */
  public void reset() {

  }

  public final void setConfig(BaseConfig config) {
    this.config = config;
  }

  public final PayUPaymentParams getPayUPaymentParams() {
    return this.payUPaymentParams;
  }

  public final void setPayUPaymentParams(PayUPaymentParams payUPaymentParams) {
    this.payUPaymentParams = payUPaymentParams;
  }

  public BaseApiLayer(PayUPaymentParams payUPaymentParams, BaseConfig config) {
    this.payUPaymentParams = payUPaymentParams;
    this.config = config;
  }

  /**
   * The ImageParam bundles the option, a card-scheme flag and a fallback drawable id, and the
   * result is handed to callback.
   */
  public abstract void getImageForPaymentOption(ImageParam imageParam, OnFetchImageListener callback);

  public abstract void fetchPaymentOptions(OnFetchPaymentOptionsListener callback);

  public abstract void getCardBinInfo(String cardBin, OnCardBinInfoListener callback);

  public abstract void verifyEligibilityAPI(PaymentOption paymentOption, VerifyServiceListener verifyServiceListener);

  /**
   * Takes no callback; the toolbar model travels with the payment model.
   */
  public abstract void makePayment(PaymentModel paymentModel, PayuToolbar toolbarTitle);

  public abstract void connectListener(Activity context, BaseTransactionListener baseSdkInterface);

  public abstract void emiDetails(OnEmiDetailsListener voucherDetailsInterface);

  public abstract void deleteSavedOption(PaymentOption paymentOption, OnDeleteSavedOptionListener callback);
}
