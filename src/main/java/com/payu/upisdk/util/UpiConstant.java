/*
 * Holds the shared keys, codes, messages and defaults of the UPI flow: request parameter names,
 * payment-mode codes, callback event names, error codes with their messages, and fallback service
 * bases. Being an interface, every field is implicitly public static final. Only PG_SET does work
 * at load time; it is filled through the nested PgSetInitializer when the interface is
 * initialised. The plain string and int fields are compile-time constants that get inlined, so
 * reading them does not trigger that initialisation.
 */
package com.payu.upisdk.util;

import java.util.HashSet;
import java.util.Set;

public interface UpiConstant {

    String DEVICE_TYPE = "device_type";

    String PAYU_UDID = "udid";
    String PAYU_IMEI = "imei";
    String PAYU_PAYTXN = "paytxn";

    String CB_CONFIG = "cb_config";
    int WEB_NOT_SUPPORTED = 1024;
    int DEVICE_NOT_SUPPORTED_OR_MODULE_NOT_IMPORTED = 1025;

    /**
     * Default post base. UpiUtils.configureServiceUrls uses it only when the manifest lacks
     * payu_post_url, and then appends _PAYMENT.
     */
    String PAYMENT_URL = "https://secure.gateway.example";

    int CHECK_PAYMENT_NOT_CALLED = 1021;
    String CHECK_PAYMENT_NOT_CALLED_MSG = "Forget to call checkForPaymentAvailability";
    /**
     * Paired with PROVIDED_UPI_CONFIG_NULL: configureServiceUrls reports this code, with that
     * message plus the class name, when the session has no UpiConfig.
     */
    int NOT_PROVIDED_COMPLETE_INFO = 1022;
    String PROVIDED_UPI_CONFIG_NULL = "UpiConfig must not be null! ";
    String UPI_CONFIG = "upiConfig";

    String SDK_VERSION_NAME = "upi_sdk_version";
    String SDK_PLATFORM_KEY = "sdk_platform";
    String DROP_CATEGORY = "drop_category";

    String CB_VERSION_NAME = "cb_version_name";
    String ENFORCE_PAYMETHOD = "enforce_paymethod";

    String CODURL ="codurl";
    String LASTNAME ="lastname";

    String PRODUCT_INFO ="productinfo";
    String HASH ="hash";
    String COMMAND ="command";
    String USER_CREDENTIALS ="user_credentials";

    String PHONE ="phone";

    String VERSION_KEY ="version";
    String BANK_CODE ="bankcode";
    String CASH ="CASH";

    String ADDRESS1 ="address1";
    String UDF1 ="udf1";
    String API_VERSION ="api_version";
    String BENEFICIARY_DETAILS ="beneficiarydetail";
    String BENEFICIARY_ACCOUNT_NUMBER ="beneficiaryAccountNumber";
    int INVOKING_APP_NOT_ONBOARDED_CODE = 1005;
    String INVOKING_APP_NOT_ONBOARDED_MESSAGE = "UPI is not enabled on application: ";

    String MERCHANT_RESPONSE_TIMEOUT = "merchantResponseTimeout";

    String STATE ="state";
    /**
     * PHONEPE and PHONEPE_INTENT share the value PPINTENT, just as SAMPAY/SAMSUNG_PAY,
     * INTENT/UPI_INTENT and UPI/UPI_COLLECT share theirs, so comparing a code against either name
     * of a pair gives the same answer.
     */
    String PHONEPE = "PPINTENT";
    String PHONEPE_INTENT = "PPINTENT";
    String PAYU_POST_URL = "payu_post_url";

    String POST_DATA_UPI_COLLECT_GENERIC = "postdata_collect";
    /**
     * Appended by configureServiceUrls to the web service base, whether that base comes from
     * manifest metadata or from PRODUCTION_FETCH_DATA_URL.
     */
    String MERCHANT_POST_SERVICE_FORM = "/merchant/postservice.php?form=2";
    int MERCHANT_URL_LOADING_TIMEOUT = 10*1000;
    String SUCCESS ="SUCCESS";
    /**
     * Lower-case twins such as PHONEPE_S, SAMPAY_S, TEZ_S and UPI_INTENT_S hold the same codes as
     * their upper-case forms, so a case-sensitive comparison must pick the matching variant.
     */
    String PHONEPE_S ="ppintent";
    String POST_DATA ="postData";

    String COMMAND_REQUEST ="command_request";
    String ERROR = "ERROR";
    /**
     * Manifest metadata key read by configureServiceUrls; its value replaces
     * PRODUCTION_FETCH_DATA_URL as the web service base.
     */
    String PAYU_WEB_SERVICE_URL= "payu_web_service_url";
    String PRODUCTION_FETCH_DATA_URL = "https://info.gateway.example";
    String CITY ="city";
    @Deprecated
    String PAYMENT_DEFAULT_PARAMS ="payment_default_params";
    String SAMPAY = "SAMPAY";
    String SAMSUNG_PAY = "SAMPAY";
    String TEZ = "TEZ";
    String TEZTPV = "TEZTPV";
    String UPITPV = "UPITPV";
    String INTENT = "INTENT";
    String SAMPAY_S ="sampay";
    String TEZ_S ="tez";
    String INTTPV ="INTTPV";
    String PAYUID ="PAYUID";
    String INITIATE ="initiate";
    String TEZ_TPV ="teztpv";
    String UPI ="upi";

    String PAYMENT_TYPE ="payment_type";

    String VERIFY ="VERIFY";

    String AMOUNT ="amount";
    String EMAIL = "email";
    String NAME_KEY ="name";
    String NAME_VALUE = "upisdk";

    String VPA = "vpa";
    String PLATFORM_KEY = "platform";
    String PLATFORM_VALUE = "android";
    String VERIFY_TYPE = "verify_type";

    String PHONEPE_PACKAGE = "com.payu.phonepe.PhonePe";
    String GPAY_PACKAGE = "com.payu.gpay.GPay";

    String TECHNICAL_ERROR = "Technical Error";
    String SAMSANGPAY_PACKAGE = "com.payu.samsungpay.PayUSamsungPay";
    String UPI_COLLECT = "upi";
    String PUSH_ENABLED = "push_enabled";
    String CUSTOM_NOTE ="custom_note";
    String NOTE_CATEGORY ="note_category";

    String IS_UPI_APP_ALREADY_OPENED = "is_upi_app_already_opened";
    String GET_RESPONSE_FROM_PSP = "response_from_psp";
    String ON_BACK_APPROVE = "onBackApprove";
    String ON_BACK_DISMISS = "onBackDismiss";
    String ON_PAYMENT_TERMINATE = "onPaymentTerminate";

    String PAYMENT_SUCCESS = "onPaymentSuccess";
    String PAYMENT_FAILURE = "onPaymentFailure";
    String PAYMENT_INIT_FAILURE = "onPaymentInitialisationFailure";
    String PAYMENT_INIT_SUCCESS = "onPaymentInitialisationSuccess";

    String SAMSUNGPAY_SUCCESS = "onSamsungPaySuccess";
    String SAMSUNGPAY_INIT_FAILURE = "onSamsungPayInitialisationFailure";
    String SAMSUNGPAY_INIT_SUCCESS = "onSamsungPayInitialisationSuccess";
    String SAMSUNGPAY_FAILURE = "onSamsungPayFailure";

    String PAYMENT_OPTION_SUCCESS = "onPaymentOptionSuccess";
    String PAYMENT_OPTION_FAILURE = "onPaymentOptionFailure";
    String PAYMENT_OPTION_INIT_FAILURE = "onPaymentOptionInitialisationFailure";
    String PAYMENT_OPTION_INIT_SUCCESS = "onPaymentOptionInitialisationSuccess";

    String ON_GPAY_ERROR_RECEIVED = "onGpayErrorReceived";

    String FAILURE ="FAILURE";
    int SOCKET_NOT_CREATED = 1003;
    String LAUNCHED = "_launched";
    String PG ="pg";


    String UDF2 ="udf2";

    String FIRST_NAME ="firstname";

    String UPI_INTENT = "INTENT";
    String UPI_INTENT_S = "intent";
    String UPI_INTENT_TPV = "inttpv";
    String DEFAULT_VALUE ="default";

    String ZIPCODE ="zipcode";
    String SHIPPING_CONTRY ="shipping_county";

    String UDF3 ="udf3";
    String KEY ="key";
    String TXNID ="txnid";

    String NONE ="none";
    String UDF4 ="udf4";

    String COUNTRY ="country";

    String DEFAULT ="default";
    String SURL ="surl";
    String FURL ="furl";

    String PAYMENT_OPTION = "payment_option";

    String SHIPPING_ADDRESS1 ="shipping_address1";
    String SHIPPING_ADDRESS2 ="shipping_address2";
    String SHIPPING_PHONE ="shipping_phone";
    String SHIPPING_LASTNAME ="shipping_lastname";
    String SHIPPING_FIRSTNAME ="shipping_firstname";
    String SHIPPING_CITY ="shipping_city";
    String SHIPPING_STATE ="shipping_state";
    String SHIPPING_ZIPCODE ="shipping_zipcode";

    String ADDRESS2 ="address2";
    String UDF5 ="udf5";


    int MAX_VPA_SIZE = 50;
    String PAYMENT_PARAMS_UPI_SDK = "paymentparamsupisdk";
    String MERCHANT_KEY = "merchantid";
    String SOCKET = "socket";

    String OFFER_KEY ="offer_key";
    String PAYMENT_RESPONSE_FIELDS ="payment_response_fields";
    String PAYMENT_RESPONSE ="payment_response";
    /**
     * Used by UpiUtils.isAppInstalled as the intent data; a package counts as installed only if
     * one of its activities resolves a view of this URI.
     */
    String UPI_INTENT_DATA = "upi://pay?pa=";
    String UPI_SOCKET = "upi_socket";

    String UPI_COLLECT_TPV = "upitpv";
    String UPI_COLLECT_GENERIC = "upi_generic";

    String CUSTOMER_CANCELLED_ON_PSP_APP ="Customer cancelled on PSP App";

    String CUSTOMER_CLOSED_THE_INTENT_TRAY = "Customer closed the intent tray";
    int INVOKING_APP_NOT_INSTALLED_CODE = 1004;

    String INVOKING_APP_NOT_INSTALLED_MESSAGE="Invoking App not Installed: ";


    /**
     * A HashSet, so the five adds below leave five distinct codes. Its contents exist only after
     * the interface is initialised, which happens on first access to a non-constant field such as
     * PG_SET itself.
     */
    Set<String> PG_SET = new HashSet<String>();
    /**
     * Fourteen parameter names in a fixed order: the core payment fields, then the hash, then udf1
     * to udf5.
     */
    String[] PAYMENT_PARAMS_ARRAY =new String[]{"key", "txnid", "amount", "productinfo", "firstname", "email", "surl", "furl", "hash", "udf1", "udf2", "udf3", "udf4", "udf5"};

    String PAYU = "PayU";
    /**
     * Appended by configureServiceUrls to the post base, whether that base comes from
     * payu_post_url metadata or from PAYMENT_URL.
     */
    String _PAYMENT = "/_payment";

    // Creating this instance runs the static block below, which fills PG_SET.
    PgSetInitializer init = new PgSetInitializer();
    /**
     * Fields initialise in textual order and PG_SET comes earlier, so the set already exists when
     * init creates this class and runs its static block. A class nested in an interface is
     * implicitly static, so no outer instance is needed.
     */
    class PgSetInitializer {

        static {

            // Aliases are covered by value: PHONEPE adds PPINTENT, and INTENT holds the same value
            // as UPI_INTENT. The lower-case _S forms are not members.
            PG_SET.add(UPI);
            PG_SET.add(TEZ);
            PG_SET.add(SAMPAY);
            PG_SET.add(PHONEPE);
            PG_SET.add(INTENT);

        }
    }

}
