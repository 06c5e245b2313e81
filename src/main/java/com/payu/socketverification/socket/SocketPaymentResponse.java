/*
 * Parcelable bean carrying the server values SocketHandler needs. The push service URL and
 * reference id form the socket URL, and three timing values are kept as strings and parsed to long
 * only when applied. Parceling writes all seven string fields, and the parcel constructor reads
 * them back in the same fixed order.
 */
package com.payu.socketverification.socket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>POJO/Bean class to map the data returned from backend used to connect to socket</p>
 */
public class SocketPaymentResponse implements Parcelable {

    /**
     * SocketPaymentResponse
     *
     * @param parcel SocketPaymentResponse
     */
    protected SocketPaymentResponse(Parcel parcel) {
        // The read order must match writeToParcel exactly. Parcel strings are positional, so
        // swapping two lines silently swaps their values.
        this.referenceId = parcel.readString();
        this.txnId = parcel.readString();
        this.upiPushDisabled = parcel.readString();
        this.pushServiceUrl = parcel.readString();
        this.upiServicePollInterval = parcel.readString();
        this.sdkUpiPushExpiry = parcel.readString();
        this.sdkUpiVerificationInterval = parcel.readString();
    }

    /**
     * CREATOR
     */
    public static final Creator<SocketPaymentResponse> CREATOR = new Creator<SocketPaymentResponse>() {
        /**
         * createFromParcel
         *
         * @param in parcel in
         * @return SocketPaymentResponse
         */
        @Override
        public SocketPaymentResponse createFromParcel(Parcel in) {
            // Android uses this to rebuild the object from a parcel written by writeToParcel.
            return new SocketPaymentResponse(in);
        }

        /**
         * @param size size
         * @return SocketPaymentResponse[]
         */
        @Override
        public SocketPaymentResponse[] newArray(int size) {
            return new SocketPaymentResponse[size];
        }
    };

    /**
     * @return pushServiceUrl
     */
    public String getPushServiceUrl() {
        // Joined with "/upi-response?payuId=" and the reference id to form the socket URL.
        return pushServiceUrl;
    }

    /**
     * @return referenceId
     */
    public String getReferenceId() {
        return referenceId;
    }

    /**
     * @return sdkUpiPushExpiry
     */
    public String getSdkUpiPushExpiry() {
        // SocketHandler parses this with Long.parseLong into the verifier's finish timeout. Null
        // leaves the current value.
        return sdkUpiPushExpiry;
    }

    /**
     * @return sdkUpiVerificationInterval
     */
    public String getSdkUpiVerificationInterval() {
        // Parsed into the verifier's retry interval when not null.
        return sdkUpiVerificationInterval;
    }

    /**
     * @return txnId
     */
    public String getTxnId() {
        return txnId;
    }

    /**
     * @return upiPushDisabled
     */
    public String getUpiPushDisabled() {
        return upiPushDisabled;
    }

    /**
     * @return upiServicePollInterval
     */
    public String getUpiServicePollInterval() {
        // Parsed into the verifier's ping interval when not null.
        return upiServicePollInterval;
    }

    /**
     * @param pushServiceUrl pushServiceUrl
     */
    public void setPushServiceUrl(String pushServiceUrl) {
        this.pushServiceUrl = pushServiceUrl;
    }

    /**
     * @param referenceId referenceId
     */
    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * @param sdkUpiPushExpiry sdkUpiPushExpiry
     */
    public void setSdkUpiPushExpiry(String sdkUpiPushExpiry) {
        this.sdkUpiPushExpiry = sdkUpiPushExpiry;
    }

    /**
     * @param sdkUpiVerificationInterval sdkUpiVerificationInterval
     */
    public void setSdkUpiVerificationInterval(String sdkUpiVerificationInterval) {
        this.sdkUpiVerificationInterval = sdkUpiVerificationInterval;
    }

    /**
     * @param txnId txnId
     */
    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    /**
     * @param upiPushDisabled upiPushDisabled
     */
    public void setUpiPushDisabled(String upiPushDisabled) {
        this.upiPushDisabled = upiPushDisabled;
    }

    /**
     * @param upiServicePollInterval upiServicePollInterval
     */
    public void setUpiServicePollInterval(String upiServicePollInterval) {
        this.upiServicePollInterval = upiServicePollInterval;
    }

    /**
     * Every value, including the intervals, is kept as a string exactly as received. Null marks an
     * absent value.
     */
    private String upiPushDisabled;
    private String txnId;
    private String referenceId;
    private String sdkUpiPushExpiry;
    private String sdkUpiVerificationInterval;
    private String pushServiceUrl;

    private String upiServicePollInterval;

    /**
     * default constructor
     */
    public SocketPaymentResponse() {

    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    /**
     * writeToParcel
     *
     * @param parcel parcel
     * @param i      i
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is the read order of the parcel constructor, so change both together.
        parcel.writeString(referenceId);
        parcel.writeString(txnId);
        parcel.writeString(upiPushDisabled);
        parcel.writeString(pushServiceUrl);
        parcel.writeString(upiServicePollInterval);
        parcel.writeString(sdkUpiPushExpiry);
        parcel.writeString(sdkUpiVerificationInterval);
    }
}
