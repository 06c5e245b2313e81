package com.payu.india.Model;

import org.json.JSONObject;

/** Stand-in for the checkout maker's core library: what a card BIN lookup found. */
public class CardInformation {

    private final JSONObject json;

    CardInformation(JSONObject json) {
        this.json = json;
    }

    /** "CC" or "DC". */
    public String a() {
        return json.optString("cardType");
    }

    /** The scheme text, such as VISA or MAST. */
    public String b() {
        return json.optString("cardCategory");
    }

    public Boolean c() {
        return json.optBoolean("isDomestic");
    }

    public String d() {
        return json.optString("issuingBank", null);
    }
}
