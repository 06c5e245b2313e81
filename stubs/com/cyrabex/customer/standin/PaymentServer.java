/*
 * Runs a local imitation of the payment service: form() turns each URL-encoded body into a field
 * map, which command() answers after checking the key and a hash of key|command|var1|, and which
 * settle() turns into a payment result that page() renders or startUpiIntent() defers. An intent
 * payment is kept in upiPayments under a random reference until /upi/complete settles it, stores
 * the result's JSON in that same map and pushes it to the socket.io room that clients join by
 * payuId. /upi/complete before the intent request gives "Unknown reference". saveCard(), called
 * directly or by a card payment with store_card=1, fills savedCards, which payment options, card
 * payments and delete_user_card read.
 */
package com.cyrabex.customer.standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

/**
 * Stand-in for the payment server, which can't be had here. It serves, on 127.0.0.1:
 * <ul>
 * <li>POST /merchant/postservice.php?form=2: the web-service commands (merchant key, command,
 * var1..var3, hash) payment_related_details_for_mobile_sdk, vas_for_mobile_sdk,
 * check_isDomestic, eligibleBinsForEMI, getEmiAmountAccordingToInterest, delete_user_card,
 * validateVPA and get_eligible_payment_options, answered in JSON;</li>
 * <li>POST /_payment: a payment, answered with a page whose form posts the result to the
 * merchant's success or failure URL, or hands it to the UPI SDK's "PayU" bridge where the page has
 * one (or, for txn_s2s_flow=2, the JSON that starts a UPI intent payment);</li>
 * <li>POST /upi/complete: the intent payment's return URL, which settles a UPI payment;</li>
 * <li>the UPI push service, on a port of its own named in the intent payment's answer
 * (pushServiceUrl): the socket.io namespace /upi-response?payuId=reference, which answers
 * "upi-verification" with "upi-verification-response" and pushes "upi-update" when the payment
 * settles, both as {"result": "pending" or the result's JSON in Base64}; and POST /upi/finish
 * (JSON {"payuId"}), which answers the same.</li>
 * </ul>
 * Every request's hash is checked with the merchant's salt (SHA-512 of the hash string and the
 * salt). Saved cards are kept in memory per user; answers are computed from the requests.
 */
public final class PaymentServer {

    public static final String KEY = "cyrabexkey";
    public static final String SALT = "cyrabexsalt";

    private static final List<String[]> NET_BANKING = Arrays.asList(new String[]{"HDFB", "HDFC Bank"}, new String[]{"ICIB", "ICICI Bank"},
            new String[]{"SBIB", "State Bank of India"}, new String[]{"AXIB", "Axis Bank"}, new String[]{"162B", "Kotak Mahindra Bank"});
    /** Banks whose net banking is down. */
    private static final List<String> BANKS_DOWN = Arrays.asList("AXIB");
    private static final List<String[]> WALLETS = Arrays.asList(new String[]{"PAYTM", "Paytm"}, new String[]{"PHONEPE", "PhonePe"},
            new String[]{"AMZPAY", "Amazon Pay"}, new String[]{"OLAM", "Ola Money"});
    /** EMI banks: short name, yearly interest rate, smallest amount, then the EMI code of each tenure (months). */
    private static final Object[][] EMI_BANKS = {
            {"HDFC", 13.0, 3000, new String[]{"EMI03", "EMI06", "EMI09"}, new int[]{3, 6, 9}, new String[]{"436521", "489377"}},
            {"AXIS", 14.0, 2500, new String[]{"EMIA3", "EMIA6", "EMIA9"}, new int[]{3, 6, 9}, new String[]{"411146", "532662"}},
            {"ICICI", 0.0, 5000, new String[]{"EMIIC3", "EMIIC6"}, new int[]{3, 6}, new String[]{"524193", "437748"}}};
    /** Card BINs the server knows: BIN, card type, issuing bank. */
    private static final Map<String, String[]> BINS = new HashMap<>();
    /** BINs whose issuer declines every payment. */
    private static final List<String> DECLINED_BINS = Arrays.asList("400000");

    static {
        BINS.put("436521", new String[]{"CC", "HDFC Bank"});
        BINS.put("489377", new String[]{"DC", "HDFC Bank"});
        BINS.put("411146", new String[]{"CC", "Axis Bank"});
        BINS.put("532662", new String[]{"CC", "Axis Bank"});
        BINS.put("524193", new String[]{"CC", "ICICI Bank"});
        BINS.put("437748", new String[]{"CC", "ICICI Bank"});
        BINS.put("508159", new String[]{"DC", "State Bank of India"});
    }

    private final HttpServer server;
    private final SocketIOServer push;
    private final SocketIONamespace upiResponses;
    /** Saved cards per user credential, by token. */
    private final Map<String, Map<String, JSONObject>> savedCards = new ConcurrentHashMap<>();
    /** UPI intent payments by reference: their payment fields and, once settled, their result. */
    private final Map<String, Map<String, String>> upiPayments = new ConcurrentHashMap<>();

    private PaymentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/merchant/postservice.php", exchange -> answer(exchange, "application/json", command(form(exchange))));
        server.createContext("/_payment", exchange -> {
            Map<String, String> payment = form(exchange);
            if ("2".equals(payment.get("txn_s2s_flow"))) answer(exchange, "application/json", startUpiIntent(payment).toString());
            else answer(exchange, "text/html", page(payment));
        });
        server.createContext("/upi/complete", exchange -> answer(exchange, "application/json", completeUpi(form(exchange)).toString()));
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        try (ServerSocket free = new ServerSocket(0)) {
            config.setPort(free.getLocalPort());
        }
        push = new SocketIOServer(config);
        push.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(AUTHORIZE_HANDLER, "upiFinish", new FinishHandler());
            }
        });
        upiResponses = push.addNamespace("/upi-response");
        upiResponses.addConnectListener(client -> client.joinRoom(client.getHandshakeData().getSingleUrlParam("payuId")));
        upiResponses.addEventListener("upi-verification", String.class, (client, reference, ack) ->
                client.sendEvent("upi-verification-response", Collections.singletonMap("result", upiResult(reference))));
    }

    /** Answers POST /upi/finish on the push service's port; socket.io requests pass on. */
    private final class FinishHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
        FinishHandler() {
            super(false);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext context, FullHttpRequest request) {
            if (!request.uri().startsWith("/upi/finish")) {
                context.fireChannelRead(request);
                return;
            }
            String reference = "";
            try {
                reference = new JSONObject(request.content().toString(StandardCharsets.UTF_8)).optString("payuId");
            } catch (JSONException ignored) {
                // No reference: unknown, so pending.
            }
            request.release();
            byte[] body = ("{\"result\":\"" + upiResult(reference) + "\"}").getBytes(StandardCharsets.UTF_8);
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, Unpooled.wrappedBuffer(body));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json").set(HttpHeaderNames.CONTENT_LENGTH, body.length);
            context.writeAndFlush(response);
        }
    }

    /** Starts the server on 127.0.0.1 at the port the app's settings name. */
    public static PaymentServer start(int port) throws IOException {
        PaymentServer payments = new PaymentServer(port);
        payments.server.start();
        payments.push.start();
        return payments;
    }

    public void stop() {
        server.stop(0);
        push.stop();
    }

    /** Saves a card for a user, as a payment with the save flag does; returns its token. */
    public String saveCard(String userCredential, String number, String nameOnCard, String expMonth, String expYear) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String bin = number.substring(0, 6);
        JSONObject card = new JSONObject();
        try {
            card.put("token", token).put("number", bin + "XXXXXX" + number.substring(number.length() - 4))
                    .put("label", BINS.containsKey(bin) ? BINS.get(bin)[1] : scheme(number)).put("nameOnCard", nameOnCard)
                    .put("expMonth", expMonth).put("expYear", expYear).put("mode", BINS.containsKey(bin) ? BINS.get(bin)[0] : "CC")
                    .put("brand", scheme(number)).put("isDomestic", String.valueOf(isDomestic(number)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        savedCards.computeIfAbsent(userCredential, user -> new ConcurrentHashMap<>()).put(token, card);
        return token;
    }

    /** The hash the merchant makes: SHA-512 of the hash string followed by the salt, in hex. */
    public static String hash(String hashString) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest((hashString + SALT).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String command(Map<String, String> request) {
        String command = request.getOrDefault("command", "");
        String var1 = request.getOrDefault("var1", "");
        JSONObject answer = new JSONObject();
        try {
            if (!KEY.equals(request.get("key"))) return failure(answer, 5, "Invalid key").toString();
            if (!hash(KEY + "|" + command + "|" + var1 + "|").equals(request.get("hash"))) return failure(answer, 5, "Invalid hash").toString();
            answer.put("status", "SUCCESS").put("code", 0).put("result", "");
            switch (command) {
                case "payment_related_details_for_mobile_sdk":
                    paymentOptions(answer, var1);
                    break;
                case "vas_for_mobile_sdk":
                    JSONObject status = new JSONObject();
                    for (String[] bank : NET_BANKING) status.put(bank[0], BANKS_DOWN.contains(bank[0]) ? 0 : 1);
                    answer.put("netBankingStatus", status);
                    break;
                case "check_isDomestic":
                    if (var1.length() >= 6 && !"UNKNOWN".equals(scheme(var1))) {
                        answer.put("cardType", BINS.containsKey(var1) ? BINS.get(var1)[0] : "CC").put("cardCategory", scheme(var1))
                                .put("isDomestic", isDomestic(var1)).put("issuingBank", BINS.containsKey(var1) ? BINS.get(var1)[1] : null);
                    }
                    break;
                case "eligibleBinsForEMI":
                    JSONArray banks = new JSONArray();
                    for (Object[] bank : EMI_BANKS) {
                        banks.put(new JSONObject().put("bank", bank[0]).put("bins", new JSONArray(Arrays.asList((String[]) bank[5]))).put("minAmount", bank[2]));
                    }
                    answer.put("eligibleBins", banks);
                    break;
                case "getEmiAmountAccordingToInterest":
                    answer.put("emiPlans", emiPlans(Double.parseDouble(var1)));
                    break;
                case "delete_user_card":
                    Map<String, JSONObject> cards = savedCards.get(var1);
                    if (cards == null || cards.remove(request.getOrDefault("var2", "")) == null) failure(answer, 2, "Card not found");
                    break;
                case "validateVPA":
                    answer = validateVpa(var1);
                    break;
                case "get_eligible_payment_options":
                    String mobile = new JSONObject(var1).optString("mobile_number");
                    if (!mobile.matches("[6-9][0-9]{9}")) failure(answer, 3, "No wallet for " + mobile);
                    break;
                default:
                    failure(answer, 4, "Unknown command " + command);
            }
        } catch (JSONException | NumberFormatException e) {
            return failure(new JSONObject(), 6, e.toString()).toString();
        }
        return answer.toString();
    }

    private void paymentOptions(JSONObject answer, String userCredential) throws JSONException {
        JSONArray cards = new JSONArray();
        Map<String, JSONObject> userCards = savedCards.get(userCredential);
        if (userCards != null) for (JSONObject card : userCards.values()) cards.put(card);
        answer.put("userCards", cards)
                .put("creditCards", options(new String[][]{{"CC", "Credit Card"}}))
                .put("debitCards", options(new String[][]{{"VISA", "Visa Debit"}, {"MAST", "Mastercard Debit"}, {"RUPAY", "RuPay Debit"}}))
                .put("netBanking", options(NET_BANKING.toArray(new String[0][])))
                .put("wallets", options(WALLETS.toArray(new String[0][])))
                .put("upiCollect", true).put("upiIntent", true).put("googlePay", true).put("phonePe", true);
        JSONArray emi = new JSONArray();
        for (Object[] bank : EMI_BANKS) {
            for (String code : (String[]) bank[3]) emi.put(new JSONObject().put("code", code).put("name", bank[0]));
        }
        answer.put("emi", emi);
    }

    private static JSONArray options(String[][] options) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] option : options) list.put(new JSONObject().put("code", option[0]).put("name", option[1]));
        return list;
    }

    /** Each bank's plans for the amount: monthly instalment at the bank's rate, and the interest paid. */
    private static JSONObject emiPlans(double amount) throws JSONException {
        JSONObject plans = new JSONObject();
        for (Object[] bank : EMI_BANKS) {
            JSONObject bankPlans = new JSONObject();
            double monthlyRate = (double) bank[1] / 1200;
            for (int i = 0; i < ((String[]) bank[3]).length; i++) {
                int months = ((int[]) bank[4])[i];
                double instalment = monthlyRate == 0 ? amount / months
                        : amount * monthlyRate * Math.pow(1 + monthlyRate, months) / (Math.pow(1 + monthlyRate, months) - 1);
                bankPlans.put(((String[]) bank[3])[i], new JSONObject().put("interestRate", String.valueOf(bank[1]))
                        .put("emiValue", String.format("%.2f", instalment)).put("interestCharged", String.format("%.2f", instalment * months - amount))
                        .put("tenure", months + " months"));
            }
            plans.put((String) bank[0], bankPlans);
        }
        return plans;
    }

    /** A VPA is handle@provider; the account's name is made from the handle. */
    private static JSONObject validateVpa(String vpa) throws JSONException {
        boolean valid = vpa.matches("[a-zA-Z0-9.\\-_]{2,}@[a-zA-Z]{2,}");
        JSONObject answer = new JSONObject().put("status", "success").put("isVPAValid", valid ? 1 : 0);
        if (valid) {
            String handle = vpa.substring(0, vpa.indexOf('@'));
            answer.put("payerAccountName", Character.toUpperCase(handle.charAt(0)) + handle.substring(1));
        }
        return answer;
    }

    /** A payment's outcome: the hash, then the payment means, decide it. */
    private Map<String, String> settle(Map<String, String> payment) {
        Map<String, String> result = new LinkedHashMap<>();
        String[] fields = {"key", "txnid", "amount", "productinfo", "firstname", "email", "udf1", "udf2", "udf3", "udf4", "udf5"};
        StringBuilder hashString = new StringBuilder();
        for (String field : fields) hashString.append(payment.getOrDefault(field, "")).append('|');
        String error = null;
        if (!KEY.equals(payment.get("key")) || !hash(hashString + "|||||").equals(payment.get("hash"))) error = "Invalid hash";
        String pg = payment.getOrDefault("pg", "");
        String bankCode = payment.getOrDefault("bankcode", "");
        if (error == null) {
            if ("CC".equals(pg) || "EMI".equals(pg)) error = cardError(payment);
            else if ("NB".equals(pg)) {
                boolean known = false;
                for (String[] bank : NET_BANKING) known |= bank[0].equals(bankCode);
                if (!known || BANKS_DOWN.contains(bankCode)) error = "Bank " + bankCode + " is not available";
            } else if ("upi".equals(pg) || "TEZ".equals(pg)) {
                if (!payment.getOrDefault("vpa", "").matches("[a-zA-Z0-9.\\-_]{2,}@[a-zA-Z]{2,}")) error = "Invalid VPA";
            } else if ("CASH".equals(pg)) {
                boolean known = false;
                for (String[] wallet : WALLETS) known |= wallet[0].equals(bankCode);
                if (!known) error = "Wallet " + bankCode + " is not available";
            }
        }
        result.put("mihpayid", String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()) % 10000000000L));
        result.put("status", error == null ? "success" : "failure");
        for (String field : fields) result.put(field, payment.getOrDefault(field, ""));
        result.put("mode", pg);
        result.put("bankcode", bankCode);
        result.put("error_Message", error == null ? "No Error" : error);
        result.put("hash", hash(result.get("status") + "|" + hashString));
        return result;
    }

    private String cardError(Map<String, String> payment) {
        String token = payment.get("store_card_token");
        String user = payment.getOrDefault("user_credentials", "");
        String number = payment.getOrDefault("ccnum", "");
        if (token != null) {
            Map<String, JSONObject> cards = savedCards.get(user);
            if (cards == null || !cards.containsKey(token)) return "Saved card not found";
            number = null;
        } else if (!luhn(number)) {
            return "Invalid card number";
        }
        String cvv = payment.getOrDefault("ccvv", "");
        if (!cvv.matches("[0-9]{3,4}")) return "Invalid CVV";
        try {
            Calendar now = Calendar.getInstance();
            int year = Integer.parseInt(payment.getOrDefault("ccexpyr", "0"));
            int month = Integer.parseInt(payment.getOrDefault("ccexpmon", "0"));
            if (year < now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1)) return "Card expired";
        } catch (NumberFormatException e) {
            return "Invalid expiry";
        }
        if (number != null && DECLINED_BINS.contains(number.substring(0, 6))) return "Declined by the issuer";
        if (number != null && "1".equals(payment.get("store_card")) && !user.isEmpty()) {
            saveCard(user, number, payment.getOrDefault("ccname", ""), payment.getOrDefault("ccexpmon", ""), payment.getOrDefault("ccexpyr", ""));
        }
        return null;
    }

    /** The page a payment ends on: a form that posts its result to the merchant's success or failure URL. */
    private String page(Map<String, String> payment) {
        Map<String, String> result = settle(payment);
        String target = "success".equals(result.get("status")) ? payment.get("surl") : payment.get("furl");
        StringBuilder page = new StringBuilder("<html><body onload=\"" + bridgeCall(result) + "document.forms[0].submit()\"><p>Payment ")
                .append(escape(result.get("status"))).append("</p><form method=\"post\" action=\"").append(escape(target)).append("\">");
        for (Map.Entry<String, String> field : result.entrySet()) {
            page.append("<input type=\"hidden\" name=\"").append(escape(field.getKey())).append("\" value=\"").append(escape(field.getValue())).append("\">");
        }
        return page.append("</form></body></html>").toString();
    }

    /** In the UPI SDK's page (which has the "PayU" bridge) the result, as JSON, goes to the bridge instead of the form's URL. */
    private static String bridgeCall(Map<String, String> result) {
        return "if (window.PayU) PayU." + ("success".equals(result.get("status")) ? "onPaymentSuccess" : "onPaymentFailure")
                + "(JSON.stringify(Object.fromEntries(new FormData(document.forms[0])))); else ";
    }

    private JSONObject startUpiIntent(Map<String, String> payment) {
        String reference = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()) % 10000000000L);
        upiPayments.put(reference, payment);
        try {
            return new JSONObject().put("referenceId", reference).put("returnUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/upi/complete")
                    .put("merchantInfo", "Cyrabex").put("merchantName", "Cyrabex").put("merchantVpa", "cyrabex@upi").put("amount", payment.get("amount"))
                    .put("apps", new JSONArray()).put("upiPushDisabled", "0")
                    .put("pushServiceUrl", "http://127.0.0.1:" + push.getConfiguration().getPort())
                    .put("upiServicePollInterval", "2").put("sdkUpiPushExpiry", "30").put("sdkUpiVerificationInterval", "10");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The UPI app's status for a reference settles it: SUCCESS pays, anything else fails. */
    private JSONObject completeUpi(Map<String, String> request) {
        Map<String, String> payment = upiPayments.get(request.getOrDefault("token", ""));
        if (payment == null) return new JSONObject(failureMap("Unknown reference"));
        Map<String, String> result = settle(payment);
        if (!"success".equalsIgnoreCase(request.get("status"))) {
            result.put("status", "failure");
            result.put("error_Message", request.getOrDefault("reason", "Not paid in the UPI app"));
        }
        payment.put("result", new JSONObject(result).toString());
        upiResponses.getRoomOperations(request.get("token")).sendEvent("upi-update", Collections.singletonMap("result", upiResult(request.get("token"))));
        return new JSONObject(result);
    }

    /** "pending", or the settled result's JSON in Base64. */
    private String upiResult(String reference) {
        Map<String, String> payment = reference == null ? null : upiPayments.get(reference);
        return payment == null || payment.get("result") == null ? "pending"
                : Base64.getEncoder().encodeToString(payment.get("result").getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> failureMap(String message) {
        Map<String, String> failure = new HashMap<>();
        failure.put("status", "failure");
        failure.put("error_Message", message);
        return failure;
    }

    private static JSONObject failure(JSONObject answer, int code, String message) {
        try {
            return answer.put("status", "FAILURE").put("code", code).put("result", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String scheme(String number) {
        if (number.matches("4.*")) return "VISA";
        if (number.matches("5[1-5].*|2[2-7].*")) return "MAST";
        if (number.matches("3[47].*")) return "AMEX";
        if (number.matches("3[068].*")) return "DINR";
        if (number.matches("35.*")) return "JCB";
        if (number.matches("508.*|60.*|65.*|8[12].*")) return "RUPAY";
        if (number.matches("5[06-9].*|6.*")) return "MAES";
        return "UNKNOWN";
    }

    private static boolean isDomestic(String number) {
        return "RUPAY".equals(scheme(number)) || BINS.containsKey(number.substring(0, Math.min(6, number.length())));
    }

    private static boolean luhn(String number) {
        if (!number.matches("[0-9]{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
        return text.toString("UTF-8");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body(exchange).split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) fields.put(decode(pair.substring(0, at)), decode(pair.substring(at + 1)));
        }
        return fields;
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }

    private static void answer(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
