package com.payu.india.Interfaces;

import com.payu.india.Model.k;

/** Stand-in for the checkout maker's core library: gets the answer to getEmiAmountAccordingToInterest. */
public interface d {

    void e(k response);
}
