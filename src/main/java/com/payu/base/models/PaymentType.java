/*
 * Lists eight payment categories; ordinal() and values() follow declaration order.
 */
package com.payu.base.models;

public enum PaymentType {

  CARD,
  NB,
  UPI,
  UPI_INTENT,
  WALLET,
  EMI,
  L1_OPTION,
  PAY_LATER

}
