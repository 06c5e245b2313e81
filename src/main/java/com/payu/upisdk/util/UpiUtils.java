/*
 * Static and instance helpers for the UPI flow: describing the device's network, building
 * analytics event JSON, splitting query strings, resolving service URLs from manifest metadata,
 * and probing for optional payment modules and UPI apps. configureServiceUrls writes into the
 * shared UpiSession.SINGLETON config and may report an error through the session callback, so it
 * relies on the session having been set up first. findPaymentOption uses getQueryParam to pull the
 * bankcode out of a query string before matching it against the PaymentOption values. Several
 * helpers swallow failures and return a fallback such as "?", "{}", false or "".
 */
package com.payu.upisdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.Upi;
import com.payu.upisdk.UpiSession;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class UpiUtils {

    /**
     * Returns WIFI, or a mobile label derived from the subtype (LTE gives 4G, HSPAP gives 3G, UMTS
     * gives HSPA). It returns "Not connected" when no active network is connected, and "?" for a
     * null context, an unknown subtype, any other network type or any exception.
     */
    public static String getNetworkType(Context context){
        try {
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if(info != null && info.isConnected()){
                    if(info.getType() == ConnectivityManager.TYPE_WIFI){
                        return "WIFI";
                    }
                    else if(info.getType() == ConnectivityManager.TYPE_MOBILE){
                        int iNetType = info.getSubtype();
                        switch (iNetType) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                return "GPRS";
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                return "EDGE";
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                return "HSPA";
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                return "CDMA";
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return "2G";
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                return "3G";
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return "4G";
                            default:
                                return "?";
                        }
                    }
                }else{
                    return "Not connected";
                }
            }
        }catch (Exception e){}
        return "?";
    }

    /**
     * Returns the JSON text of one analytics event. eventValue is URL-encoded as UTF-8, so a space
     * becomes +, and ts uses the device's default time zone. cb_version_name is added only when
     * Upi.cbVersion is non-empty, and a failed version lookup leaves application_version as "".
     * Any other exception, such as a null context, discards the object and yields "{}".
     */
    public static String buildEventJson(Context context, String eventKey, String eventValue, String merchantKey, String txnId) {

        JSONObject eventObject = new JSONObject();
        String eventJson = "{}";

        try {
            eventObject.put("txnid", txnId);
            eventObject.put("merchant_key", merchantKey);
            eventObject.put("event_key", eventKey);
            eventObject.put("event_value", URLEncoder.encode(eventValue, "UTF-8"));
            eventObject.put("package_name", context.getPackageName());
            String timeStamp = "";
            try {
                Date millis = new Date(System.currentTimeMillis());
                SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timeStamp = dfDate.format(millis);
            } catch (Exception ignored) {
            }
            eventObject.put("ts", timeStamp);

            if (!TextUtils.isEmpty(Upi.cbVersion)) {
                eventObject.put(UpiConstant.CB_VERSION_NAME, Upi.cbVersion);
            }

            eventObject.put(UpiConstant.SDK_VERSION_NAME, "1.4.0");

            String versionName = "";
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                PayuLogger.log("Version name " + packageInfo.versionName);
                versionName = packageInfo.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            eventObject.put("application_version", versionName);

            eventJson = eventObject.toString();
        } catch (Exception ignored) {}

        return eventJson;
    }

    /**
     * Splits on & and then on =, keeping the text before the first = as the key and the next piece
     * as the value, without URL-decoding: "a=1&b&c=x=y" gives a=1, b="" and c=x. A repeated key
     * keeps its last value, and null input gives an empty map.
     */
    public static HashMap<String, String> parseQueryParams(String data) {
        HashMap<String, String> queryParams = new HashMap<>();
        if (data != null) {
            StringTokenizer queryTokenizer = new StringTokenizer(data, "&");
            while (queryTokenizer.hasMoreTokens()) {
                String queryStr = queryTokenizer.nextToken();
                String[] queryStrArr = queryStr.split("=");
                if (queryStrArr != null && queryStrArr.length > 0 && queryStrArr[0] != null) {
                    queryParams.put(queryStrArr[0], queryStrArr.length > 1 ? queryStrArr[1] : "");
                }
            }
        }
        return queryParams;
    }

    /**
     * Reads payu_web_service_url and payu_post_url from the app's manifest metadata, falling back
     * to the built-in bases, and appends the fixed suffixes. An existing session config keeps a
     * non-empty post URL but always has its web service URL replaced. A missing config is created
     * with both URLs, and the session callback, if set, receives NOT_PROVIDED_COMPLETE_INFO. If
     * the package lookup fails, nothing changes.
     */
    public static void configureServiceUrls(Activity activity) {
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; the empty Bundle then makes both
            // lookups return their defaults.
            Bundle aBundle = ai.metaData != null ? ai.metaData : new Bundle();
            String payuWebService = aBundle.getString(UpiConstant.PAYU_WEB_SERVICE_URL, UpiConstant.PRODUCTION_FETCH_DATA_URL)
                    + UpiConstant.MERCHANT_POST_SERVICE_FORM;

            String payUPostUrl = aBundle.getString(UpiConstant.PAYU_POST_URL, UpiConstant.PAYMENT_URL)
                    + UpiConstant._PAYMENT;

            UpiSession upiSession = UpiSession.SINGLETON;
            UpiConfig upiConfig = upiSession.upiConfig;
            if (upiConfig != null) {
                if (TextUtils.isEmpty(upiConfig.getPostUrl()))
                    upiSession.upiConfig.setPostUrl(payUPostUrl);
                upiSession.upiConfig.setWebServiceUrl(payuWebService);
            } else {
                upiSession.upiConfig = new UpiConfig();
                upiSession.upiConfig.setPostUrl(payUPostUrl);
                upiSession.upiConfig.setWebServiceUrl(payuWebService);
                PayUUPICallback payUUPICallback = upiSession.callback;
                if(payUUPICallback != null) {
                    payUUPICallback.onUpiErrorReceived(UpiConstant.NOT_PROVIDED_COMPLETE_INFO, UpiConstant.PROVIDED_UPI_CONFIG_NULL + UpiUtils.class.getSimpleName());
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the option's class by name through this class's loader. Only ClassNotFoundException is
     * caught; it is logged at error level and gives false.
     */
    public static boolean isPaymentOptionAvailable(PaymentOption paymentOption) {
        try {

            UpiUtils.class.getClassLoader().loadClass(paymentOption.getClassName());

        } catch (ClassNotFoundException e) {
            String msg = "Please import " + paymentOption.getPackageName() + " to make Payment by "+ paymentOption.toString();
            // Takes the same monitor that the static synchronized PayuLogger.log holds, so this
            // write and PayuLogger.log never run at once.
            synchronized (PayuLogger.class) {
                if (Log.isLoggable("PAYU", Log.ERROR)) {
                    Log.e("PAYU", "" + msg);
                }
            }
            return false;
        }
        return true;
    }
    /** The signal level (0 to 4) of the network in use, as the device reports it. */
    public static int getNetworkStrength(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities capabilities = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        // calculateSignalLevel with 5 levels maps the reported strength onto 0..4. A missing
        // manager or missing capabilities also yields 0, the same as the weakest signal.
        return capabilities == null ? 0 : android.net.wifi.WifiManager.calculateSignalLevel(capabilities.getSignalStrength(), 5);
    }

    /**
     * True only if the given package has an activity that answers an ACTION_VIEW of the UPI pay
     * URI with the default category. An installed package without such a handler counts as absent.
     */
    public static boolean isAppInstalled(String packageName, Context context){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setPackage(packageName);
        intent.setData(Uri.parse(UpiConstant.UPI_INTENT_DATA));
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo != null;
    }

    /**
     * Matches the key ignoring case, and the first hit wins: for "bankcode=TEZ&x=1" and key
     * "BANKCODE" it returns "TEZ". A key with no value, or no match, gives "", and a null string
     * throws.
     */
    @Deprecated
    public String getQueryParam(String queryParams, String key) {
        String[] paramNameValArray = queryParams.split("&");
        for (String paramNameVal : paramNameValArray) {
            String[] nameVal = paramNameVal.split("=");
            if (nameVal.length >= 2 && nameVal[0].equalsIgnoreCase(key)) {
                return nameVal[1];
            }
        }
        return "";
    }

    /**
     * Writes staticValue into the named static field by reflection, skipping null or blank values.
     * Every failure, such as a missing class or field, is silently ignored.
     */
    public final void setStaticField(String aClass, String staticValue, String fieldName) {
        try {
            if (staticValue != null && !staticValue.trim().equals("")) {
                Field field = Class.forName(aClass).getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(null, staticValue);
                field.setAccessible(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Treats cardName as a query string and takes its bankcode value through getQueryParam. It
     * returns the first PaymentOption whose payment name matches that value ignoring case, or
     * null.
     */
    public PaymentOption findPaymentOption(String cardName) {
        if (cardName != null) {
            cardName = getQueryParam(cardName, UpiConstant.BANK_CODE);
            for (PaymentOption value : PaymentOption.values()) {
                if (value.getPaymentName().equalsIgnoreCase(cardName)) {
                    return value;
                }
            }
        }
        return null;
    }
}
