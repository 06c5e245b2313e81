package com.payu.custombrowser.bean;

import android.view.View;

/**
 * Stand-in for the checkout maker's payment-page library: how the payment page is opened (where
 * to post which data, the toolbar, the back prompt) for one merchant key and transaction.
 */
public class CustomBrowserConfig {

    public final String merchantKey;
    public final String transactionId;
    public String merchantCheckoutActivityPath;
    public boolean isViewPortWideEnable;
    public boolean isAutoSelectOTP;
    public boolean isDisableBackButtonDialog;
    public boolean merchantSMSPermission;
    public int enableSurePay;
    public int merchantResponseTimeout;
    public int isDisableIntentSeamlessFailure;
    public ReviewOrderBundle reviewOrderDefaultViewData;
    public View toolBarView;
    private boolean autoApprove;
    private int enableReviewOrder = -1;
    private String postURL;
    private String payuPostData;
    private String packageNameForSpecificApp;

    public CustomBrowserConfig(String merchantKey, String transactionId) {
        this.merchantKey = merchantKey;
        this.transactionId = transactionId;
    }

    public void setAutoApprove(boolean autoApprove) {
        this.autoApprove = autoApprove;
    }

    public boolean getAutoApprove() {
        return autoApprove;
    }

    public void setEnableReviewOrder(int enableReviewOrder) {
        this.enableReviewOrder = enableReviewOrder;
    }

    public int getEnableReviewOrder() {
        return enableReviewOrder;
    }

    public void setPostURL(String postURL) {
        this.postURL = postURL;
    }

    public String getPostURL() {
        return postURL;
    }

    public void setPayuPostData(String payuPostData) {
        this.payuPostData = payuPostData;
    }

    public String getPayuPostData() {
        return payuPostData;
    }

    public void setPackageNameForSpecificApp(String packageNameForSpecificApp) {
        this.packageNameForSpecificApp = packageNameForSpecificApp;
    }

    public String getPackageNameForSpecificApp() {
        return packageNameForSpecificApp;
    }
}
