/*
 * Deletes a saved card in two steps. onHashGenerated picks the hash for the "delete_user_card"
 * command and passes it to sendRequest, which builds post data from the key, user credentials and
 * card token and then runs a task with the request. d reads the response status and reports
 * success or an error to the listener. The progress dialog is shown when sending starts and hidden
 * on every outcome.
 */
package com.payu.checkoutpro.models;

import android.text.TextUtils;

import com.payu.base.listeners.OnDeleteSavedOptionListener;
import com.payu.base.models.ErrorResponse;

import java.util.HashMap;

/**
 * Request to delete card
 */
public final class DeleteCardRequest extends PaymentRequestBase implements com.payu.india.Interfaces.a_2 {
    
    public OnDeleteSavedOptionListener deleteListener;
    
    public DeleteCardRequest(com.payu.paymentparamhelper.a_2 params, com.payu.india.Model.g request, Object any) {
        super(params, request, any);
        // Any object that is not an OnDeleteSavedOptionListener leaves the listener null, which is
        // why every callback below is guarded.
        deleteListener = any instanceof OnDeleteSavedOptionListener ? (OnDeleteSavedOptionListener) any : null;
    }
    
    @Override
    public void sendRequest(String hash) {
        if (deleteListener != null)
            deleteListener.showProgressDialog(true);
        
        com.payu.india.Model.e payUWebServiceParams = new com.payu.india.Model.e();
        payUWebServiceParams.s(params.getKey());
        payUWebServiceParams.p("delete_user_card");
        payUWebServiceParams.t(params.getUserCredentials());
        payUWebServiceParams.u(params.getCardToken());
        payUWebServiceParams.q(hash);
        
        com.payu.india.PostParams.a_2 deleteCardPostParams = new com.payu.india.PostParams.a_2(payUWebServiceParams);
        com.payu.paymentparamhelper.d response = deleteCardPostParams.p();
        // code 0 means the post data was built successfully
        if (response.getCode() == 0) {
            // The built post data is stored on the shared request before the task runs with it.
            request.c(response.getResult());
            new com.payu.india.Tasks.a_2(this).execute(request);
        } else {
            // When the post data cannot be built, its result text becomes the error message and no
            // task is started.
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorMessage(response.getResult());
            if (deleteListener != null)
                deleteListener.showProgressDialog(false);
            if (deleteListener != null)
                deleteListener.onError(errorResponse);
        }
    }
    
    @Override
    public void onHashGenerated(HashMap<String, String> hashMap) {
        // A missing or empty hash for this command sends nothing and gives the listener no
        // callback, so the progress dialog is never shown.
        if (!TextUtils.isEmpty(hashMap.get("delete_user_card")))
            sendRequest(hashMap.get("delete_user_card"));
    }
    
    @Override
    public void d(com.payu.india.Model.k payuConfig) {
        // A null config or a null j() yields a null status, which never equals "SUCCESS", so those
        // cases take the error branch with a null code and message. The check ignores case, so
        // "success" also passes.
        if ("SUCCESS".equalsIgnoreCase(payuConfig != null && payuConfig.j() != null ? payuConfig.j().getStatus() : null)) {
            if (deleteListener != null)
                deleteListener.onDeletedSuccessfully();
            if (deleteListener != null)
                deleteListener.showProgressDialog(false);
        } else {
            Integer code = payuConfig != null && payuConfig.j() != null ? payuConfig.j().getCode() : null;
            String msg = payuConfig != null && payuConfig.j() != null ? payuConfig.j().getResult() : null;
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorMessage(msg);
            errorResponse.setErrorCode(code);
            if (deleteListener != null)
                deleteListener.showProgressDialog(false);
            if (deleteListener != null)
                deleteListener.onError(errorResponse);
        }
    }
    
    @Override
    public String getCommand() {
        return "delete_user_card";
    }
}
