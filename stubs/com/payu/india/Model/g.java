package com.payu.india.Model;

/**
 * Stand-in for the checkout maker's core library: the environment a request goes to (0
 * production, 2 test; the stand-in payment server serves both) and the request's post data.
 */
public class g {

    private int environment;
    private String postData;

    public void d(int environment) {
        this.environment = environment;
    }

    public int b() {
        return environment;
    }

    public void c(String postData) {
        this.postData = postData;
    }

    public String a() {
        return postData;
    }
}
