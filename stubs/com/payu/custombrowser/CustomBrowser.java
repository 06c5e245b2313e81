package com.payu.custombrowser;

import android.app.Activity;
import android.content.Intent;

import com.payu.custombrowser.bean.CustomBrowserConfig;

/**
 * Stand-in for the checkout maker's payment-page library: opens the payment page (CBActivity) for
 * a config and reports to the callback.
 */
public class CustomBrowser {

    static CustomBrowserConfig config;
    static PayUCustomBrowserCallback callback;

    public void addCustomBrowser(Activity activity, CustomBrowserConfig config, PayUCustomBrowserCallback callback) {
        CustomBrowser.config = config;
        CustomBrowser.callback = callback;
        activity.startActivity(new Intent(activity, CBActivity.class));
    }
}
