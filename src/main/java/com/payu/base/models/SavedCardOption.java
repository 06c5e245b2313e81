package com.payu.base.models;

/**
 * This is a SavedCardOption class to define different variables and values related to
 * saved cards.
 *
 * It inherits variables and values from CardOption
 */

public final class SavedCardOption extends CardOption {

  /**
   * Empty until set, like the card fields inherited from CardOption.
   */
  public String cardToken = "";

  public final String getCardToken() {
    return this.cardToken;
  }

  public final void setCardToken(String cardToken) {
    this.cardToken = cardToken;
  }
}
