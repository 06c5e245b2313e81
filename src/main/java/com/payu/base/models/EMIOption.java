/*
 * Extends the card fields with one EMI plan's data: bank short name, interest rate, interest
 * charged, emi value, minimum transaction amount, month count, and a list of supported BIN
 * strings. It only stores these values, and nothing here computes one from another.
 */
package com.payu.base.models;

import java.util.ArrayList;

/**
 * This is a EMIOption class to define different variables and values related to EMI.
 *
 * It inherits variables and values from CardOption
 */

public final class EMIOption extends CardOption {

  /**
   * Starts null, unlike the inherited card strings.
   */
  public String bankShortName;

  /**
   * The double fields default to 0.0 and are stored as given, with no rounding.
   */
  public double interestRate;

  public double interestCharged;

  public double emiValue;

  /**
   * An int, so a fractional minimum can't be expressed; it defaults to 0.
   */
  public int minimumTxnAmount;

  public int months;

  /**
   * Null until set; the getter returns the stored list itself.
   */
  public ArrayList<String> supportedBins;

  public final String getBankShortName() {
    return this.bankShortName;
  }

  public final void setBankShortName(String bankShortName) {
    this.bankShortName = bankShortName;
  }

  public final double getInterestRate() {
    return this.interestRate;
  }

  public final void setInterestRate(double interestRate) {
    this.interestRate = interestRate;
  }

  public final double getInterestCharged() {
    return this.interestCharged;
  }

  public final void setInterestCharged(double interestCharged) {
    this.interestCharged = interestCharged;
  }

  public final double getEmiValue() {
    return this.emiValue;
  }

  public final void setEmiValue(double emiValue) {
    this.emiValue = emiValue;
  }

  public final int getMinimumTxnAmount() {
    return this.minimumTxnAmount;
  }

  public final void setMinimumTxnAmount(int minimumTxnAmount) {
    this.minimumTxnAmount = minimumTxnAmount;
  }

  public final int getMonths() {
    return this.months;
  }

  public final void setMonths(int months) {
    this.months = months;
  }

  public final ArrayList<String> getSupportedBins() {
    return this.supportedBins;
  }

  public final void setSupportedBins(ArrayList<String> supportedBins) {
    this.supportedBins = supportedBins;
  }
}
