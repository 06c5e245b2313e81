/*
 * Bundles merchant-facing settings held by BaseApiLayer: a logo drawable id, a merchant name, an
 * exit-confirmation switch, and optional lists for payment-mode order and cart details. The
 * accessors read and write the fields directly, so lists are shared by reference rather than
 * copied.
 */
package com.payu.base.models;

import com.payu.base.R;

import java.util.ArrayList;

/**
 * A class that is used as vehicle transporting variables and values
 *
 */

public class BaseConfig {

  // initialization of default value to merchantLogo
  public int merchantLogo = R.drawable.ic_merchant_logo;

  // initialization of default value to merchantName
  public String merchantName = "";

  /**
   * Defaults to true, so the confirmation stays on unless a caller sets false.
   */
  public boolean showExitConfirmationOnCheckoutScreen = true;

  /**
   * Stays null until set, unlike the logo and name, which have defaults.
   */
  public ArrayList<PaymentMode> paymentModesOrder;

  /**
   * Also null by default.
   */
  public ArrayList<OrderDetails> cartDetails;

  public final int getMerchantLogo() {
    return this.merchantLogo;
  }

  public final void setMerchantLogo(int merchantLogo) {
    this.merchantLogo = merchantLogo;
  }

  public final String getMerchantName() {
    return this.merchantName;
  }

  public final void setMerchantName(String merchantName) {
    this.merchantName = merchantName;
  }

  /**
   * Returns the stored list itself, so adding to the returned list changes this config.
   */
  public final ArrayList<PaymentMode> getPaymentModesOrder() {
    return this.paymentModesOrder;
  }

  public final void setPaymentModesOrder(ArrayList<PaymentMode> paymentModesOrder) {
    this.paymentModesOrder = paymentModesOrder;
  }

  public final boolean getShowExitConfirmationOnCheckoutScreen() {
    return this.showExitConfirmationOnCheckoutScreen;
  }

  public final void setShowExitConfirmationOnCheckoutScreen(boolean showExitConfirmationOnCheckoutScreen) {
    this.showExitConfirmationOnCheckoutScreen = showExitConfirmationOnCheckoutScreen;
  }

  public final ArrayList<OrderDetails> getCartDetails() {
    return this.cartDetails;
  }

  public final void setCartDetails(ArrayList<OrderDetails> cartDetails) {
    this.cartDetails = cartDetails;
  }
}
