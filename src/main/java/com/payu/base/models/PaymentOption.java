/*
 * Carries one payment option's fields across Parcels, including a nested list of options of the
 * same type and an icon bitmap. writeToParcel and the Parcel constructor share one field order,
 * and changing either one alone makes every later field read wrong.
 */
package com.payu.base.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One payment option (a bank, wallet, card or UPI app) shown under a payment mode. Parcelled with
 * its base fields, so a subclass comes back as a plain PaymentOption.
 */
public class PaymentOption implements Parcelable {

  public PaymentType paymentType;

  /**
   * A new option starts with an empty bankName, but a parcelled null comes back as null.
   */
  public String bankName = "";

  public boolean bankDown;

  /**
   * A HashMap<String, Object> holding "pg", "bankCode" and, for L1 options, "isL1Option" and
   * "upiAppName".
   */
  public Object otherParams;

  public ArrayList<PaymentOption> optionList;

  public Bitmap drawable;

  public boolean offerAvailable;

  public PaymentOption() {
  }

  protected PaymentOption(Parcel in) {
    String type = in.readString();
    paymentType = type == null ? null : PaymentType.valueOf(type);
    bankName = in.readString();
    bankDown = in.readByte() != 0;
    // readHashMap uses this class's loader to rebuild the map's values. A null map that was
    // written comes back as null.
    otherParams = in.readHashMap(PaymentOption.class.getClassLoader());
    // Nested options are rebuilt recursively through the same CREATOR, and a null list comes back
    // as null.
    optionList = in.createTypedArrayList(CREATOR);
    // A null drawable written by writeParcelable comes back as null.
    drawable = in.readParcelable(Bitmap.class.getClassLoader());
    offerAvailable = in.readByte() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(paymentType == null ? null : paymentType.name());
    dest.writeString(bankName);
    dest.writeByte((byte) (bankDown ? 1 : 0));
    // An otherParams that is not a HashMap is written as a null map and so comes back null. A map
    // value that Parcel cannot write makes writeMap throw a RuntimeException.
    dest.writeMap(otherParams instanceof HashMap ? (HashMap<?, ?>) otherParams : null);
    dest.writeTypedList(optionList);
    // The bitmap is written inside the same Parcel as the other fields.
    dest.writeParcelable(drawable, flags);
    // This flag is written last, matching its place as the last read in the constructor.
    dest.writeByte((byte) (offerAvailable ? 1 : 0));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<PaymentOption> CREATOR = new Creator<PaymentOption>() {
    @Override
    public PaymentOption createFromParcel(Parcel in) {
      return new PaymentOption(in);
    }

    @Override
    public PaymentOption[] newArray(int size) {
      return new PaymentOption[size];
    }
  };

  public final PaymentType getPaymentType() {
    return this.paymentType;
  }

  public final void setPaymentType(PaymentType paymentType) {
    this.paymentType = paymentType;
  }

  public final String getBankName() {
    return this.bankName;
  }

  public final void setBankName(String bankName) {
    this.bankName = bankName;
  }

  public final boolean isBankDown() {
    return this.bankDown;
  }

  public final void setBankDown(boolean bankDown) {
    this.bankDown = bankDown;
  }

  public final Object getOtherParams() {
    return this.otherParams;
  }

  public final void setOtherParams(Object otherParams) {
    this.otherParams = otherParams;
  }

  public final ArrayList<PaymentOption> getOptionList() {
    return this.optionList;
  }

  public final void setOptionList(ArrayList<PaymentOption> optionList) {
    this.optionList = optionList;
  }

  public final Bitmap getDrawable() {
    return this.drawable;
  }

  public final void setDrawable(Bitmap drawable) {
    this.drawable = drawable;
  }

  public final boolean isOfferAvailable() {
    return this.offerAvailable;
  }

  public final void setOfferAvailable(boolean offerAvailable) {
    this.offerAvailable = offerAvailable;
  }
}
