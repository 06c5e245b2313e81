package com.payu.india.Tasks;

import com.payu.india.Model.k;

/** Stand-in for the checkout maker's core library: sends getEmiAmountAccordingToInterest and hands on the answer. */
public class d extends CommandTask {

    private final com.payu.india.Interfaces.d listener;

    public d(com.payu.india.Interfaces.d listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(k response) {
        listener.e(response);
    }
}
