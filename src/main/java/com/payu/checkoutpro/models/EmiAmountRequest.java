/*
 * Fetches EMI options for the payment amount. onHashGenerated passes the hash for the
 * "getEmiAmountAccordingToInterest" command to sendRequest. sendRequest marks the EMI details call
 * as in progress on the shared PayUbizApiLayer, builds post data from the key and amount, and
 * starts a task. e then collects options from the response with PaymentUtils and reports either
 * the options or an error to the listener. The layer also records whether the EMI amount and
 * eligible bins responses have arrived, and this file reads the eligible bins flag before it
 * delivers anything.
 */
package com.payu.checkoutpro.models;

import android.text.TextUtils;

import com.payu.base.listeners.OnEmiDetailsListener;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PaymentOption;
import com.payu.checkoutpro.R;
import com.payu.checkoutpro.layers.PayUbizApiLayer;
import com.payu.checkoutpro.utils.PaymentUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Emi amount request.
 */
public final class EmiAmountRequest extends PaymentRequestBase implements com.payu.india.Interfaces.d {
    
    public OnEmiDetailsListener emiListener;
    public final PayUbizApiLayer layer;
    
    /**
     * Instantiates a new Emi amount request.
     *
     * @param params the payment params
     * @param request the api request needed for each incoming request
     * @param any the any
     * @param layer the layer
     */
    public EmiAmountRequest(com.payu.paymentparamhelper.a_2 params, com.payu.india.Model.g request, Object any, PayUbizApiLayer layer) {
        super(params, request, any);
        this.layer = layer;
        // Any object that is not an OnEmiDetailsListener leaves the listener null, so every
        // callback below is guarded.
        emiListener = any instanceof OnEmiDetailsListener ? (OnEmiDetailsListener) any : null;
    }
    
    @Override
    public void sendRequest(String hash) {
        if (emiListener != null)
            emiListener.showProgressDialog(true);
        // Set before the post data is built. Cleared by e(), or below if the post data fails.
        layer.setEmiDetailsApiInProgress(true);
        
        com.payu.india.Model.e payUWebServiceParams = new com.payu.india.Model.e();
        payUWebServiceParams.s(params.getKey());
        payUWebServiceParams.p("getEmiAmountAccordingToInterest");
        payUWebServiceParams.t(params.getAmount());
        payUWebServiceParams.q(hash);
        
        com.payu.india.PostParams.a_2 getEmiAmountPostParams = new com.payu.india.PostParams.a_2(payUWebServiceParams);
        com.payu.paymentparamhelper.d response = getEmiAmountPostParams.p();
        // code 0 means the post data was built successfully
        if (response.getCode() == 0) {
            request.c(response.getResult());
            new com.payu.india.Tasks.d(this).execute(request);
        } else {
            // No task is started on this path, so the in-progress flag is reset here.
            layer.setEmiDetailsApiInProgress(false);
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorMessage(response.getResult());
            if (emiListener != null)
                emiListener.showProgressDialog(false);
            if (emiListener != null)
                emiListener.onError(errorResponse);
        }
    }
    
    @Override
    public void onHashGenerated(HashMap<String, String> hashMap) {
        // A missing or empty hash sends nothing: the in-progress flag stays untouched and the
        // listener gets no callback.
        if (!TextUtils.isEmpty(hashMap.get("getEmiAmountAccordingToInterest")))
            sendRequest(hashMap.get("getEmiAmountAccordingToInterest"));
    }
    
    @Override
    public void e(com.payu.india.Model.k payuConfig) {
        // The flag is reset first so that every outcome, errors included, ends the in-progress
        // state.
        layer.setEmiDetailsApiInProgress(false);
        if ("SUCCESS".equalsIgnoreCase(payuConfig != null && payuConfig.j() != null ? payuConfig.j().getStatus() : null)) {
            ArrayList<PaymentOption> paymentOptionArrayList = PaymentUtils.INSTANCE.collectEmiOptions(payuConfig);
            // A null or empty option list becomes error code 111 with the "currently unavailable"
            // string, and the amount-received flag is not set.
            if (paymentOptionArrayList == null || paymentOptionArrayList.isEmpty())
                showError(111,
                        layer.getContext().getString(R.string.payu_this_payment_option_currently_unavailable));
            else {
                // If the eligible bins response has not arrived yet, the method returns after
                // setting this flag without calling the listener, and the progress dialog stays
                // up.
                layer.setEmiAmountApiResponseReceived(true);
                // options are delivered only once the eligible bins response is also in
                if (layer.isEligibleBinsApiResponseReceived()) {
                    if (emiListener != null)
                        emiListener.emiDetailsReceived(paymentOptionArrayList);
                    if (emiListener != null)
                        emiListener.showProgressDialog(false);
                }
            }
        } else {
            // A null config or a null j() reaches here and gives an error with a null code and
            // message.
            Integer code = payuConfig != null && payuConfig.j() != null ? payuConfig.j().getCode() : null;
            String msg = payuConfig != null && payuConfig.j() != null ? payuConfig.j().getResult() : null;
            showError(code, msg);
        }
    }
    
    /**
     * Shared by the failed-status and empty-list paths. It hides the progress dialog before
     * calling onError.
     */
    public final void showError(Integer code, String msg) {
        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.setErrorMessage(msg);
        errorResponse.setErrorCode(code);
        if (emiListener != null)
            emiListener.showProgressDialog(false);
        if (emiListener != null)
            emiListener.onError(errorResponse);
    }
    
    @Override
    public String getCommand() {
        return "getEmiAmountAccordingToInterest";
    }
}
