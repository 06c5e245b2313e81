package com.payu.india.Model;

import org.json.JSONObject;

/** Stand-in for the checkout maker's core library: one EMI plan, its figures as text. */
public class h {

    private final JSONObject json;

    public h(JSONObject json) {
        this.json = json;
    }

    public String a() {
        return json.optString("interestRate");
    }

    public String b() {
        return json.optString("interestCharged");
    }

    public String c() {
        return json.optString("emiValue");
    }

    /** The tenure, as "6 months". */
    public String d() {
        return json.optString("tenure");
    }
}
