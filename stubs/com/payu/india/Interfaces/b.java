package com.payu.india.Interfaces;

import com.payu.india.Model.k;

/** Stand-in for the checkout maker's core library: gets the answer to eligibleBinsForEMI. */
public interface b {

    void b(k response);
}
