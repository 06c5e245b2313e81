package com.payu.india.Model;

/**
 * Stand-in for the checkout maker's core library: the params of one web-service command (merchant
 * key, command, up to three variables and the hash). The one-letter setters are the names the
 * checkout calls.
 */
public class e {

    public String key;
    public String command;
    public String var1;
    public String var2;
    public String var3;
    public String hash;

    public void s(String key) {
        this.key = key;
    }

    public void p(String command) {
        this.command = command;
    }

    public void t(String var1) {
        this.var1 = var1;
    }

    public void u(String var2) {
        this.var2 = var2;
    }

    public void v(String var3) {
        this.var3 = var3;
    }

    public void q(String hash) {
        this.hash = hash;
    }
}
