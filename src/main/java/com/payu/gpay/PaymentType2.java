package com.payu.gpay;

/** How the current Google Pay payment runs. */
public enum PaymentType2 {
    INTENT,
    IN_APP,
    COLLECT
}
