/*
 * The extra steps a payment may need. PaymentModel parcels them by their constant names.
 */
package com.payu.base.models;

public enum PaymentState {

  PHONE,
  VPA

}
