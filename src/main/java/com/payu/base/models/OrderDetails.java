package com.payu.base.models;

/**
 * One line of the merchant's cart, shown in the order details sheet and on the review-order page.
 */
public final class OrderDetails {

  public String key;

  public String value;

  public OrderDetails(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public final String getKey() {
    return this.key;
  }

  public final String getValue() {
    return this.value;
  }
}
