package com.payu.ui.view.fragments

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer

/** The list's title. */
class AllBanksObserver(private val fragment: NetBankingFragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        fragment.allBanksText?.text = value
    }
}

/** The section title: all banks, all wallets or UPI apps. */
class SavedOptionDetailsObserver(private val fragment: NetBankingFragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        fragment.allBanksText?.text = value
    }
}

/** Shows the list of all options. */
class SavedBanksObserver(private val fragment: NetBankingFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        fragment.llOtherOptions?.visibility = if (value == true) View.VISIBLE else View.GONE
    }
}

/** The search box's width. */
class QuickOptionsObserver(private val fragment: NetBankingFragment) : Observer<Int?> {
    override fun onChanged(value: Int?) {
        fragment.searchView?.let { search -> value?.let { search.layoutParams?.width = it; search.requestLayout() } }
    }
}

/** Whether the search box takes input. */
class WalletObserver(private val fragment: NetBankingFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        fragment.searchView?.isEnabled = value == true
    }
}

/** Whether the clear button can be used. */
class ErrorMessageObserver(private val fragment: NetBankingFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        fragment.searchCloseButton?.isEnabled = value == true
    }
}

/** Filters the list by the search text. */
class NavigationObserver(private val fragment: NetBankingFragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        fragment.banksAdapter?.filter?.filter(value ?: "")
    }
}

/** While a filter is on, the saved options' hints step aside. */
class SearchStateObserver(private val fragment: NetBankingFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        val visibility = if (value == true) View.GONE else View.VISIBLE
        fragment.accessSavedOptionText?.visibility = visibility
        fragment.accessSavedOptionDetails?.visibility = visibility
    }
}

/** The "pay by UPI ID" header, shown when the list has a UPI option. */
class SearchQueryObserver(private val fragment: NetBankingFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        fragment.addNewCardHeader?.visibility = if (value == true) View.VISIBLE else View.GONE
    }
}

/** The search box's clear button empties the query. */
class CloseButtonClickListener(private val fragment: NetBankingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.searchView?.setQuery("", false)
    }
}

/** The search box shows its hint only while it is not being typed in. */
class SearchFocusChangeListener(private val fragment: NetBankingFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        fragment.searchView?.queryHint = if (hasFocus) "" else fragment.getString(com.payu.ui.R.string.payu_search)
    }
}

/** Opening the search box clears a selected row. */
class SearchClickListener(private val fragment: NetBankingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.banksAdapter?.clearSelection()
    }
}

/** Each change of the query goes to the view model, which decides when to filter. */
class SearchQueryTextListener(private val fragment: NetBankingFragment) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean {
        fragment.netBankingViewModel?.onSearchQueryChanged(query)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        fragment.netBankingViewModel?.onSearchQueryChanged(newText)
        return true
    }
}
