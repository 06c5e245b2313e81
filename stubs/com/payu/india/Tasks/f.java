package com.payu.india.Tasks;

import com.payu.india.Model.k;

/** Stand-in for the checkout maker's core library: sends vas_for_mobile_sdk and hands on the answer. */
public class f extends CommandTask {

    private final com.payu.india.Interfaces.e listener;

    public f(com.payu.india.Interfaces.e listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(k response) {
        listener.c(response);
    }
}
