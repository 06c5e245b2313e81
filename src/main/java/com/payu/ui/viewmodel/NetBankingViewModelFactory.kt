/*
 * Picks the constructor by the exact class asked for. CheckoutViewModel and CardViewModel take
 * only the application. The other four also take the shared params map. Any other class throws
 * IllegalArgumentException.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes each checkout view model with the application and the arguments its screen hands over.
 */
class NetBankingViewModelFactory(
    private val application: Application,
    private val params: HashMap<String, Any>
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast holds because each branch builds an instance of the class it matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        CheckoutViewModel::class.java -> CheckoutViewModel(application)
        CardViewModel::class.java -> CardViewModel(application)
        EmiViewModel::class.java -> EmiViewModel(application, params)
        PaymentOptionListViewModel::class.java -> PaymentOptionListViewModel(application, params)
        SavedCardsViewModel::class.java -> SavedCardsViewModel(application, params)
        WalletUpiViewModel::class.java -> WalletUpiViewModel(application, params)
        else -> throw IllegalArgumentException("Unknown view model $modelClass")
    } as T
}
