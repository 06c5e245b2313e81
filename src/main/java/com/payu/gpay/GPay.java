/*
 * Entry point for Google Pay payments, used through one shared GPay instance. Availability checks
 * and payments each go to a new PaymentRequest, so this class keeps no per-payment state. The
 * makePayment overloads all lead to the six-argument one. That overload first records the payment
 * mode in GPayCallbackHolder.SINGLETON and only then starts the request. The shortest overload
 * also forwards each GPay callback event to whatever UpiSession.SINGLETON.callback holds when the
 * event fires.
 */
package com.payu.gpay;

import android.app.Activity;
import android.view.View;

import com.payu.gpay.callbacks.PayUGPayCallback;
import com.payu.gpay.utils.GPayCallbackHolder;
import com.payu.gpay.utils.PaymentMode2;
import com.payu.upisdk.UpiSession;
import com.payu.upisdk.callbacks.PayUUPICallback;

public class GPay {
  public static String upi_sdk_version;
  public static String cb_version_name;

  private GPay() {
  }

  private static GPay instance = null;

  /**
   * Creates the instance lazily. The lock on GPay.class makes concurrent first calls share one
   * object instead of each building its own.
   */
  public static GPay getInstance() {
    synchronized (GPay.class) {
      if (instance == null) {
        instance = new GPay();
      }
      return instance;
    }
  }

  public void checkForPaymentAvailability(final Activity activity,
                                          final PayUGPayCallback payUGPayCallback,
                                          final String txnId,
                                          final String merchantName,
                                          final String paymentId) {
    // Uses a new PaymentRequest on each call, and the outcome is reported to payUGPayCallback
    // rather than stored here.
    new PaymentRequest()
        .checkForPaymentAvailability(activity, payUGPayCallback, txnId, merchantName, paymentId);
  }

  /** The UPI SDK's call (by reflection, for bank code TEZ): the result goes to the UPI payment's callback. */
  public void makePayment(final Activity activity, String postData, final View view) {
    // Passes null plan details, so the call goes to the five-argument overload and then uses
    // PaymentMode2.CARDS_UPI_BOTH.
    makePayment(activity, postData, new PayUGPayCallback() {
      @Override
      public void onGpayErrorReceived(int errorCode, String errorMessage) {
        // Looks up the UPI callback when the event arrives, not when the payment starts. The event
        // goes to whichever callback the session holds at that moment and is dropped if none is
        // set. Every method below follows the same pattern.
        PayUUPICallback callback = UpiSession.SINGLETON.callback;
        if (callback != null) callback.onUpiErrorReceived(errorCode, errorMessage);
      }

      @Override
      public void onPaymentSuccess(String payuResponse, String merchantResponse) {
        PayUUPICallback callback = UpiSession.SINGLETON.callback;
        if (callback != null) callback.onPaymentSuccess(payuResponse, merchantResponse);
      }

      @Override
      public void onPaymentFailure(String payuResponse, String merchantResponse) {
        PayUUPICallback callback = UpiSession.SINGLETON.callback;
        if (callback != null) callback.onPaymentFailure(payuResponse, merchantResponse);
      }

      @Override
      public void onPaymentTerminate() {
        PayUUPICallback callback = UpiSession.SINGLETON.callback;
        if (callback != null) callback.onPaymentTerminate();
      }

      @Override
      public void onBackApprove() {
        PayUUPICallback callback = UpiSession.SINGLETON.callback;
        if (callback != null) callback.onBackApprove();
      }

      @Override
      public void onBackDismiss() {
        PayUUPICallback callback = UpiSession.SINGLETON.callback;
        if (callback != null) callback.onBackDismiss();
      }

      @Override
      public void onBackButton(android.app.AlertDialog.Builder builder) {
        PayUUPICallback callback = UpiSession.SINGLETON.callback;
        if (callback != null) callback.onBackButton(builder);
      }
    }, null, view);
  }

  public void makePayment(final Activity activity,
                          String paymentRequestJsonString,
                          final PayUGPayCallback payUGPayCallback,
                          String paymentPlanDetails,
                          final View view) {
    // Defaults the mode to CARDS_UPI_BOTH, which the six-argument overload stores before paying.
    makePayment(activity, paymentRequestJsonString, payUGPayCallback, paymentPlanDetails, view, PaymentMode2.CARDS_UPI_BOTH);
  }

  public void makePayment(final Activity activity,
                          String paymentRequestJsonString,
                          final PayUGPayCallback payUGPayCallback,
                          String paymentPlanDetails,
                          final View view,
                          PaymentMode2 paymentMode) {
    // Stores the mode in the shared holder before the PaymentRequest is created, so it is already
    // in place when the payment runs.
    GPayCallbackHolder.SINGLETON.setPaymentTypeForMerchant(paymentMode);
    new PaymentRequest()
        .makePayment(activity, paymentRequestJsonString, payUGPayCallback, paymentPlanDetails, view);
  }

}
