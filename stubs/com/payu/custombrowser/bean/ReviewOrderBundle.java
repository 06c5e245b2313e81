package com.payu.custombrowser.bean;

import java.util.LinkedHashMap;

/** Stand-in for the checkout maker's payment-page library: the cart shown for review. */
public class ReviewOrderBundle {

    public final LinkedHashMap<String, String> orderDetails = new LinkedHashMap<>();

    public void addOrderDetails(String key, String value) {
        orderDetails.put(key, value);
    }
}
