/*
 * Base for each optional payment module: a subclass supplies its PaymentOption and the package of
 * the app it pays with. initPaymentInstance loads the module's class by name and calls its static
 * getInstance. checkForPaymentAvailability asks the PackageManager whether the app is installed,
 * adds the payment name to the session's shared set when it is, and reports the result either way.
 */
package com.payu.upisdk.wrapper;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.UpiSession;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.util.UpiUtils;

import java.lang.ref.WeakReference;

/**
 * One optional payment module (its main class loaded by name) and the app it pays with: it is
 * available when the app is installed.
 */
public abstract class PaymentWrapper {

    public PayUUPICallback callback;
    public Object paymentInstance;
    public WeakReference<Activity> activityReference;
    public UpiUtils upiUtils;
    public UpiConfig upiConfig;
    public PayUAnalytics analytics;

    abstract PaymentOption paymentOption();

    abstract String appPackage();

    /** The module's singleton, through its getInstance(). */
    public void initPaymentInstance() {
        try {
            // Any reflective failure leaves paymentInstance null: a missing class, a missing
            // getInstance, or an exception thrown inside getInstance.
            paymentInstance = Class.forName(paymentOption().getClassName()).getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            paymentInstance = null;
        }
    }

    public void checkForPaymentAvailability(Activity activity, String postData, String merchantKey, String txnId) {
        boolean available;
        try {
            // Throws NameNotFoundException when the app is not installed. Flags 0 ask for no extra
            // package details.
            activity.getPackageManager().getPackageInfo(appPackage(), 0);
            available = true;
        } catch (PackageManager.NameNotFoundException e) {
            available = false;
        }
        // Names are only ever added, so an earlier entry stays in the set even after a later check
        // finds the app missing.
        if (available) UpiSession.SINGLETON.availablePaymentTypes.add(paymentOption().getPaymentName());
        // This wrapper's own callback takes priority over the session's.
        PayUUPICallback listener = callback != null ? callback : UpiSession.SINGLETON.callback;
        if (listener != null) listener.isPaymentOptionAvailable(available, paymentOption());
    }
}
