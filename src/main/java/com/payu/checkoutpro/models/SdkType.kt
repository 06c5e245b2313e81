package com.payu.checkoutpro.models

/**
 * This enum class contains all the available SDK's with class name
 * OLAMONEY is used for Ola Money SDK
 * UPI is used for UPI SDK
 */
enum class SdkType {
    /**
     * This name is loaded reflectively, so it must match the SDK's fully qualified class name
     * exactly.
     */
    OLAMONEY {
        override fun getClassName(): String = "com.payu.olamoney.OlaMoney"
    },

    UPI {
        override fun getClassName(): String = "com.payu.upisdk.UpiWrapper";
    };

    abstract fun getClassName(): String
}
