package com.payu.india.Model;

import org.json.JSONObject;

/**
 * Stand-in for the checkout maker's core library: one payment option of the server's list, its
 * code (a()) and its name (b(); for EMI, the bank short name).
 */
public class f {

    private final JSONObject json;

    public f(JSONObject json) {
        this.json = json;
    }

    public String a() {
        return json.optString("code");
    }

    public String b() {
        return json.optString("name");
    }
}
