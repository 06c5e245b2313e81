/*
 * A plain holder of four lookup results. Its getters and setters read and write the public fields
 * directly with no checks, so the references stay null and domestic stays false until they are
 * set.
 */
package com.payu.base.models;

/**
 * What the card BIN lookup tells about a card.
 */
public final class CardBinInfo {

  public boolean domestic;

  public CardScheme cardScheme;

  public CardType cardType;

  public String issuingBank;

  public final boolean getDomestic() {
    return this.domestic;
  }

  public final void setDomestic(boolean domestic) {
    this.domestic = domestic;
  }

  public final CardScheme getCardScheme() {
    return this.cardScheme;
  }

  public final void setCardScheme(CardScheme cardScheme) {
    this.cardScheme = cardScheme;
  }

  public final CardType getCardType() {
    return this.cardType;
  }

  public final void setCardType(CardType cardType) {
    this.cardType = cardType;
  }

  public final String getIssuingBank() {
    return this.issuingBank;
  }

  public final void setIssuingBank(String issuingBank) {
    this.issuingBank = issuingBank;
  }
}
