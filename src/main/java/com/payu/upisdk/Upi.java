/*
 * Entry points of the UPI SDK: a lazily created singleton checks whether a payment option can be
 * used, sends a command request, and starts a payment. Each public call first stores the caller's
 * PayUUPICallback in the shared UpiSession.SINGLETON, and makePayment also stores the UpiConfig
 * there, so later steps and getCommandResponse read both from the session. makePayment adds an
 * sdk_platform entry to the post data. It then either drives an app-specific wrapper (GPayWrapper,
 * PhonePeWrapper, IntentWrapper) or launches PaymentResponseUpiSdkActivity with the config.
 * checkForPaymentAvailability is meant to run before makePayment for the app-specific types,
 * because that path refuses any type other than TEZ that is not listed in the session's
 * availablePaymentTypes.
 */
package com.payu.upisdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.payuanalytics.analytics.PayUDeviceAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upiintent.PaymentResponseUpiSdkActivity;
import com.payu.upisdk.upiintent.UpiIntentProcessor;
import com.payu.upisdk.util.PayuLogger;
import com.payu.upisdk.util.UpiUtils;
import com.payu.upisdk.wrapper.GPayWrapper;
import com.payu.upisdk.wrapper.IntentWrapper;
import com.payu.upisdk.wrapper.PaymentWrapper;
import com.payu.upisdk.wrapper.PhonePeWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Upi {

    public static boolean isRecreating = false;

    /**
     * Read by makePayment, which copies it into the optional modules' static cb_version_name
     * fields and into the device analytics JSON; whatever it holds at that moment, including null,
     * is what they receive.
     */
    public static String cbVersion;

    /**
     * volatile so that a thread seeing a non-null value in getInstance also sees a fully
     * constructed Upi without taking the lock.
     */
    public static volatile Upi instance = null;

    public Upi() {
    }

    /**
     * Get single instance of Upi class
     * @return : Instance of Upi
     */
    public static Upi getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // second test inside the lock stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (Upi.class) {
                if (instance == null) {
                    Upi response = new Upi();
                    instance = response;

                    return response;
                }
            }
        }

        return instance;
    }


    /**
     * Initial call to SDK to verify Payment Option availability
     * @param activity activity object
     * @param paymentOption payment Option
     * @param listener listener
     * @param postData postdata
     * @param merchantKey merchant key
     * @param transactionID transaction id
     */
    public void checkForPaymentAvailability(Activity                      activity,
                                            PaymentOption                 paymentOption,
                                            PayUUPICallback listener,
                                            String                        postData,
                                            String                        merchantKey,
                                            String                        transactionID) {
        PayUAnalytics.getInstance(activity.getApplicationContext(), "local_cache_analytics");

        UpiUtils.configureServiceUrls(activity);

        // Without a merchant key nothing is checked and the listener gets only error 1022; the
        // listener is stored in the session only on the non-null path.
        if (merchantKey != null) {

            UpiSession upiSession = UpiSession.SINGLETON;
            upiSession.callback = listener;

            // UPI_COLLECT and UPI_INTENT are reported available at once with no device check; an
            // option matching no case gets no callback, and a null option makes this switch throw
            // NullPointerException.
            switch (paymentOption) {
                case UPI_COLLECT:
                    listener.isPaymentOptionAvailable(true, paymentOption);
                    break;
                case TEZ:
                    // For the three app-specific options the option's module must be present
                    // first; the inner switch repeats the outer case, so only the wrapper for the
                    // option being handled is built and then asked to run its own availability
                    // check.
                    if (UpiUtils.isPaymentOptionAvailable(paymentOption)) {
                        PaymentWrapper paymentWrapper = null;

                        switch (paymentOption) {
                            case TEZ:
                                paymentWrapper = new GPayWrapper();
                                break;
                            case PHONEPE:
                                paymentWrapper = new PhonePeWrapper();
                                break;
                            case SAMSUNGPAY:
                                if (upiSession.intentWrapper != null) {
                                    paymentWrapper = upiSession.intentWrapper;
                                } else {
                                    paymentWrapper = new IntentWrapper();
                                }
                                break;
                        }

                        paymentWrapper.checkForPaymentAvailability(activity, postData, merchantKey, transactionID);
                    } else {
                        // The error text is only looked up and sent while the activity is alive,
                        // but the not-available result on the next step is sent in every case, so
                        // the caller always gets an answer.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            listener.onUpiErrorReceived(1025, activity.getString(R.string.payu_gpay_module_is_not_imported));
                        }
                        listener.isPaymentOptionAvailable(false, paymentOption);
                    }
                    break;
                case PHONEPE:
                    if (UpiUtils.isPaymentOptionAvailable(paymentOption)) {
                        PaymentWrapper paymentWrapper = null;

                        switch (paymentOption) {
                            case TEZ:
                                paymentWrapper = new GPayWrapper();
                                break;
                            case PHONEPE:
                                paymentWrapper = new PhonePeWrapper();
                                break;
                            case SAMSUNGPAY:
                                if (upiSession.intentWrapper != null) {
                                    paymentWrapper = upiSession.intentWrapper;
                                } else {
                                    paymentWrapper = new IntentWrapper();
                                }
                                break;
                        }

                        paymentWrapper.checkForPaymentAvailability(activity, postData, merchantKey, transactionID);
                    } else {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            listener.onUpiErrorReceived(1025, activity.getString(R.string.payu_phonepe_module_is_not_imported));
                        }
                        listener.isPaymentOptionAvailable(false, paymentOption);
                    }
                    break;
                case SAMSUNGPAY:
                    if (UpiUtils.isPaymentOptionAvailable(paymentOption)) {
                        PaymentWrapper paymentWrapper = null;

                        switch (paymentOption) {
                            case TEZ:
                                paymentWrapper = new GPayWrapper();
                                break;
                            case PHONEPE:
                                paymentWrapper = new PhonePeWrapper();
                                break;
                            case SAMSUNGPAY:
                                if (upiSession.intentWrapper != null) {
                                    paymentWrapper = upiSession.intentWrapper;
                                } else {
                                    paymentWrapper = new IntentWrapper();
                                }
                                break;
                        }

                        // The IntentWrapper is kept in the session so that a later makePayment
                        // with bankcode sampay reuses the same instance; the cast holds because
                        // the SAMSUNGPAY case only ever yields an IntentWrapper.
                        upiSession.intentWrapper = (IntentWrapper) paymentWrapper;

                        paymentWrapper.checkForPaymentAvailability(activity, postData, merchantKey, transactionID);
                    } else {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            listener.onUpiErrorReceived(1025, activity.getString(R.string.payu_samsung_module_is_not_imported));
                        }
                        listener.isPaymentOptionAvailable(false, paymentOption);
                    }
                    break;
                case UPI_INTENT:
                    listener.isPaymentOptionAvailable(true, paymentOption);
                    break;

            }

        } else {
                listener.onUpiErrorReceived(1022, activity.getString(R.string.please_provide_merchant_key_in_manifest));
        }
    }

    /**
     * Sends the caller's post data as a POST to the session's web service URL on a background
     * thread, handing UpiIntentProcessor to the network task with the tag command_request. The
     * processor's command field is set from the command parameter when one is present. The URL
     * comes from the UpiConfig that makePayment stores in the session. A null listener or null
     * post data throws IllegalStateException.
     */
    public void getCommandResponse(Activity activity, String postData,
            PayUUPICallback listener) {
        UpiIntentProcessor upiIntentProcessor = new UpiIntentProcessor(activity);
        if (listener == null) {
            throw new IllegalStateException("PayUUPICallback must not be null");
        }

        if (postData == null) {
            throw new IllegalStateException("Postdata must not be null");
        }

        // A closing or destroyed activity ends the call silently, before the listener is stored
        // and with no callback.
        if (upiIntentProcessor.activity == null || upiIntentProcessor.activity.isFinishing()
                || upiIntentProcessor.activity.isDestroyed()) {
            return;
        }

        UpiSession upiSession = UpiSession.SINGLETON;
        upiSession.callback = listener;
        UpiUtils.configureServiceUrls(upiIntentProcessor.activity);

        PayUNetworkAsyncTaskData payUNetworkData = new PayUNetworkAsyncTaskData();
        payUNetworkData.setHttpMethod("POST");
        payUNetworkData.setPostData(postData);

        // The command parameter is parsed out of the post data; an absent or empty command leaves
        // the processor's command field as its constructor set it.
        if (!TextUtils.isEmpty(UpiUtils.parseQueryParams(postData).get("command"))) {
            upiIntentProcessor.command = UpiUtils.parseQueryParams(postData).get("command");
        }
        PayuLogger.log("Class Name: " + UpiIntentProcessor.class.getCanonicalName()
                + "Command Url " + upiSession.upiConfig.getWebServiceUrl());
        PayuLogger.log("Class Name: " + UpiIntentProcessor.class.getCanonicalName()
                + "Command Postdata " + postData);

        payUNetworkData.setUrl(upiSession.upiConfig.getWebServiceUrl());
        // No request is started, and no callback is made, when the web service URL is null.
        if (upiSession.upiConfig != null && upiSession.upiConfig.getWebServiceUrl() != null) {
            PayUNetworkAsyncTask networkAsyncTask = new PayUNetworkAsyncTask(upiIntentProcessor, "command_request");
            // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payUNetworkData);
        }
    }

    /**
     * Validates the config, tags the post data with this SDK's platform entry, and stores config
     * and listener in the session. It then branches on the bankcode parameter. App-specific types
     * are paid through a wrapper in this process, while UPI types (INTENT, INTTPV, upi, UPITPV,
     * TEZTPV, in any case) go to PaymentResponseUpiSdkActivity. Errors reach the listener or
     * session callback with codes 1021, 1022, 1024, 1025, 1004 or 1005.
     */
    public void makePayment(
            PayUUPICallback listener, Activity activity, UpiConfig config) {

        PayUAnalytics payUAnalytics = PayUAnalytics.getInstance(activity.getApplicationContext(), "local_cache_analytics");

        if (listener == null) {
            throw new IllegalStateException("PayUUPICallback must not be null");
        }

        if (config == null) {
            throw new IllegalStateException("Merchant info is null");
        }
        if (config.getMerchantKey() != null) {

            // The post data is split into a map of parameters so that sdk_platform can be read and
            // replaced before the string is rebuilt.
            HashMap<String, String> queryParamsMap = UpiUtils.parseQueryParams(config.getPayuPostData());
            String sdk_platfrom_data = "";

            if (queryParamsMap.containsKey("sdk_platform")) {
                sdk_platfrom_data = queryParamsMap.get("sdk_platform");
            }

            JSONArray jsonArray;

            // sdk_platform is kept as a JSON array: an existing value is parsed and this SDK's
            // object appended, so 'a=1' ends up as
            // 'a=1&sdk_platform=[{"platform":"android","name":"upisdk","version":"1.4.0"}]' (key
            // order aside), and an existing one-element array grows to two elements.
            try {
                if (!TextUtils.isEmpty(sdk_platfrom_data)) {
                    jsonArray = new JSONArray(sdk_platfrom_data);
                } else {
                    jsonArray = new JSONArray();
                }

                JSONObject platformJsonObje = new JSONObject();
                platformJsonObje.put("platform", "android");
                platformJsonObje.put("name", "upisdk");
                platformJsonObje.put("version", "1.4.0");

                jsonArray.put(platformJsonObje);

                queryParamsMap.put("sdk_platform", jsonArray.toString());
            } catch (JSONException e) {
                // An unparsable sdk_platform value is passed on unchanged
            }

            // The map is joined back into key=value pairs in HashMap iteration order, so parameter
            // order can differ from the original post data; the loop leaves a trailing '&'.
            StringBuilder postDataStringBuilder = new StringBuilder();
            Iterator iterator = queryParamsMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();

                postDataStringBuilder.append(key);
                postDataStringBuilder.append("=");
                postDataStringBuilder.append(queryParamsMap.get(key));
                postDataStringBuilder.append("&");
            }

            // The map always holds at least sdk_platform by now, so an '&' exists and the cut only
            // drops the final separator, e.g. 'a=1&sdk_platform=[...]&' becomes
            // 'a=1&sdk_platform=[...]'.
            String updatedPostdata = postDataStringBuilder.toString().substring(0, postDataStringBuilder.lastIndexOf("&"));

            config.setPayuPostData(updatedPostdata);

            // Config and listener go into the shared session before any branch, so the session
            // callback used by the wrappers below and the URL read by getCommandResponse belong to
            // this payment.
            UpiSession upiSession = UpiSession.SINGLETON;
            upiSession.upiConfig = config;

            upiSession.callback = listener;

            // The payment type is always taken from the bankcode parameter of the rewritten post
            // data, replacing any type the caller set on the config; the post data must carry a
            // bankcode because the type is dereferenced right after.
            config.setPaymentType(UpiUtils.parseQueryParams(config.getPayuPostData()).get("bankcode"));

            // Bankcodes outside this UPI set are app-specific payments handled in this process;
            // those inside it fall through to the activity launch further down.
            if (!(config.getPaymentType().equalsIgnoreCase("INTENT")
                    || config.getPaymentType().equalsIgnoreCase("INTTPV")
                    || config.getPaymentType().equalsIgnoreCase("upi")
                    || config.getPaymentType().equalsIgnoreCase("UPITPV")
                    || config.getPaymentType().equalsIgnoreCase("TEZTPV"))) {
                // TEZ is exempt; every other app-specific type must already be listed in the
                // session's availablePaymentTypes, otherwise a toast is shown, error 1021 is sent
                // and nothing is launched.
                if (!(config.getPaymentType().equalsIgnoreCase("TEZ")
                        || upiSession.availablePaymentTypes.contains(config.getPaymentType()))) {
                    Toast.makeText(activity, "Forget to call checkForPaymentAvailability for " + config.getPaymentType(), Toast.LENGTH_SHORT).show();
                    listener.onUpiErrorReceived(1021, "Forget to call checkForPaymentAvailability for " + config.getPaymentType());
                    return;
                }

                // Matching is on the lower-cased bankcode, so SAMPAY, TEZ and PPINTENT in any case
                // reach the three branches; any other value leaves paymentOption null.
                String paymentType = config.getPaymentType().toLowerCase();
                PaymentOption paymentOption = null;
                switch (paymentType) {
                    case "sampay":
                        paymentOption = PaymentOption.SAMSUNGPAY;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            // Reuses the IntentWrapper that checkForPaymentAvailability stored for
                            // SAMSUNGPAY when there is one, and makes a new one otherwise.
                            IntentWrapper samsungPayWrapper = upiSession.intentWrapper;
                            if (samsungPayWrapper == null) {
                                samsungPayWrapper = new IntentWrapper();
                            }
                            samsungPayWrapper.makePayment(activity, null);
                        }
                        break;
                    case "tez":
                        paymentOption = PaymentOption.TEZ;
                        PayuLogger.log("Class Name: " + UpiIntentProcessor.class.getCanonicalName()
                                + "Payment Started for TEZ >>> " + paymentOption.getPackageName());
                        if (UpiUtils.isPaymentOptionAvailable(paymentOption)) {
                            GPayWrapper gPayWrapper = new GPayWrapper();
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                try {
                                    // upiSession.callback was set to listener above, so the
                                    // wrapper reports to the same listener.
                                    PayUUPICallback sessionCallback = upiSession.callback;
                                    if (sessionCallback != null) {
                                        gPayWrapper.callback = sessionCallback;
                                    }
                                    // initPaymentInstance is only called while the wrapper has no
                                    // payment instance yet; the reflective call below needs it to
                                    // be non-null.
                                    if (gPayWrapper.paymentInstance == null) {
                                        gPayWrapper.initPaymentInstance();
                                    }
                                    gPayWrapper.activityReference = new WeakReference<>(activity);
                                    gPayWrapper.upiUtils = new UpiUtils();
                                    gPayWrapper.upiConfig = config;
                                    gPayWrapper.analytics = PayUAnalytics.getInstance(activity.getApplicationContext(),
                                            "local_cache_analytics");
                                    PayuLogger.log("Class Name: " + gPayWrapper.getClass().getCanonicalName()
                                            + " Postdata " + config.getPayuPostData());
                                    UpiUtils upiUtils = gPayWrapper.upiUtils;
                                    // The module's static cb_version_name and upi_sdk_version
                                    // fields are set by class name through
                                    // UpiUtils.setStaticField, so no compile-time reference to the
                                    // module is needed.
                                    upiUtils.setStaticField("com.payu.gpay.GPay", cbVersion, "cb_version_name");
                                    upiUtils.setStaticField("com.payu.gpay.GPay", "1.4.0", "upi_sdk_version");
                                    // The GPay module is optional, so it is invoked through reflection
                                    gPayWrapper.paymentInstance.getClass()
                                            .getMethod("makePayment", Activity.class, String.class, View.class)
                                            .invoke(gPayWrapper.paymentInstance, activity, config.getPayuPostData(),
                                                    config.getProgressDialogCustomView());
                                } catch (Exception e) {
                                    // Any failure here, including a missing method or an exception
                                    // thrown inside the module's makePayment, is only logged; the
                                    // listener is not told.
                                    PayuLogger.log("Class name " + GPayWrapper.class.getCanonicalName()
                                            + " Exception " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // When the module is absent, error 1025 goes to the session callback,
                            // which is the listener stored above.
                            PayUUPICallback sessionCallback = upiSession.callback;
                            if (sessionCallback != null) {
                                sessionCallback.onUpiErrorReceived(1025,
                                        activity.getString(R.string.payu_gpay_module_is_not_imported));
                            }
                        }
                        break;
                    case "ppintent":
                        paymentOption = PaymentOption.PHONEPE;
                        PayuLogger.log("Class Name: " + UpiIntentProcessor.class.getCanonicalName()
                                + "Payment Started for PhonePe >>> " + paymentOption.getPackageName());
                        PhonePeWrapper phonePeWrapper = new PhonePeWrapper();
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            try {
                                PayUUPICallback sessionCallback = upiSession.callback;
                                if (sessionCallback != null) {
                                    phonePeWrapper.callback = sessionCallback;
                                }
                                if (phonePeWrapper.paymentInstance == null) {
                                    phonePeWrapper.initPaymentInstance();
                                }
                                phonePeWrapper.activityReference = new WeakReference<>(activity);
                                phonePeWrapper.upiUtils = new UpiUtils();
                                phonePeWrapper.upiConfig = config;
                                phonePeWrapper.analytics = PayUAnalytics.getInstance(activity.getApplicationContext(),
                                        "local_cache_analytics");
                                PayuLogger.log("Class Name: " + phonePeWrapper.getClass().getCanonicalName()
                                        + " Postdata " + config.getPayuPostData());
                                UpiUtils upiUtils = phonePeWrapper.upiUtils;
                                // The module's makePayment is looked up with an extra Boolean
                                // parameter, filled from isPhonePeUserCacheEnabled on the config.
                                upiUtils.setStaticField("com.payu.phonepe.PhonePe", cbVersion, "cb_version_name");
                                upiUtils.setStaticField("com.payu.phonepe.PhonePe", "1.4.0", "upi_sdk_version");
                                // The PhonePe module is optional, so it is invoked through reflection
                                phonePeWrapper.paymentInstance.getClass()
                                        .getMethod("makePayment", Activity.class, String.class, Boolean.class,
                                                View.class)
                                        .invoke(phonePeWrapper.paymentInstance, activity, config.getPayuPostData(),
                                                config.isPhonePeUserCacheEnabled(), config.getProgressDialogCustomView());
                            } catch (Exception e) {
                                PayuLogger.log("Class name " + PhonePeWrapper.class.getCanonicalName()
                                        + " Exception " + e.getMessage());
                                e.printStackTrace();
                                // Unlike the TEZ branch, any exception while invoking the module
                                // reports error 1025 to the listener, whatever its cause.
                                listener.onUpiErrorReceived(1025,
                                        activity.getString(R.string.payu_phonepe_module_is_not_imported));
                            }
                        }
                        break;
                    default:
                        break;
                }

                // The launch event uses the chosen option's analytics key in lower case, e.g. a
                // key ABC gives the event 'abc' with action 'abc_launched'; nothing is logged
                // while the activity is closing.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    payUAnalytics.log(UpiUtils.buildEventJson(activity.getApplicationContext(),
                            paymentOption.getAnalyticsKey().toLowerCase(),
                            paymentOption.getAnalyticsKey().toLowerCase() + "_launched", config.getMerchantKey(),
                            config.getTransactionID()));
                }
            } else if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) && (config.getGmsProviderUpdatedStatus() == -1)) {
                // Only API 19 exactly is checked: a gmsProviderUpdatedStatus of -1 there stops UPI
                // payments with error 1024 before any activity starts.
                listener.onUpiErrorReceived(1024, activity.getString(R.string.please_enabled_gms_provider));
            } else {
                // For INTENT or INTTPV aimed at one app, the app must both be known to the package
                // manager and pass UpiUtils.isAppInstalled; the inner tests tell the two failures
                // apart, e.g. a package that is installed but fails isAppInstalled yields 1005,
                // and a missing one yields 1004.
                if ((config.getPaymentType().equalsIgnoreCase("INTENT")
                        || config.getPaymentType().equalsIgnoreCase("INTTPV"))
                        && !TextUtils.isEmpty(config.getPackageNameForSpecificApp())) {
                    if (!(isAppInstalledPackageManager(config.getPackageNameForSpecificApp(), activity)
                            && UpiUtils.isAppInstalled(config.getPackageNameForSpecificApp(), activity))) {
                        if (!isAppInstalledPackageManager(config.getPackageNameForSpecificApp(), activity)) {
                            listener.onUpiErrorReceived(1004, "Invoking App not Installed: " + config.getPackageNameForSpecificApp());
                            return;
                        } else if (!UpiUtils.isAppInstalled(config.getPackageNameForSpecificApp(), activity)) {
                            listener.onUpiErrorReceived(1005, "UPI is not enabled on application: " + config.getPackageNameForSpecificApp());
                            return;
                        }
                    }
                }

                // Listener and custom progress view are stored in the session again before the
                // liveness check, so they stay set even when the call returns early.
                upiSession.callback = listener;
                upiSession.progressDialogCustomView = config.getProgressDialogCustomView();

                String merchantKey = config.getMerchantKey();

                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                UpiUtils.configureServiceUrls(activity);

                String postData = config.getPayuPostData();
                HashMap<String, String> postDataMap = UpiUtils.parseQueryParams(postData);

                String txnId = postDataMap.get("txnid");

                // Device analytics are best-effort: any exception while collecting or logging them
                // is swallowed, so it cannot stop the payment activity from starting.
                JSONObject deviceAnalyticsJson = new JSONObject();
                try {
                    deviceAnalyticsJson.put("txnid", txnId);

                    deviceAnalyticsJson.put("merchant_key", merchantKey);
                    deviceAnalyticsJson.put("os_version", "" + Build.VERSION.SDK_INT);

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    // 'resolution' records the screen density in dpi from DisplayMetrics, not a
                    // pixel width or height.
                    deviceAnalyticsJson.put("resolution", "" + displayMetrics.densityDpi);

                    deviceAnalyticsJson.put("device_manufacturer", Build.MANUFACTURER);
                    deviceAnalyticsJson.put("device_model", Build.MODEL);

                    deviceAnalyticsJson.put("network_info", UpiUtils.getNetworkType(activity.getApplicationContext()));

                    deviceAnalyticsJson.put("upi_sdk_version", "1.4.0");

                    deviceAnalyticsJson.put("cb_version_name", cbVersion);
                    deviceAnalyticsJson.put("package_name", activity.getPackageName());
                    deviceAnalyticsJson.put("network_strength", UpiUtils.getNetworkStrength(activity));


                    PayUDeviceAnalytics payUDeviceAnalytics = new PayUDeviceAnalytics(activity.getApplicationContext(), "cb_local_cache_device");

                    payUDeviceAnalytics.log(deviceAnalyticsJson.toString());
                } catch (Exception e) {

                }

                Intent intent = new Intent(activity, PaymentResponseUpiSdkActivity.class);
                // The transaction ID is re-read from txnid in the rewritten post data just before
                // the config is put in the intent, so the launched activity gets the post data's
                // value.
                config.setTransactionID(UpiUtils.parseQueryParams(config.getPayuPostData()).get("txnid"));

                intent.putExtra("upiConfig", config);
                activity.startActivity(intent);
            }

        } else {
            listener.onUpiErrorReceived(1022, activity.getString(R.string.please_provide_merchant_key_in_manifest));
        }

    }

    /**
     * Asks the package manager for the package's info; NameNotFoundException, meaning not
     * installed or, from Android 11 on, not visible to this app, gives false.
     */
    private static boolean isAppInstalledPackageManager(String packageName, Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
