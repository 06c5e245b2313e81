package com.payu.base.models;

/**
 * The extra step a payment needs before it is submitted, such as entering a phone number or VPA.
 */
public final class PaymentFlowState {

  public PaymentState paymentState;

  public final PaymentState getPaymentState() {
    return this.paymentState;
  }

  public final void setPaymentState(PaymentState paymentState) {
    this.paymentState = paymentState;
  }
}
