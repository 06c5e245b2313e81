/*
 * Turns the payment server's JSON answer to an intent payment into public fields and carries them
 * across a Parcel. fromJson reads each field with a default and keeps the preferred apps in the
 * server's order. It also packs the reference id and the push and poll settings into a
 * SocketPaymentResponse, which is used to verify the payment. The Parcel constructor and
 * writeToParcel must keep one field order, including the nested socket response and the typed app
 * list.
 */
package com.payu.upisdk.upiintent;

import android.os.Parcel;
import android.os.Parcelable;

import com.payu.socketverification.socket.SocketPaymentResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment server's answer to starting a UPI intent payment: the reference, return URL and
 * merchant (name, payee address) and amount, the UPI apps it prefers in order, an error if any, and how to verify the payment.
 */
public class IntentResult implements Parcelable {

    public String intentPackage;
    public SocketPaymentResponse socketResponse;
    public String referenceId;
    public String returnUrl;
    public String merchantInfo;
    public String merchantVpa;
    public String amount;
    /**
     * 0 when the JSON has no usable errorCode, because optInt falls back to 0.
     */
    public int errorCode;
    /** The error text, Base64. */
    public String encodedError;
    /**
     * Created empty here so that fromJson and readTypedList can fill it directly.
     */
    public List<UpiAppInfo> appInfoList = new ArrayList<>();

    public IntentResult() {
    }

    /** Reads the server's JSON answer. */
    public static IntentResult fromJson(JSONObject json) {
        IntentResult result = new IntentResult();
        // The null fallback leaves a missing key as null rather than an empty string.
        result.intentPackage = json.optString("intentPackage", null);
        result.referenceId = json.optString("referenceId", null);
        result.returnUrl = json.optString("returnUrl", null);
        result.merchantInfo = json.optString("merchantInfo", null);
        result.merchantVpa = json.optString("merchantVpa", null);
        result.amount = json.optString("amount", null);
        result.errorCode = json.optInt("errorCode");
        result.encodedError = json.optString("encodedError", null);
        JSONArray apps = json.optJSONArray("apps");
        // The null check sits in the loop condition, so a missing "apps" array leaves the list
        // empty.
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            // optString without a fallback gives "" for a missing name or package, unlike the null
            // used for the top-level fields.
            result.appInfoList.add(new UpiAppInfo(app.optString("appName"), app.optString("packageName")));
        }
        SocketPaymentResponse socket = new SocketPaymentResponse();
        // The socket response gets the same reference id as the result, so verification and
        // completion use one payment.
        socket.setReferenceId(result.referenceId);
        // Defaults to "1" when absent, while the other socket settings default to null.
        socket.setUpiPushDisabled(json.optString("upiPushDisabled", "1"));
        socket.setPushServiceUrl(json.optString("pushServiceUrl", null));
        socket.setUpiServicePollInterval(json.optString("upiServicePollInterval", null));
        socket.setSdkUpiPushExpiry(json.optString("sdkUpiPushExpiry", null));
        socket.setSdkUpiVerificationInterval(json.optString("sdkUpiVerificationInterval", null));
        result.socketResponse = socket;
        return result;
    }

    private IntentResult(Parcel in) {
        intentPackage = in.readString();
        // Uses SocketPaymentResponse's own class loader so Android can find that class's CREATOR.
        socketResponse = in.readParcelable(SocketPaymentResponse.class.getClassLoader());
        referenceId = in.readString();
        returnUrl = in.readString();
        merchantInfo = in.readString();
        merchantVpa = in.readString();
        amount = in.readString();
        errorCode = in.readInt();
        encodedError = in.readString();
        // Fills the existing list so it holds exactly the entries written by writeTypedList, each
        // rebuilt through UpiAppInfo.CREATOR.
        in.readTypedList(appInfoList, UpiAppInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(intentPackage);
        dest.writeParcelable(socketResponse, flags);
        dest.writeString(referenceId);
        dest.writeString(returnUrl);
        dest.writeString(merchantInfo);
        dest.writeString(merchantVpa);
        dest.writeString(amount);
        dest.writeInt(errorCode);
        dest.writeString(encodedError);
        // Each app is written through its own writeToParcel, in list order.
        dest.writeTypedList(appInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IntentResult> CREATOR = new Creator<IntentResult>() {
        @Override
        public IntentResult createFromParcel(Parcel in) {
            return new IntentResult(in);
        }

        @Override
        public IntentResult[] newArray(int size) {
            return new IntentResult[size];
        }
    };
}
