package com.payu.india.Interfaces;

import com.payu.india.Model.k;

/** Stand-in for the checkout maker's core library: gets the answer to vas_for_mobile_sdk. */
public interface e {

    void c(k response);
}
