package com.payu.upisdk;

/**
 * The UPI ways to pay: each with its payment name (the post data's bankcode), the module that
 * carries it (its package name, and the class looked for) and its analytics key.
 */
public enum PaymentOption {
    UPI_COLLECT("upi", "com.payu.upisdk", "com.payu.upisdk.Upi", "upi_collect"),
    UPI_COLLECT_TPV("UPITPV", "com.payu.upisdk", "com.payu.upisdk.Upi", "upi_collect_tpv"),
    UPI_COLLECT_GENERIC("upi_generic", "com.payu.upisdk", "com.payu.upisdk.Upi", "upi_collect_generic"),
    UPI_INTENT("INTENT", "com.payu.upisdk", "com.payu.upisdk.Upi", "upi_intent"),
    UPI_INTENT_TPV("INTTPV", "com.payu.upisdk", "com.payu.upisdk.Upi", "upi_intent_tpv"),
    TEZ("TEZ", "com.payu.gpay", "com.payu.gpay.GPay", "tez"),
    TEZ_TPV("TEZTPV", "com.payu.upisdk", "com.payu.upisdk.Upi", "tez_tpv"),
    PHONEPE("PPINTENT", "com.payu.phonepe", "com.payu.phonepe.PhonePe", "phonepe"),
    SAMSUNGPAY("SAMPAY", "com.payu.samsungpay", "com.payu.samsungpay.PayUSamsungPay", "samsungpay");

    private final String paymentName;
    private final String packageName;
    private final String className;
    private final String analyticsKey;

    PaymentOption(String paymentName, String packageName, String className, String analyticsKey) {
        this.paymentName = paymentName;
        this.packageName = packageName;
        this.className = className;
        this.analyticsKey = analyticsKey;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getAnalyticsKey() {
        return analyticsKey;
    }
}
