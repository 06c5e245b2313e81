package com.payu.base.models;

/**
 * This is a UPIOption class to define different variables and values related to UPI.
 *
 * It inherits variables and values from PaymentOption
 */

public final class UPIOption extends PaymentOption {

  /**
   * Both fields start empty rather than null; setters still accept null unchecked.
   */
  public String vpa = "";

  public String packageName = "";

  public final String getVpa() {
    return this.vpa;
  }

  public final void setVpa(String vpa) {
    this.vpa = vpa;
  }

  public final String getPackageName() {
    return this.packageName;
  }

  public final void setPackageName(String packageName) {
    this.packageName = packageName;
  }
}
