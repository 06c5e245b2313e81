package com.payu.india.Tasks;

import com.payu.india.Model.k;

/** Stand-in for the checkout maker's core library: sends delete_user_card and hands on the answer. */
public class a_2 extends CommandTask {

    private final com.payu.india.Interfaces.a_2 listener;

    public a_2(com.payu.india.Interfaces.a_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(k response) {
        listener.d(response);
    }
}
