package com.payu.gpay.utils;

/** What the merchant takes through Google Pay in-app: cards, UPI or both. */
public enum PaymentMode2 {
    CARDS_UPI_BOTH,
    CARDS,
    UPI
}
