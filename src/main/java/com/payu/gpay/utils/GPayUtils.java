/*
 * Static helpers for the Google Pay flow. They parse post data, decide card support from the
 * server's answer, and show or dismiss a single shared progress dialog. They also build alert
 * dialogs and analytics event JSON. The instance methods open a POST connection with cookies taken
 * from the WebView cookie store.
 */
package com.payu.gpay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.CookieManager;

import com.payu.gpay.GPayRequestData;
import com.payu.socketverification.widgets.PayUProgressDialog;
import com.payu.upisdk.util.UpiUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The Google Pay module's helpers. */
public class GPayUtils {

    /**
     * Only one dialog is tracked at a time: showing another one replaces the reference without
     * dismissing the earlier dialog.
     */
    public static Dialog progressDialog;

    public static Map<String, Object> parsePostParams(String postData) {
        // Wraps the parsed parameters in a new HashMap, so the result can be changed freely.
        return new HashMap<>(UpiUtils.parseQueryParams(postData));
    }

    public static boolean isCardSupported(GPayRequestData requestData) {
        // Both conditions must hold. For example, with the flag set to true and networks
        // "DISCOVER", no network is recognised, so cards are not supported.
        return requestData.isCardSupported() && !parseCardNetworks(requestData.getAllowedCardNetworks()).isEmpty();
    }

    /** The server's comma-separated card networks, in Google Pay's names. */
    public static ArrayList<String> parseCardNetworks(String networks) {
        ArrayList<String> names = new ArrayList<>();
        // A null list yields an empty list, which makes isCardSupported return false.
        if (networks == null) return names;
        for (String code : networks.split(",")) {
            // Codes are trimmed and upper-cased, so " mast" maps to MASTERCARD. Unknown codes are
            // skipped, and repeats are kept: "VISA,visa" gives VISA twice.
            switch (code.trim().toUpperCase()) {
                case "VISA": names.add("VISA"); break;
                case "MAST": case "MASTERCARD": names.add("MASTERCARD"); break;
                case "AMEX": names.add("AMEX"); break;
                case "RUPAY": names.add("RUPAY"); break;
                default: break;
            }
        }
        return names;
    }

    public static void showProgressDialog(Activity activity, View customView) {
        // Nothing is shown for an activity that is already finishing.
        if (activity.isFinishing()) return;
        progressDialog = new PayUProgressDialog(activity, customView);
        // Not cancelable, so the back button cannot close the dialog; only dismissProgressDialog
        // does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog(Activity activity) {
        // The reference is cleared even when the dialog is not dismissed, for example when the
        // activity is finishing.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) progressDialog.dismiss();
        progressDialog = null;
    }

    public static String getAnalyticsEvent(Context context, String key, String value, String merchantKey, String txnId) {
        return UpiUtils.buildEventJson(context, key, value, merchantKey, txnId);
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Activity activity, DialogInterface.OnClickListener listener,
                                                            String positive, String negative, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false)
                .setPositiveButton(positive, listener).setNegativeButton(negative, listener);
        if (title != null) builder.setTitle(title);
        if (message != null) builder.setMessage(message);
        return builder;
    }

    /** A POST to url with the cookies (and the body, when one is given); its answer is read by the caller. */
    public HttpURLConnection getHttpsConnection(String url, String postData, int timeout, String cookies) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // A timeout of zero or less keeps the connection's default connect timeout; no read
        // timeout is set here.
        if (timeout > 0) connection.setConnectTimeout(timeout);
        if (cookies != null) connection.setRequestProperty("Cookie", cookies);
        connection.setDoOutput(true);
        // The output stream is opened even without a body, so the request is still sent as a POST
        // with an empty body.
        try (OutputStream out = connection.getOutputStream()) {
            if (postData != null) out.write(postData.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    public String getCookies(Context context, String url) {
        // Returns whatever the WebView cookie store holds for the URL; a null value makes
        // getHttpsConnection send no Cookie header.
        return CookieManager.getInstance().getCookie(url);
    }

}
