package com.payu.olamoney;

import android.app.Activity;
import android.os.AsyncTask;

import com.payu.india.Model.e;
import com.payu.india.Model.g;
import com.payu.india.Model.k;
import com.payu.olamoney.callbacks.OlaMoneyCallback;
import com.payu.olamoney.utils.PayUOlaMoneyParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the checkout maker's Ola Money library: asks the payment server
 * (get_eligible_payment_options) whether the phone number has an Ola Money wallet that can pay
 * the amount.
 */
public class OlaMoney {

    public void checkForPaymentAvailability(Activity activity, final OlaMoneyCallback callback, PayUOlaMoneyParams params) {
        e command = new e();
        command.s(params.merchantKey);
        command.p("get_eligible_payment_options");
        try {
            command.t(new JSONObject().put("amount", params.amount).put("txnid", params.txnId)
                    .put("mobile_number", params.mobile).put("first_name", params.firstName)
                    .put("bankCode", "OLAM").put("email", "").put("last_name", "").toString());
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        command.q(params.hash);
        g request = new g();
        request.c(new com.payu.india.PostParams.a_2(command).p().getResult());
        new com.payu.india.Tasks.CommandTask() {
            @Override
            protected void onPostExecute(k response) {
                if ("SUCCESS".equalsIgnoreCase(response.j().getStatus())) callback.onPaymentInitialisationSuccess();
                else callback.onPaymentInitialisationFailure(response.j().getCode(), response.j().getResult());
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }
}
