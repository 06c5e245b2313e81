/*
 * Adds card fields to PaymentOption: holder name, alias, number, CVV, expiry month and year as
 * strings, a CardBinInfo object, and a save-card flag. The constructor starts every string at "",
 * so reads return non-null values until a setter stores null.
 */
package com.payu.base.models;

/**
 * This is a CardOption class to define different variables and values related to cards.
 *
 * It inherits variables and values from PaymentOption
 */

public class CardOption extends PaymentOption {

  public String nameOnCard;

  public String cardAlias;

  public String cardNumber;

  public String cvv;

  /**
   * Month and year are plain strings with no format or range check here, so any padding or
   * validation lives with whoever fills them.
   */
  public String expiryMonth;

  public String expiryYear;

  /**
   * Null until setCardBinInfo is called; nothing in this class fills it.
   */
  public CardBinInfo cardBinInfo;

  /**
   * Defaults to false.
   */
  public boolean shouldSaveCard;

  /**
   * Subclasses without their own constructor, such as EMIOption, run this too and get the same ""
   * defaults.
   */
  public CardOption() {
    this.nameOnCard = "";
    this.cardAlias = "";
    this.cardNumber = "";
    this.cvv = "";
    this.expiryMonth = "";
    this.expiryYear = "";
  }

  public final String getNameOnCard() {
    return this.nameOnCard;
  }

  public final void setNameOnCard(String nameOnCard) {
    this.nameOnCard = nameOnCard;
  }

  public final String getCardAlias() {
    return this.cardAlias;
  }

  public final void setCardAlias(String cardAlias) {
    this.cardAlias = cardAlias;
  }

  public final String getCardNumber() {
    return this.cardNumber;
  }

  public final void setCardNumber(String cardNumber) {
    this.cardNumber = cardNumber;
  }

  public final String getCvv() {
    return this.cvv;
  }

  public final void setCvv(String cvv) {
    this.cvv = cvv;
  }

  public final String getExpiryMonth() {
    return this.expiryMonth;
  }

  public final void setExpiryMonth(String expiryMonth) {
    this.expiryMonth = expiryMonth;
  }

  public final String getExpiryYear() {
    return this.expiryYear;
  }

  public final void setExpiryYear(String expiryYear) {
    this.expiryYear = expiryYear;
  }

  public final CardBinInfo getCardBinInfo() {
    return this.cardBinInfo;
  }

  public final void setCardBinInfo(CardBinInfo cardBinInfo) {
    this.cardBinInfo = cardBinInfo;
  }

  public final boolean getShouldSaveCard() {
    return this.shouldSaveCard;
  }

  public final void setShouldSaveCard(boolean shouldSaveCard) {
    this.shouldSaveCard = shouldSaveCard;
  }
}
