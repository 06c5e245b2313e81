package com.payu.india.PostParams;

import com.payu.india.Model.e;
import com.payu.paymentparamhelper.b;
import com.payu.paymentparamhelper.d;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the checkout maker's core library: turns the params of a web-service command into
 * its form post data; a missing key, command or hash gives an error result.
 */
public class a_2 {

    private final e params;

    public a_2(e params) {
        this.params = params;
    }

    public d p() {
        if (params.key == null || params.key.isEmpty()) return new d(5, "Mandatory param key is missing");
        if (params.command == null || params.command.isEmpty()) return new d(5, "Mandatory param command is missing");
        if (params.hash == null || params.hash.isEmpty()) return new d(5, "Mandatory param hash is missing");
        Map<String, String> post = new LinkedHashMap<>();
        post.put("key", params.key);
        post.put("command", params.command);
        post.put("var1", params.var1);
        post.put("var2", params.var2);
        post.put("var3", params.var3);
        post.put("hash", params.hash);
        return new d(0, b.encode(post));
    }
}
