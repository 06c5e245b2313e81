package com.payu.custombrowser;

import com.payu.india.Tasks.CommandTask;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the checkout maker's payment-page library: posts a payment and reads where the
 * answered page ends: the action of its auto-posting form (under "action") and the form's fields.
 */
public final class PaymentPage {

    private static final Pattern FORM = Pattern.compile("<form[^>]*action=\"([^\"]*)\"");
    private static final Pattern FIELD = Pattern.compile("<input[^>]*name=\"([^\"]*)\"[^>]*value=\"([^\"]*)\"");

    private PaymentPage() {
    }

    public static String post(String url, String postData) throws IOException {
        return CommandTask.post(url, postData);
    }

    public static Map<String, String> resultOf(String page) {
        Map<String, String> result = new LinkedHashMap<>();
        Matcher form = FORM.matcher(page);
        if (!form.find()) return result;
        Matcher field = FIELD.matcher(page);
        while (field.find()) result.put(field.group(1), unescape(field.group(2)));
        result.put("action", unescape(form.group(1)));
        return result;
    }

    private static String unescape(String html) {
        return html.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
