/*
 * Describes one UPI app and carries it across a Parcel. When built from a name and package, as
 * IntentResult.fromJson does, versionName stays null. equals and hashCode use only packageName, so
 * two entries with the same package but different labels count as one app in sets and list
 * lookups.
 */
package com.payu.upisdk.upiintent;

import android.os.Parcel;
import android.os.Parcelable;

/** One UPI app: its label, package and version. Apps are the same when their packages are. */
public class UpiAppInfo implements Parcelable {

    public String appLabel;
    public String packageName;
    public String versionName;

    public UpiAppInfo(String appName, String packageName) {
        this.appLabel = appName;
        this.packageName = packageName;
    }

    /**
     * Reads label, package and version in the same order writeToParcel writes them.
     */
    private UpiAppInfo(Parcel in) {
        appLabel = in.readString();
        packageName = in.readString();
        versionName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appLabel);
        dest.writeString(packageName);
        dest.writeString(versionName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpiAppInfo> CREATOR = new Creator<UpiAppInfo>() {
        @Override
        public UpiAppInfo createFromParcel(Parcel in) {
            return new UpiAppInfo(in);
        }

        @Override
        public UpiAppInfo[] newArray(int size) {
            return new UpiAppInfo[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        // An app with a null packageName equals nothing, not even itself, while hashCode gives it
        // 0.
        return other instanceof UpiAppInfo && packageName != null && packageName.equals(((UpiAppInfo) other).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
