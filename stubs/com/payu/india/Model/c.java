package com.payu.india.Model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the checkout maker's core library: one EMI bank with the card BINs that may pay
 * by EMI and the smallest amount it takes.
 */
public class c {

    private final JSONObject json;

    public c(JSONObject json) {
        this.json = json;
    }

    /** The bank short name. */
    public String a() {
        return json.optString("bank");
    }

    public ArrayList<String> b() {
        ArrayList<String> bins = new ArrayList<>();
        JSONArray list = json.optJSONArray("bins");
        for (int i = 0; list != null && i < list.length(); i++) bins.add(list.optString(i));
        return bins;
    }

    /** The smallest amount. */
    public int c() {
        return json.optInt("minAmount");
    }
}
