/*
 * Callback that receives a network task's response string together with the tag identifying it.
 */
package com.payu.socketverification.interfaces;

public interface PayuNetworkAsyncTaskInterface {
    void onPayuNetworkAsyncTaskResponse(String response, String tag);
}
