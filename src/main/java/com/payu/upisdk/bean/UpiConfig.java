/*
 * Holds one UPI payment's settings and carries them across an Android Parcel. The private Parcel
 * constructor must read the same fields, in the same order, that writeToParcel writes, and CREATOR
 * rebuilds a config through that constructor. Each number or flag with a boxed setter overload
 * turns a null argument into 0 or false, so nullable values can be passed straight in.
 */
package com.payu.upisdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * One UPI payment's settings: its post data, type, merchant, where to post and how long to wait.
 * The progress view is not parcelled; the session holds it.
 */
public class UpiConfig implements Parcelable {

    private String payuPostData;
    private String paymentType;
    private String merchantKey;
    private String transactionID;
    private String postUrl;
    private String webServiceUrl;
    private String packageNameForSpecificApp;
    /**
     * Zero until set, and also when set with a null Integer.
     */
    private int merchantResponseTimeout;
    private int gmsProviderUpdatedStatus;
    /**
     * Travels in the parcel as a single byte.
     */
    private boolean phonePeUserCacheEnabled;
    private int disableIntentSeamlessFailure;
    /**
     * Left null in any config rebuilt from a parcel, so only the instance it was set on holds the
     * view.
     */
    private View progressDialogCustomView;

    public UpiConfig() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. If one read is swapped, for example readInt
     * where a string was written, every field after it comes back shifted or wrong.
     */
    private UpiConfig(Parcel in) {
        payuPostData = in.readString();
        paymentType = in.readString();
        merchantKey = in.readString();
        transactionID = in.readString();
        postUrl = in.readString();
        webServiceUrl = in.readString();
        packageNameForSpecificApp = in.readString();
        merchantResponseTimeout = in.readInt();
        gmsProviderUpdatedStatus = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 written for the flag.
        phonePeUserCacheEnabled = in.readByte() != 0;
        disableIntentSeamlessFailure = in.readInt();
    }

    /**
     * This order of writes is the parcel layout the private constructor depends on, so a field
     * added here must be read at the same place there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payuPostData);
        dest.writeString(paymentType);
        dest.writeString(merchantKey);
        dest.writeString(transactionID);
        dest.writeString(postUrl);
        dest.writeString(webServiceUrl);
        dest.writeString(packageNameForSpecificApp);
        dest.writeInt(merchantResponseTimeout);
        dest.writeInt(gmsProviderUpdatedStatus);
        // Writes 1 for true and 0 for false.
        dest.writeByte((byte) (phonePeUserCacheEnabled ? 1 : 0));
        dest.writeInt(disableIntentSeamlessFailure);
    }

    /**
     * No file descriptors are written, so there are no special contents to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this static CREATOR to rebuild a config from a parcel or an Intent extra.
     */
    public static final Creator<UpiConfig> CREATOR = new Creator<UpiConfig>() {
        @Override
        public UpiConfig createFromParcel(Parcel in) {
            return new UpiConfig(in);
        }

        @Override
        public UpiConfig[] newArray(int size) {
            // The new array holds only nulls.
            return new UpiConfig[size];
        }
    };

    public String getPayuPostData() {
        return payuPostData;
    }

    public void setPayuPostData(String payuPostData) {
        this.payuPostData = payuPostData;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getWebServiceUrl() {
        return webServiceUrl;
    }

    public void setWebServiceUrl(String webServiceUrl) {
        this.webServiceUrl = webServiceUrl;
    }

    public String getPackageNameForSpecificApp() {
        return packageNameForSpecificApp;
    }

    public void setPackageNameForSpecificApp(String packageNameForSpecificApp) {
        this.packageNameForSpecificApp = packageNameForSpecificApp;
    }

    public int getMerchantResponseTimeout() {
        return merchantResponseTimeout;
    }

    public void setMerchantResponseTimeout(int merchantResponseTimeout) {
        this.merchantResponseTimeout = merchantResponseTimeout;
    }

    /**
     * Java picks this overload for an Integer argument and the int one for a primitive. Passing
     * (Integer) null stores 0 here instead of failing while unboxing.
     */
    public void setMerchantResponseTimeout(Integer merchantResponseTimeout) {
        this.merchantResponseTimeout = merchantResponseTimeout == null ? 0 : merchantResponseTimeout;
    }

    public int getGmsProviderUpdatedStatus() {
        return gmsProviderUpdatedStatus;
    }

    public void setGmsProviderUpdatedStatus(int gmsProviderUpdatedStatus) {
        this.gmsProviderUpdatedStatus = gmsProviderUpdatedStatus;
    }

    /**
     * Like the timeout setter: a null Integer stores 0.
     */
    public void setGmsProviderUpdatedStatus(Integer gmsProviderUpdatedStatus) {
        this.gmsProviderUpdatedStatus = gmsProviderUpdatedStatus == null ? 0 : gmsProviderUpdatedStatus;
    }

    public boolean isPhonePeUserCacheEnabled() {
        return phonePeUserCacheEnabled;
    }

    public void setPhonePeUserCacheEnabled(boolean phonePeUserCacheEnabled) {
        this.phonePeUserCacheEnabled = phonePeUserCacheEnabled;
    }

    /**
     * A null Boolean stores false, and only Boolean.TRUE stores true.
     */
    public void setPhonePeUserCacheEnabled(Boolean phonePeUserCacheEnabled) {
        this.phonePeUserCacheEnabled = phonePeUserCacheEnabled != null && phonePeUserCacheEnabled;
    }

    public int getDisableIntentSeamlessFailure() {
        return disableIntentSeamlessFailure;
    }

    public void setDisableIntentSeamlessFailure(int disableIntentSeamlessFailure) {
        this.disableIntentSeamlessFailure = disableIntentSeamlessFailure;
    }

    /**
     * A null Integer stores 0.
     */
    public void setDisableIntentSeamlessFailure(Integer disableIntentSeamlessFailure) {
        this.disableIntentSeamlessFailure = disableIntentSeamlessFailure == null ? 0 : disableIntentSeamlessFailure;
    }

    public View getProgressDialogCustomView() {
        return progressDialogCustomView;
    }

    /**
     * The view is kept only on this instance and is not part of the parcel.
     */
    public void setProgressDialogCustomView(View progressDialogCustomView) {
        this.progressDialogCustomView = progressDialogCustomView;
    }
}
