package com.payu.socketverification.interfaces;

/**
 * <p>SDK notifies the merchant the payment response via <code>getSocketResult</code> of this interface</p>
 */
public interface PayUSocketEventListener {
    /**
     * <p><b>Response</b> to the merchant.</p>
     * <p>payuResponse provides payu response</p>
     * <p>merchantResponse provides merchant generated response</p>
     *
     * @param payuResponse response from PayU
     * @param merchantResponse merchant generated response
     * @param errorMessage error message
     * @param isResponseSuccessful response successful or not
     */
    void getSocketResult(String payuResponse, String merchantResponse,String errorMessage, boolean isResponseSuccessful);

    /**
     * call when an error is received
     * @param code error code
     * @param message error message
     */

    void errorReceived(int code,String message);

    /**
     * call when transaction is cancelled by user
     */
    void transactionCancelled();

    /**
     * Can't call start socket event without getting this callback
     */
    void onSocketCreated();
}
