/*
 * The card networks a card can belong to, with UNKNOWN when none of the others applies.
 */
package com.payu.base.models;

public enum CardScheme {

  VISA,
  MASTER_CARD,
  MAESTRO,
  SBI_MAESTRO,
  AMEX,
  JCB,
  RUPAY,
  DINERS_CLUB,
  DISCOVER,
  UNKNOWN

}
