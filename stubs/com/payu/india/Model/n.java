package com.payu.india.Model;

import org.json.JSONObject;

/** Stand-in for the checkout maker's core library: one saved card of the user. */
public class n {

    private final JSONObject json;

    public n(JSONObject json) {
        this.json = json;
    }

    /** The card's scheme text. */
    public String a() {
        return json.optString("brand");
    }

    /** "CC" or "DC". */
    public String b() {
        return json.optString("mode");
    }

    /** The card token. */
    public String c() {
        return json.optString("token");
    }

    /** The scheme text of a debit card. */
    public String d() {
        return json.optString("brand");
    }

    public String e() {
        return json.optString("expMonth");
    }

    public String f() {
        return json.optString("expYear");
    }

    /** "true" when the card is domestic. */
    public String g() {
        return json.optString("isDomestic");
    }

    /** The card's label: its issuing bank. */
    public String h() {
        return json.optString("label");
    }

    /** The masked card number. */
    public String i() {
        return json.optString("number");
    }

    public String j() {
        return json.optString("nameOnCard");
    }
}
