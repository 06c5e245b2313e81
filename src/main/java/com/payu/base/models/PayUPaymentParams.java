/*
 * Collects the payment request values (merchant key, amount, product info, first name, email,
 * phone, surl, furl, transaction id, user credential, production flag and extra parameters) and
 * builds them through a nested Builder. Callers chain the Builder's setters, each returning the
 * same Builder, and then call build(). build() hands the Builder to the public constructor, which
 * copies each value by reading the $payu_checkout_pro_base_release getters. The built object keeps
 * public non-final fields and has a setter only for additionalParams, so other fields can still
 * change by direct assignment.
 */
package com.payu.base.models;

import java.util.HashMap;

public final class PayUPaymentParams {

  /**
   * Each string field is null unless the Builder set it; the constructor copies nulls as they are.
   */
  public String key;
  /**
   * Kept as a String and never parsed here, so "10.00" and "10" pass through unchanged.
   */
  public String amount;
  public String productInfo;
  public String firstName;
  public String email;
  public String phone;
  public String surl;
  public String furl;
  public String transactionId;
  public String userCredential;
  /**
   * The constructor overwrites this initializer with the Builder's value, which itself defaults to
   * true.
   */
  public boolean production = true;
  /**
   * After build this is the same map the Builder held, not a copy.
   */
  public HashMap<String, Object> additionalParams;

  public final String getKey() {
    return this.key;
  }

  public final String getAmount() {
    return this.amount;
  }

  public final String getProductInfo() {
    return this.productInfo;
  }

  public final String getFirstName() {
    return this.firstName;
  }

  public final String getEmail() {
    return this.email;
  }

  public final String getPhone() {
    return this.phone;
  }

  public final String getSurl() {
    return this.surl;
  }

  public final String getFurl() {
    return this.furl;
  }

  public final String getTransactionId() {
    return this.transactionId;
  }

  public final String getUserCredential() {
    return this.userCredential;
  }

  public final boolean isProduction() {
    return this.production;
  }

  /**
   * Returns the stored map, so changes made through it show both in this object and in the Builder
   * that built it.
   */
  public final HashMap<String, Object> getAdditionalParams() {
    return this.additionalParams;
  }

  public final void setAdditionalParams(HashMap<String, Object> additionalParams) {
    this.additionalParams = additionalParams;
  }

  /**
   * A mutable builder: one Builder can call build() more than once, and every result shares its
   * additionalParams map.
   */
  public static final class Builder {

    public boolean production;

    public String key;

    public String amount;

    public String productInfo;

    public String firstName;

    public String email;

    public String phone;

    public String surl;

    public String furl;

    public String transactionId;

    public String userCredential;

    public String udf1;

    public String udf2;

    public String udf3;

    public String udf4;

    public String udf5;

    public HashMap<String, Object> additionalParams;

    /**
     * Each chained setter assigns one field and returns this, so calls can come in any order. A
     * later call for the same field replaces the earlier value.
     */
    public final PayUPaymentParams.Builder setIsProduction(boolean production) {
      this.production = production;
      return this;
    }

    public final PayUPaymentParams.Builder setKey(String key) {
      this.key = key;
      return this;
    }

    public final PayUPaymentParams.Builder setAmount(String amount) {
      this.amount = amount;
      return this;
    }

    public final PayUPaymentParams.Builder setProductInfo(String productInfo) {
      this.productInfo = productInfo;
      return this;
    }

    public final PayUPaymentParams.Builder setFirstName(String firstName) {
      this.firstName = firstName;
      return this;
    }

    public final PayUPaymentParams.Builder setEmail(String email) {
      this.email = email;
      return this;
    }

    public final PayUPaymentParams.Builder setPhone(String phone) {
      this.phone = phone;
      return this;
    }

    public final PayUPaymentParams.Builder setSurl(String surl) {
      this.surl = surl;
      return this;
    }

    public final PayUPaymentParams.Builder setFurl(String furl) {
      this.furl = furl;
      return this;
    }

    public final PayUPaymentParams.Builder setTransactionId(String transactionId) {
      this.transactionId = transactionId;
      return this;
    }

    public final PayUPaymentParams.Builder setUserCredential(String userCredential) {
      this.userCredential = userCredential;
      return this;
    }

    /**
     * Stores the caller's map by reference; passing null makes the built object's map null too,
     * because the constructor copies whatever is held here.
     */
    public final PayUPaymentParams.Builder setAdditionalParams(HashMap<String, Object> additionalParams) {
      this.additionalParams = additionalParams;
      return this;
    }

    /**
     * Example: new Builder().setKey("k").setAmount("10.00").build() yields key "k", amount
     * "10.00", production true, an empty additionalParams map and null for every other string.
     */
    public final PayUPaymentParams build() {
      return new PayUPaymentParams(this);
    }

    /**
     * These suffixed accessors read and write the same fields as the chained setters but don't
     * return the Builder; the constructor reads its values through the getters.
     */
    public final boolean isProduction$payu_checkout_pro_base_release() {
      return this.production;
    }

    public final void setProduction$payu_checkout_pro_base_release(boolean production) {
      this.production = production;
    }

    public final String getKey$payu_checkout_pro_base_release() {
      return this.key;
    }

    public final void setKey$payu_checkout_pro_base_release(String key) {
      this.key = key;
    }

    public final String getAmount$payu_checkout_pro_base_release() {
      return this.amount;
    }

    public final void setAmount$payu_checkout_pro_base_release(String amount) {
      this.amount = amount;
    }

    public final String getProductInfo$payu_checkout_pro_base_release() {
      return this.productInfo;
    }

    public final void setProductInfo$payu_checkout_pro_base_release(String productInfo) {
      this.productInfo = productInfo;
    }

    public final String getFirstName$payu_checkout_pro_base_release() {
      return this.firstName;
    }

    public final void setFirstName$payu_checkout_pro_base_release(String firstName) {
      this.firstName = firstName;
    }

    public final String getEmail$payu_checkout_pro_base_release() {
      return this.email;
    }

    public final void setEmail$payu_checkout_pro_base_release(String email) {
      this.email = email;
    }

    public final String getPhone$payu_checkout_pro_base_release() {
      return this.phone;
    }

    public final void setPhone$payu_checkout_pro_base_release(String phone) {
      this.phone = phone;
    }

    public final String getSurl$payu_checkout_pro_base_release() {
      return this.surl;
    }

    public final void setSurl$payu_checkout_pro_base_release(String surl) {
      this.surl = surl;
    }

    public final String getFurl$payu_checkout_pro_base_release() {
      return this.furl;
    }

    public final void setFurl$payu_checkout_pro_base_release(String furl) {
      this.furl = furl;
    }

    public final String getTransactionId$payu_checkout_pro_base_release() {
      return this.transactionId;
    }

    public final void setTransactionId$payu_checkout_pro_base_release(String transactionId) {
      this.transactionId = transactionId;
    }

    public final String getUserCredential$payu_checkout_pro_base_release() {
      return this.userCredential;
    }

    public final void setUserCredential$payu_checkout_pro_base_release(String userCredential) {
      this.userCredential = userCredential;
    }

    /**
     * udf1 to udf5 can be reached only through these paired accessors.
     */
    public final String getUdf1$payu_checkout_pro_base_release() {
      return this.udf1;
    }

    public final void setUdf1$payu_checkout_pro_base_release(String udf1) {
      this.udf1 = udf1;
    }

    public final String getUdf2$payu_checkout_pro_base_release() {
      return this.udf2;
    }

    public final void setUdf2$payu_checkout_pro_base_release(String udf2) {
      this.udf2 = udf2;
    }

    public final String getUdf3$payu_checkout_pro_base_release() {
      return this.udf3;
    }

    public final void setUdf3$payu_checkout_pro_base_release(String udf3) {
      this.udf3 = udf3;
    }

    public final String getUdf4$payu_checkout_pro_base_release() {
      return this.udf4;
    }

    public final void setUdf4$payu_checkout_pro_base_release(String udf4) {
      this.udf4 = udf4;
    }

    public final String getUdf5$payu_checkout_pro_base_release() {
      return this.udf5;
    }

    public final void setUdf5$payu_checkout_pro_base_release(String udf5) {
      this.udf5 = udf5;
    }

    public final HashMap<String, Object> getAdditionalParams$payu_checkout_pro_base_release() {
      return this.additionalParams;
    }

    public final void setAdditionalParams$payu_checkout_pro_base_release(HashMap<String, Object> additionalParams) {
      this.additionalParams = additionalParams;
    }

    /**
     * production starts true and additionalParams starts as a fresh empty map, so a Builder with
     * no setters called still builds an object with production true and a non-null map.
     */
    public Builder() {
      this.production = true;
      this.additionalParams  = new HashMap<>();
    }
  }

  /**
   * Public, so it can be called without build(); a null builder throws NullPointerException at the
   * first getter call.
   */
  public PayUPaymentParams(PayUPaymentParams.Builder builder) {
    this.additionalParams = new HashMap<>();
    // The copy order doesn't matter: each step reads one Builder field and writes one field here,
    // with no checks or defaults applied.
    this.amount = builder.getAmount$payu_checkout_pro_base_release();
    this.production = builder.isProduction$payu_checkout_pro_base_release();
    this.key = builder.getKey$payu_checkout_pro_base_release();
    this.transactionId = builder.getTransactionId$payu_checkout_pro_base_release();
    this.productInfo = builder.getProductInfo$payu_checkout_pro_base_release();
    this.firstName = builder.getFirstName$payu_checkout_pro_base_release();
    this.email = builder.getEmail$payu_checkout_pro_base_release();
    this.surl = builder.getSurl$payu_checkout_pro_base_release();
    this.furl = builder.getFurl$payu_checkout_pro_base_release();
    this.userCredential = builder.getUserCredential$payu_checkout_pro_base_release();
    this.phone = builder.getPhone$payu_checkout_pro_base_release();
    // Replaces the map created first, so the result shares the Builder's map instance, or holds
    // null if the Builder's map was set to null.
    this.additionalParams = builder.getAdditionalParams$payu_checkout_pro_base_release();
  }
}
