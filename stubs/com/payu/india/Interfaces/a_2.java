package com.payu.india.Interfaces;

import com.payu.india.Model.k;

/** Stand-in for the checkout maker's core library: gets the answer to delete_user_card. */
public interface a_2 {

    void d(k response);
}
