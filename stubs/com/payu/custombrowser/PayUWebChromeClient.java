package com.payu.custombrowser;

import android.webkit.WebChromeClient;

/** Stand-in for the checkout maker's payment-page library: the page's chrome client. */
public class PayUWebChromeClient extends WebChromeClient {

    private final Bank bank;

    public PayUWebChromeClient(Bank bank) {
        this.bank = bank;
    }

    public Bank getBank() {
        return bank;
    }
}
