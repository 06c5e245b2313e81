package com.payu.india.Payu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the checkout maker's core library (not served by any registry): its start. It
 * reads where the payment server's web service is from the app's manifest meta-data
 * "payu_web_service_url" (and where _payment is, from "payu_post_url").
 */
public final class a_2 {

    private static String webServiceUrl = "https://info.gateway.example";

    private a_2() {
    }

    public static void c(Activity activity) {
        webServiceUrl = setting(activity, "payu_web_service_url", webServiceUrl);
    }

    /** The payment server's _payment, from the manifest meta-data "payu_post_url". */
    public static String getPostUrl(Context context) {
        return setting(context, "payu_post_url", "https://secure.gateway.example") + "/_payment";
    }

    private static String setting(Context context, String name, String otherwise) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getString(name) != null ? metaData.getString(name) : otherwise;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The web service's command endpoint. */
    public static String getCommandUrl() {
        return webServiceUrl + "/merchant/postservice.php?form=2";
    }
}
