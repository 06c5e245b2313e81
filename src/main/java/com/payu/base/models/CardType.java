/*
 * Credit or debit, each carrying the display name that getTypeName returns, such as "Debit Card"
 * for DC.
 */
package com.payu.base.models;

public enum CardType {

  CC("Credit Card"),
  DC("Debit Card");

  public final String typeName;

  CardType(String typeName) {
    this.typeName = typeName;
  }

  public final String getTypeName() {
    return this.typeName;
  }
}
