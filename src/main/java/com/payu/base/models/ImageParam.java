/*
 * Bundles what BaseApiLayer.getImageForPaymentOption needs: the PaymentOption, a card-scheme flag
 * and a default drawable id. All three are set together by the constructor and can be changed
 * afterwards through the setters.
 */
package com.payu.base.models;

/**
 * A model class that contains information related to the image.
 *
 */

public final class ImageParam {
  public PaymentOption paymentOption;

  public boolean cardScheme;

  public int defaultDrawable;

  public final PaymentOption getPaymentOption() {
    return this.paymentOption;
  }

  public final boolean isCardScheme() {
    return this.cardScheme;
  }

  public final void setCardScheme(boolean cardScheme) {
    this.cardScheme = cardScheme;
  }

  public final void setPaymentOption(PaymentOption paymentOption) {
    this.paymentOption = paymentOption;
  }

  public final int getDefaultDrawable() {
    return this.defaultDrawable;
  }

  public final void setDefaultDrawable(int defaultDrawable) {
    this.defaultDrawable = defaultDrawable;
  }

  /**
   * This is the only constructor, so callers must supply all three values up front.
   */
  public ImageParam(PaymentOption paymentOption, boolean cardScheme, int defaultDrawable) {
    this.paymentOption = paymentOption;
    this.cardScheme = cardScheme;
    this.defaultDrawable = defaultDrawable;
  }
}
