/*
 * Adapts the Upi singleton for callers that supply a java.lang.reflect.InvocationHandler and plain
 * strings or a Bundle instead of SDK types. Each call hands Upi the single PayUUPICallback held in
 * callback. That object runs the base class behaviour where it calls super, logs some events, and
 * forwards every event to callbackInterface, a dynamic proxy whose method calls all arrive at the
 * handler's invoke. The makePayment overloads build a UpiConfig from their arguments and pass it
 * on, and verifyVpa reaches the validity check held in the session.
 */
package com.payu.upisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.callbacks.PayUUPICallbackInterface;
import com.payu.upisdk.upi.IValidityCheck;
import com.payu.upisdk.util.PayuLogger;
import com.payu.upisdk.util.UpiUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class UpiWrapper {
    public Upi upi;
    public PayUUPICallbackInterface callbackInterface;

    /**
     * Every override forwards to callbackInterface, which the constructor sets; onVpaEntered and
     * the String isPaymentOptionAvailable skip the base class, while the others call super first.
     */
    public PayUUPICallback callback = new PayUUPICallback() {

        @Override
        public void onPaymentSuccess(String payuResult, String merchantResponse) {
            super.onPaymentSuccess(payuResult, merchantResponse);

            PayuLogger.log("Class Name: " + getClass().getCanonicalName()
                    + "onPaymentSuccess  upisdk/upiwrapper" + " payuResult " + payuResult + "  merchamtResponse  " + merchantResponse);

            callbackInterface.onPaymentSuccess(payuResult, merchantResponse);
        }

        @Override
        public void onPaymentFailure(String payuResult, String merchantResponse) {
            super.onPaymentFailure(payuResult, merchantResponse);
            PayuLogger.log("Class Name: " + getClass().getCanonicalName()
                    + "onPaymentFailure  upisdk/upiwrapper" + " payuResult " + payuResult + "  merchamtResponse  " + merchantResponse);
            callbackInterface.onPaymentFailure(payuResult, merchantResponse);
        }

        @Override
        public void onPaymentTerminate() {
            super.onPaymentTerminate();
            callbackInterface.onPaymentTerminate();
        }

        @Override
        public void onVpaEntered(String vpa, IValidityCheck validityCheck) {
            PayuLogger.log("Class Name: " + getClass().getCanonicalName()
                    + "onVpaEntered upisdk/Upiwrapper" + " vpa " + vpa);
            callbackInterface.onVpaEntered(vpa, validityCheck);
        }

        @Override
        public void onUpiErrorReceived(int errorCode, String errorMessage) {
            super.onUpiErrorReceived(errorCode, errorMessage);
            callbackInterface.onUpiErrorReceived(errorCode, errorMessage);
        }

        @Override
        public void isPaymentOptionAvailable(boolean isPaymentOptionAvailable, String paymentType) {
            PayuLogger.log("Class Name: " + getClass().getCanonicalName()
                    + "isPaymentOptionAvailable upisdk/upiwrapper" + " isAvailable " + isPaymentOptionAvailable + "  PaymentType " + paymentType);
            callbackInterface.isPaymentOptionAvailable(isPaymentOptionAvailable, paymentType);
        }

        @Override
        public void isPaymentOptionAvailable(boolean isPaymentOptionAvailable, PaymentOption paymentOption) {
            super.isPaymentOptionAvailable(isPaymentOptionAvailable, paymentOption);
            // The PaymentOption is turned into its payment name, so on this path the handler
            // receives the String form.
            callbackInterface.isPaymentOptionAvailable(isPaymentOptionAvailable, paymentOption.getPaymentName());
        }

        @Override
        public void onBackApprove() {
            super.onBackApprove();
            callbackInterface.onBackApprove();
        }

        @Override
        public void onBackDismiss() {
            super.onBackDismiss();
            callbackInterface.onBackDismiss();
        }

        @Override
        public void onBackButton(AlertDialog.Builder builder) {
            super.onBackButton(builder);
            callbackInterface.onBackButton(builder);
        }
    };

    public UpiWrapper(InvocationHandler handler) {
        // Proxy.newProxyInstance routes each PayUUPICallbackInterface method call to
        // handler.invoke with the Method and its arguments, defining the proxy class in the
        // interface's own class loader.
        callbackInterface = (PayUUPICallbackInterface) Proxy.newProxyInstance(
                PayUUPICallbackInterface.class.getClassLoader(),
                new Class[]{PayUUPICallbackInterface.class},
                handler);

        upi = Upi.getInstance();
    }

    public void checkForPaymentAvailability(Context context, String postData, String transactionID, String paymentType, String merchantKey) {
        Upi upi = this.upi;
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        PayUUPICallback callback = this.callback;
        PayuLogger.log("Class Name: " + Upi.class.getCanonicalName() + "CheckPayment payment Type " + paymentType);
        UpiUtils.configureServiceUrls(new WeakReference<>(activity).get());
        PaymentOption paymentOption = null;
        UpiSession.SINGLETON.callback = callback;
        // paymentType is matched case-sensitively against five strings, e.g. 'upi' gives
        // UPI_COLLECT but 'UPI' or 'tez' give null; a null option makes
        // Upi.checkForPaymentAvailability's switch throw NullPointerException, and a null
        // paymentType throws here.
        switch (paymentType) {
            case "INTENT":
                paymentOption = PaymentOption.UPI_INTENT;
                break;
            case "SAMPAY":
                paymentOption = PaymentOption.SAMSUNGPAY;
                break;
            case "TEZ":
                paymentOption = PaymentOption.TEZ;
                break;
            case "upi":
                paymentOption = PaymentOption.UPI_COLLECT;
                break;
            case "PPINTENT":
                paymentOption = PaymentOption.PHONEPE;
                break;
            default:
                break;
        }
        upi.checkForPaymentAvailability(activity, paymentOption, callback, postData, merchantKey, transactionID);
    }

    public void makePayment(Activity activity, String payuPostData, Boolean isPhonePeUserCacheEnabled, String paymentType,
            Integer merchantResponseTimeout, Integer gmsProviderUpdatedStatus, View progressDialogCustomView, String postUrl) {
        UpiConfig config = new UpiConfig();
        config.setMerchantResponseTimeout(merchantResponseTimeout);
        config.setPayuPostData(payuPostData);
        // Upi.makePayment replaces this paymentType with the bankcode parameter of the post data;
        // the merchant key and transaction ID come from the key and txnid parameters.
        config.setPaymentType(paymentType);
        config.setPostUrl(postUrl);
        config.setGmsProviderUpdatedStatus(gmsProviderUpdatedStatus);
        config.setPhonePeUserCacheEnabled(isPhonePeUserCacheEnabled);
        config.setTransactionID(UpiUtils.parseQueryParams(payuPostData).get("txnid"));
        config.setMerchantKey(UpiUtils.parseQueryParams(payuPostData).get("key"));
        config.setProgressDialogCustomView(progressDialogCustomView);
        upi.makePayment(callback, activity, config);
    }

    public void verifyVpa(String vpa) {
        UpiSession upiSession = UpiSession.SINGLETON;
        IValidityCheck iValidityCheck = upiSession.validityCheck;
        // Nothing happens until the session holds a validity check.
        if (iValidityCheck != null) {
            iValidityCheck.verifyVpa(vpa);
        }
    }

    public void makePayment(Activity activity, View progressDialogCustomView, Bundle extras) {
        UpiConfig config = new UpiConfig();
        // Bundle getters return 0, false or null for absent keys, so merchantResponseTimeout is
        // only set when positive and otherwise keeps whatever UpiConfig starts with.
        if (extras.getInt("merchantResponseTimeout") > 0) {
            config.setMerchantResponseTimeout(extras.getInt("merchantResponseTimeout"));
        }
        String payuPostData = extras.getString("payuPostData");
        config.setPayuPostData(payuPostData);
        config.setPaymentType(extras.getString("paymentType"));
        config.setPostUrl(extras.getString("postURL"));
        // An absent gmsProviderUpdatedStatus reads as 0, not -1, so it never triggers the API 19
        // error 1024 in Upi.makePayment.
        config.setGmsProviderUpdatedStatus(extras.getInt("gmsProviderUpdatedStatus"));
        config.setPhonePeUserCacheEnabled(extras.getBoolean("isPhonePeUserCacheEnabled"));
        config.setTransactionID(UpiUtils.parseQueryParams(payuPostData).get("txnid"));
        config.setMerchantKey(UpiUtils.parseQueryParams(payuPostData).get("key"));
        config.setProgressDialogCustomView(progressDialogCustomView);
        config.setDisableIntentSeamlessFailure(extras.getInt("disableIntentSeamlessFailure"));
        config.setPackageNameForSpecificApp(extras.getString("packageNameForSpecificApp"));

        UpiSession upiSession = UpiSession.SINGLETON;
        // The progress view goes into the session here as well as into the config; Upi.makePayment
        // stores it again only on its UPI activity path.
        upiSession.progressDialogCustomView = progressDialogCustomView;

        upi.makePayment(callback, activity, config);
    }
}
