package com.payu.socketverification.util;

import java.util.Arrays;
import java.util.Collection;

public final class PayUNetworkConstant {

    /** Lower-case results that mean the payment is not settled yet. */
    public static final Collection<String> PENDING_STATUS_LIST = Arrays.asList("pending", "in progress", "initiated");

    private PayUNetworkConstant() {
    }
}
