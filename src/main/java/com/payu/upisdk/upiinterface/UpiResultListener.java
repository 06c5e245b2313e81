package com.payu.upisdk.upiinterface;

import com.payu.upisdk.upiintent.IntentResult;

public interface UpiResultListener {
    /**
     * Status result.
     *
     * @param isAvailable status flag.
     * @param message     status message.
     */
    void onStatus(boolean isAvailable, String message);

    /**
     * Result of an intent payment.
     *
     * @param intentResult {@link IntentResult}
     */
    void onIntentResult(IntentResult intentResult);

    /**
     * Error with its code and message.
     *
     * @param errorCode Error Code
     * @param errorMsg  Error Message
     */
    void onError(String errorCode, String errorMsg);

}
