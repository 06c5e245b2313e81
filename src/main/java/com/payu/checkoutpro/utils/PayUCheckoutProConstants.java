/*
 * Holds shared constants: request and response keys, error defaults, payment codes with their
 * display names, and class and package names for optional integrations. Every member except
 * INSTANCE is a static final String or int, so nothing here needs setup or a call order.
 */
package com.payu.checkoutpro.utils;

public final class PayUCheckoutProConstants {

    public static final PayUCheckoutProConstants INSTANCE = new PayUCheckoutProConstants();

    public static final String CP_BANK_CODE = "bankCode";
    public static final String CP_PG = "pg";
    public static final String CP_HASH_STRING = "hashString";
    public static final String CP_HASH_NAME = "hashName";
    public static final String CP_PAYU_RESPONSE = "payuResponse";
    public static final String CP_MERCHANT_RESPONSE = "merchantResponse";
    /**
     * Paired with CP_DEFAULT_ERROR_CODE below as the generic fallback error.
     */
    public static final String CP_DEFAULT_ERROR_MESSAGE = "Something went wrong. Please try again later";
    public static final String CP_VALIDATE_VPA_ERROR_MESSAGE = "Invalid VPA";
    public static final int CP_DEFAULT_ERROR_CODE = 111;
    public static final String CP_EMAIL = "email";
    public static final String CP_FIRST_NAME = "first_name";
    public static final String CP_UDF1 = "udf1";
    public static final String CP_UDF2 = "udf2";
    public static final String CP_UDF3 = "udf3";
    public static final String CP_UDF4 = "udf4";
    public static final String CP_UDF5 = "udf5";
    public static final String CP_SUCCESS = "success";
    public static final String CP_STATUS = "status";
    public static final String CP_VAS_FOR_MOBILE_SDK = "vas_for_mobile_sdk";
    public static final String CP_PAYMENT_RELATED_DETAILS_FOR_MOBILE_SDK = "payment_related_details_for_mobile_sdk";
    /**
     * The constant's name and its value differ: the key text actually used is "payment_source".
     */
    public static final String CP_PAYMENT_HASH = "payment_source";
    public static final String CP_ELIGIBLE_BINS_FOR_EMI = "eligibleBinsForEMI";
    public static final String CP_VPA_VALIDATION = "validateVPA";
    public static final String CP_IS_VPA_VALID = "isVPAValid";
    public static final String CP_GET_EMI_AMOUNT_ACCORDING_TO_INTEREST = "getEmiAmountAccordingToInterest";
    public static final String CP_USER_CREDENTIAL = "user_credential";
    public static final String CP_DEFAULT = "default";
    public static final String CP_UPI_INTENT_PREFIX = "upi://pay?";
    public static final String CP_OLAM = "OLAM";
    public static final String CP_PPINTENT = "PPINTENT";
    public static final String CP_PPSDKLES = "PPSDKLES";
    public static final String CP_PPINAPP = "PPINAPP";
    public static final String CP_IS_L1_OPTION = "isL1Option";
    public static final String CP_OLAMONEY = "OlaMoney";
    public static final String CP_OLA_MONEY_ELIGIBILITY = "get_eligible_payment_options";
    public static final String CP_OLA_MONEY_ELIGIBILITY_ERROR_MESSAGE = "No Ola Money account found with this number";
    public static final String CP_ANALYTICS_DATA = "analyticsData";
    public static final String CP_UPI_APP_NAME = "upiAppName";
    public static final String CP_WALLETS = "Wallets";

    /**
     * This and the PhonePe entry below are fully qualified class names, not app ids. A reflective
     * lookup such as Class.forName on them succeeds only if that exact class is on the classpath.
     */
    public static final String CP_GOOGLE_PAY_CLASS_NAME = "com.payu.gpay.GPayWrapper";

    /**
     * An Android application package name, unlike the class names around it; it identifies an
     * installed app rather than code in this program.
     */
    public static final String CP_GOOGLE_PAY_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user";

    public static final String CP_PHONEPE_CLASS_NAME = "com.payu.phonepe.PhonePeWrapper";

    public static final String CP_KEY_ASSET_GOOGLE_PAY = "google_pay";
    /**
     * Codes and display names come in pairs with different spellings: "PHONEPE" and "PhonePe",
     * "PAYTM" and "Paytm", "PAYZ" and "PayZapp". String.equals is case-sensitive, so one will not
     * match the other.
     */
    public static final String CP_PHONEPE_BANKCODE = "PHONEPE";
    public static final String CP_PHONEPE = "PhonePe";

    public static final String CP_PAYTM = "PAYTM";

    public static final String CP_PAYTM_NAME = "Paytm";

    public static final String CP_PAYZAPP = "PayZapp";
    public static final String CP_PAYZAPP_BANKCODE = "PAYZ";
    public static final String CP_GOOGLE_PAY = "Google Pay";
    public static final String CP_PAYER_ACCOUNT_NAME = "payerAccountName";
    public static final String CP_SURL = "surl";
    public static final String CP_FURL = "furl";
    public static final String CP_NAME_VALUE = "PayUCheckoutPro";


}
