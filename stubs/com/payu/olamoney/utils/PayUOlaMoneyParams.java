package com.payu.olamoney.utils;

/** Stand-in for the checkout maker's Ola Money library: whose wallet to check, for what. */
public class PayUOlaMoneyParams {

    public String mobile;
    public String firstName;
    public String txnId;
    public String merchantKey;
    public String hash;
    public String amount;
}
