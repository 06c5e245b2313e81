package com.payu.base.models;

/**
 * This is a WalletOption class to define different variables and values related to
 * Wallets.
 *
 * It inherits variables and values from PaymentOption
 */

public final class WalletOption extends PaymentOption {

  /**
   * Empty rather than null until set; the setter stores any value unchecked.
   */
  public String phoneNumber = "";

  public final String getPhoneNumber() {
    return this.phoneNumber;
  }

  public final void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }
}
