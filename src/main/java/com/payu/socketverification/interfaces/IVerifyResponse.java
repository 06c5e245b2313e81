package com.payu.socketverification.interfaces;

/**
 * Interface to receive the verify api response
 */
public interface IVerifyResponse {

    /**
     * @param success true if verify api is success else false
     * @param reason  reason for failure
     */
    void getVerifyResponse(boolean success, String reason);
}
