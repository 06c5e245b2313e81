package com.payu.india.Tasks;

import com.payu.india.Model.k;

/** Stand-in for the checkout maker's core library: sends eligibleBinsForEMI and hands on the answer. */
public class b extends CommandTask {

    private final com.payu.india.Interfaces.b listener;

    public b(com.payu.india.Interfaces.b listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(k response) {
        listener.b(response);
    }
}
