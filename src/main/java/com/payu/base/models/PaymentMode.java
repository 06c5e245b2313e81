/*
 * A Parcelable holder for one payment mode, passed between Android components field by field.
 * writeToParcel and the Parcel constructor must keep the same field order, and CREATOR is how
 * Android rebuilds an instance. equals and hashCode look only at type and paymentId, so two modes
 * that differ only in name or options count as one in a set or map.
 */
package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A top-level payment mode (cards, net banking, UPI, wallets, EMI or one L1 option) with its
 * options. Two modes are equal when their type and payment id are.
 */
public class PaymentMode implements Parcelable {

  public String name;

  public PaymentType type;

  public String paymentId;

  public ArrayList<PaymentOption> optionDetail;

  public String l1OptionSubText;

  public boolean paymentModeDown;

  /**
   * A new mode starts with an empty offerDetail. A null written to a Parcel comes back as null,
   * not as the empty default.
   */
  public String offerDetail = "";

  public PaymentMode() {
  }

  public PaymentMode(PaymentType type) {
    this.type = type;
  }

  protected PaymentMode(Parcel in) {
    name = in.readString();
    // The enum travels as its constant name. valueOf throws IllegalArgumentException for a name
    // that is not a constant of the PaymentType being run.
    String t = in.readString();
    type = t == null ? null : PaymentType.valueOf(t);
    paymentId = in.readString();
    // createTypedArrayList returns null when a null list was written, so an unset optionDetail
    // comes back as null, not as an empty list.
    optionDetail = in.createTypedArrayList(PaymentOption.CREATOR);
    l1OptionSubText = in.readString();
    // Each boolean is one byte, 1 for true and 0 for false, and any non-zero byte reads back as
    // true.
    paymentModeDown = in.readByte() != 0;
    offerDetail = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    // A null type is written as a null string, which the constructor reads back as a null type.
    dest.writeString(type == null ? null : type.name());
    dest.writeString(paymentId);
    dest.writeTypedList(optionDetail);
    dest.writeString(l1OptionSubText);
    dest.writeByte((byte) (paymentModeDown ? 1 : 0));
    dest.writeString(offerDetail);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android calls createFromParcel to rebuild a mode and newArray to make arrays of them. The
   * Parcel constructor is protected, so outside subclasses this is the way in.
   */
  public static final Creator<PaymentMode> CREATOR = new Creator<PaymentMode>() {
    @Override
    public PaymentMode createFromParcel(Parcel in) {
      return new PaymentMode(in);
    }

    @Override
    public PaymentMode[] newArray(int size) {
      return new PaymentMode[size];
    }
  };

  @Override
  public boolean equals(Object o) {
    // instanceof is also false for null, and it lets a subclass instance equal a PaymentMode.
    if (!(o instanceof PaymentMode)) return false;
    PaymentMode other = (PaymentMode) o;
    // Enum constants compare by identity, and paymentId is compared null-safely, so two modes of
    // the same type with both ids null are equal.
    return type == other.type && (paymentId == null ? other.paymentId == null : paymentId.equals(other.paymentId));
  }

  @Override
  public int hashCode() {
    // The hash is type's hash times 31 plus paymentId's hash, and a null in either part counts as
    // 0. Example: both null gives 0. Enum hashCode is identity-based, so the value is not stable
    // across processes.
    return (type == null ? 0 : type.hashCode()) * 31 + (paymentId == null ? 0 : paymentId.hashCode());
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final PaymentType getType() {
    return this.type;
  }

  public final void setType(PaymentType type) {
    this.type = type;
  }

  public final String getPaymentId() {
    return this.paymentId;
  }

  public final void setPaymentId(String paymentId) {
    this.paymentId = paymentId;
  }

  public final ArrayList<PaymentOption> getOptionDetail() {
    return this.optionDetail;
  }

  public final void setOptionDetail(ArrayList<PaymentOption> optionDetail) {
    this.optionDetail = optionDetail;
  }

  public final String getL1OptionSubText() {
    return this.l1OptionSubText;
  }

  public final void setL1OptionSubText(String l1OptionSubText) {
    this.l1OptionSubText = l1OptionSubText;
  }

  public final boolean isPaymentModeDown() {
    return this.paymentModeDown;
  }

  public final void setPaymentModeDown(boolean paymentModeDown) {
    this.paymentModeDown = paymentModeDown;
  }

  public final String getOfferDetail() {
    return this.offerDetail;
  }

  public final void setOfferDetail(String offerDetail) {
    this.offerDetail = offerDetail;
  }
}
