/*
 * Parcels the option and its flow step together. The step crosses as just its PaymentState name,
 * and the PaymentFlowState wrapper is rebuilt on read.
 */
package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The option being paid with and the flow step it is in (null when no extra step is needed).
 */
public final class PaymentModel implements Parcelable {

  public PaymentOption paymentOption;

  public PaymentFlowState paymentFlowState;

  public PaymentModel() {
  }

  private PaymentModel(Parcel in) {
    paymentOption = in.readParcelable(PaymentOption.class.getClassLoader());
    // A null name means there was no step, or a step with no state. Both cases come back as a null
    // paymentFlowState, so a wrapper that held a null state does not survive the round trip.
    String state = in.readString();
    if (state != null) {
      paymentFlowState = new PaymentFlowState();
      paymentFlowState.paymentState = PaymentState.valueOf(state);
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The option goes first and the state name second, which is the order the private constructor
    // reads them in.
    dest.writeParcelable(paymentOption, flags);
    PaymentState state = paymentFlowState == null ? null : paymentFlowState.paymentState;
    dest.writeString(state == null ? null : state.name());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<PaymentModel> CREATOR = new Creator<PaymentModel>() {
    @Override
    public PaymentModel createFromParcel(Parcel in) {
      return new PaymentModel(in);
    }

    @Override
    public PaymentModel[] newArray(int size) {
      return new PaymentModel[size];
    }
  };

  public final PaymentOption getPaymentOption() {
    return this.paymentOption;
  }

  public final void setPaymentOption(PaymentOption paymentOption) {
    this.paymentOption = paymentOption;
  }

  public final PaymentFlowState getPaymentFlowState() {
    return this.paymentFlowState;
  }

  public final void setPaymentFlowState(PaymentFlowState paymentFlowState) {
    this.paymentFlowState = paymentFlowState;
  }
}
