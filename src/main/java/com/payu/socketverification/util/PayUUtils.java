package com.payu.socketverification.util;

import android.content.Context;
import android.util.Base64;

import com.payu.upisdk.util.UpiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** The verification's helpers: event JSON, Base64 results and the status in a result. */
public final class PayUUtils {

    private PayUUtils() {
    }

    public static String buildEventJson(Context context, String key, String value, String merchantKey, String txnId) {
        return UpiUtils.buildEventJson(context, key, value, merchantKey, txnId);
    }

    public static String decodeBase64(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** The "status" of a result's JSON, lower case; "failure" when it can't be read. */
    public static String getPaymentStatus(String result) {
        try {
            return new JSONObject(result).optString("status", "failure").toLowerCase();
        } catch (JSONException | NullPointerException e) {
            return "failure";
        }
    }
}
