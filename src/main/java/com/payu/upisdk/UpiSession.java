package com.payu.upisdk;

import android.view.View;

import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upi.IValidityCheck;
import com.payu.upisdk.wrapper.IntentWrapper;

import java.util.Collection;
import java.util.HashSet;

/** The UPI payment under way: its caller, config and what the optional modules found. */
public enum UpiSession {
    SINGLETON;

    public PayUUPICallback callback;
    public UpiConfig upiConfig;
    public IntentWrapper intentWrapper;
    /** Payment names the optional modules found usable. */
    public Collection<String> availablePaymentTypes = new HashSet<>();
    public View progressDialogCustomView;
    public IValidityCheck validityCheck;
}
