package com.payu.india.Model;

import com.payu.paymentparamhelper.d;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for the checkout maker's core library: one answer of the payment server's web service,
 * read from the stand-in server's JSON. The one-letter getters are the names the checkout calls;
 * each says what it reads. A part the answer lacks reads as empty or false.
 */
public class k {

    private final JSONObject json;

    public k(JSONObject json) {
        this.json = json;
    }


    public static k failure(String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", "FAILURE").put("code", 1).put("result", message);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return new k(json);
    }

    /** Status, code and result text of the answer. */
    public d j() {
        d status = new d(json.optInt("code"), json.optString("result"));
        status.setStatus(json.optString("status", null));
        return status;
    }

    /** Whether the card BIN is known. */
    public Boolean m() {
        return json.has("cardType");
    }

    /** The card BIN's details. */
    public CardInformation a() {
        return new CardInformation(json);
    }

    /** The user's saved cards. */
    public ArrayList<n> k() {
        ArrayList<n> cards = new ArrayList<>();
        JSONArray list = json.optJSONArray("userCards");
        for (int i = 0; list != null && i < list.length(); i++) cards.add(new n(list.optJSONObject(i)));
        return cards;
    }

    /** Whether credit cards are taken, and which. */
    public boolean o() {
        return !c().isEmpty();
    }

    public ArrayList<f> c() {
        return options("creditCards");
    }

    /** Whether debit cards are taken, and which. */
    public boolean p() {
        return !d().isEmpty();
    }

    public ArrayList<f> d() {
        return options("debitCards");
    }

    /** Whether net banking is taken, and the banks. */
    public boolean v() {
        return !h().isEmpty();
    }

    public ArrayList<f> h() {
        return options("netBanking");
    }

    /** Whether EMI is taken, and the EMI options (code and bank short name). */
    public boolean s() {
        return !f().isEmpty();
    }

    public ArrayList<f> f() {
        return options("emi");
    }

    /** Whether wallets are taken, and which. */
    public boolean n() {
        return !b().isEmpty();
    }

    public ArrayList<f> b() {
        return options("wallets");
    }

    /** Whether UPI collect (paying by UPI ID) is taken. */
    public boolean y() {
        return json.optBoolean("upiCollect");
    }

    /** Whether UPI intent (paying in a UPI app) is taken. */
    public boolean t() {
        return json.optBoolean("upiIntent");
    }

    /** Whether Google Pay is taken. */
    public boolean u() {
        return json.optBoolean("googlePay");
    }

    /** Whether PhonePe is taken. */
    public boolean x() {
        return json.optBoolean("phonePe");
    }

    /** Each net banking bank code with 1 when the bank is up. */
    public HashMap<String, Integer> g() {
        HashMap<String, Integer> status = new HashMap<>();
        JSONObject banks = json.optJSONObject("netBankingStatus");
        for (Iterator<String> it = banks == null ? null : banks.keys(); it != null && it.hasNext(); ) {
            String code = it.next();
            status.put(code, banks.optInt(code));
        }
        return status;
    }

    /** Whether EMI bins are listed, and the banks with their bins and minimum amounts. */
    public boolean q() {
        return !e().isEmpty();
    }

    public ArrayList<c> e() {
        ArrayList<c> banks = new ArrayList<>();
        JSONArray list = json.optJSONArray("eligibleBins");
        for (int i = 0; list != null && i < list.length(); i++) banks.add(new c(list.optJSONObject(i)));
        return banks;
    }

    /** Whether EMI plans are listed, and the plans: bank, then EMI code, then the plan. */
    public boolean w() {
        return json.optJSONObject("emiPlans") != null;
    }

    public HashMap<String, HashMap<String, h>> i() {
        HashMap<String, HashMap<String, h>> plans = new HashMap<>();
        JSONObject banks = json.optJSONObject("emiPlans");
        for (Iterator<String> it = banks == null ? null : banks.keys(); it != null && it.hasNext(); ) {
            String bank = it.next();
            HashMap<String, h> bankPlans = new HashMap<>();
            JSONObject codes = banks.optJSONObject(bank);
            for (Iterator<String> codeIt = codes.keys(); codeIt.hasNext(); ) {
                String code = codeIt.next();
                bankPlans.put(code, new h(codes.optJSONObject(code)));
            }
            plans.put(bank, bankPlans);
        }
        return plans;
    }

    private ArrayList<f> options(String name) {
        ArrayList<f> options = new ArrayList<>();
        JSONArray list = json.optJSONArray(name);
        for (int i = 0; list != null && i < list.length(); i++) options.add(new f(list.optJSONObject(i)));
        return options;
    }
}
