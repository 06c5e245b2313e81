package com.payu.paymentparamhelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the checkout maker's payment-params helper library: builds the form post data of a
 * payment (posted to the payment server's _payment) from the params and the payment gateway
 * ("pg": NB, CC, EMI, upi, TEZ, INTENT or CASH). A mandatory field left empty gives an error
 * result instead.
 */
public class b {

    private final a_2 params;
    private final String pg;

    public b(a_2 params, String pg) {
        this.params = params;
        this.pg = pg;
    }

    public d getPaymentPostParams() {
        Map<String, String> post = new LinkedHashMap<>();
        post.put("key", params.getKey());
        post.put("txnid", params.getTxnId());
        post.put("amount", params.getAmount());
        post.put("productinfo", params.getProductInfo());
        post.put("firstname", params.getFirstName());
        post.put("email", params.getEmail());
        post.put("surl", params.getSurl());
        post.put("furl", params.getFurl());
        post.put("hash", params.getHash());
        for (Map.Entry<String, String> field : post.entrySet()) {
            if (field.getValue() == null || field.getValue().isEmpty()) {
                return new d(5, "Mandatory param " + field.getKey() + " is missing");
            }
        }
        post.put("phone", params.getPhone());
        post.put("notifyurl", params.getNotifyURL());
        post.put("udf1", params.getUdf1());
        post.put("udf2", params.getUdf2());
        post.put("udf3", params.getUdf3());
        post.put("udf4", params.getUdf4());
        post.put("udf5", params.getUdf5());
        post.put("user_credentials", params.getUserCredentials());
        post.put("sdk_platform", params.getSdkPlatformData());
        post.put("pg", pg);
        post.put("bankcode", params.getBankCode());
        if ("CC".equals(pg) || "EMI".equals(pg)) {
            if (params.getCardToken() != null && !params.getCardToken().isEmpty()) {
                post.put("store_card_token", params.getCardToken());
            } else {
                post.put("ccnum", params.getCardNumber());
                post.put("store_card", String.valueOf(params.getStoreCard()));
            }
            post.put("ccname", params.getNameOnCard());
            post.put("card_name", params.getCardName());
            post.put("ccexpmon", params.getExpiryMonth());
            post.put("ccexpyr", params.getExpiryYear());
            post.put("ccvv", params.getCvv());
        } else if ("upi".equals(pg)) {
            post.put("vpa", params.getVpa());
        }
        return new d(0, encode(post));
    }

    /** Joins the fields as an urlencoded form body, leaving out empty ones. */
    public static String encode(Map<String, String> fields) {
        StringBuilder out = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getValue() == null || field.getValue().isEmpty()) continue;
                if (out.length() > 0) out.append('&');
                out.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
