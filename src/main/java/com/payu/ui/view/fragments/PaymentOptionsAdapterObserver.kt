/*
 * Builds a new bank list adapter from each non-null list of payment options, stores it on the
 * fragment as banksAdapter, and attaches it to the all-banks recycler; null lists are ignored.
 */
package com.payu.ui.view.fragments

import androidx.lifecycle.Observer
import com.payu.base.models.PaymentOption
import com.payu.ui.model.adapters.PaymentOptionAdapter

class PaymentOptionsAdapterObserver<T>(val fragment: NetBankingFragment) :
    Observer<T> {

    override fun onChanged(value: T) {
        (value as ArrayList<PaymentOption?>?)?.run {
            fragment.banksAdapter = PaymentOptionAdapter(
                fragment.activity!!,
                fragment,
                fragment.paymentType!!,
                this
            )
            fragment.allBanksRecycler?.adapter = fragment.banksAdapter
        }
    }
}
