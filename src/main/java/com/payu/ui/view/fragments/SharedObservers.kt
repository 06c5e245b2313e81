package com.payu.ui.view.fragments

import android.view.View
import androidx.lifecycle.Observer

/** Shows a title: the saved cards' section title, or the wallet's name. */
class TitleObserver private constructor(private val show: (String?) -> Unit) : Observer<String?> {
    constructor(fragment: SavedCardsFragment) : this({ fragment.savedCardsText?.text = it })
    constructor(fragment: WalletFragment) : this({ fragment.walletName?.text = it })

    override fun onChanged(value: String?) = show(value)
}

/**
 * The saved cards dimmed while a delete is under way; the wallet's pay button enabled once the
 * phone number or UPI ID is verified.
 */
class ErrorVisibleObserver private constructor(private val show: (Boolean) -> Unit) : Observer<Boolean?> {
    constructor(fragment: SavedCardsFragment) : this({ fragment.recyclerView?.alpha = if (it) 0.5f else 1f })
    constructor(fragment: WalletFragment) : this({
        fragment.payButton?.isEnabled = it
        fragment.payButton?.alpha = if (it) 1f else 0.5f
    })

    override fun onChanged(value: Boolean?) = show(value == true)
}

/** The search box's clear button while a query is typed; the saved cards' view-more row in manage mode. */
class LoadingObserver private constructor(private val show: (Boolean) -> Unit) : Observer<Boolean?> {
    constructor(fragment: NetBankingFragment) : this({ fragment.searchCloseButton?.visibility = if (it) View.VISIBLE else View.GONE })
    constructor(fragment: SavedCardsFragment) : this({ if (it) fragment.viewMoreCardsLayout?.visibility = View.GONE })

    override fun onChanged(value: Boolean?) = show(value == true)
}
