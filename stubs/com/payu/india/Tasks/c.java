package com.payu.india.Tasks;

import com.payu.india.Model.k;

/** Stand-in for the checkout maker's core library: sends check_isDomestic and hands on the answer. */
public class c extends CommandTask {

    private final com.payu.india.Interfaces.c listener;

    public c(com.payu.india.Interfaces.c listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(k response) {
        listener.a(response);
    }
}
