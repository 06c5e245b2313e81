package com.payu.ui.viewmodel

import android.app.Application
import android.view.ViewGroup
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.model.utils.CardLengthRules
import java.util.ArrayList
import java.util.HashSet

/**
 * Builds the list for one payment type from the "paymentType" and "allBanksList" map entries.
 * Either cast throws if its key is missing or holds another type.
 */
class PaymentOptionListViewModel(
    private val application: Application,
    params: Map<String, Any>
) : AndroidViewModel(application) {

    val title = MutableLiveData<String>()
    val progressVisible = MutableLiveData<Boolean>()
    val emptyVisible = MutableLiveData<Boolean>()
    val clearEnabled = MutableLiveData<Boolean>()
    val searchHintVisible = MutableLiveData<Boolean>()
    val searchEnabled = MutableLiveData<Boolean>()
    val searchWidth = MutableLiveData<Int>()
    val searchBoxVisible = MutableLiveData<Boolean>()
    val searchMarginOffset = MutableLiveData<Int>()
    val searchText = MutableLiveData<String>()
    val sectionTitle = MutableLiveData<String>()
    val filterActive = MutableLiveData<Boolean>()
    val showUpiSection = MutableLiveData<Boolean>()
    val filteredOptions = MutableLiveData<ArrayList<PaymentOption>?>()

    val paymentType = params["paymentType"] as PaymentType
    var allBanks = params["allBanksList"] as ArrayList<PaymentOption>
    var searchCleared = false

    init {
        // Wallet and UPI get their own section labels. Every other type falls back to the
        // all-banks label.
        val label = when (paymentType) {
            PaymentType.WALLET -> application.getString(R.string.payu_all_wallets)
            PaymentType.UPI -> application.getString(R.string.payu_upi_apps)
            else -> application.getString(R.string.payu_all_banks)
        }
        sectionTitle.value = label

        when (paymentType) {
            PaymentType.UPI -> {
                // The UPI list holds the collect option (offered through the "pay by UPI ID"
                // header) and the intent option, whose UPI apps are listed.
                showUpiSection.value = CardLengthRules.instance.hasPaymentType(allBanks, PaymentType.UPI)
                var upiApps: ArrayList<PaymentOption>? = null
                // If more than one entry is an intent option, the last one's optionList wins.
                // Entries with a null paymentType are skipped, and with no intent entry null is
                // published.
                for (option in allBanks) {
                    val type = option.paymentType ?: continue
                    when (type) {
                        PaymentType.UPI_INTENT -> upiApps = option.optionList
                        else -> Unit
                    }
                }
                filteredOptions.value = upiApps
            }
            PaymentType.EMI -> {
                // Keeps only the first option for each bank name: the EMI list has one option per
                // tenure, and filterByBank gathers a bank's tenures again when it is picked.
                // The set allows a null key, so only the first option with a null bankName is
                // kept. Order of allBanks is preserved.
                val seen = HashSet<String?>()
                val unique = ArrayList<PaymentOption>()
                for (option in allBanks) {
                    if (seen.add(option.bankName)) unique.add(option)
                }
                filteredOptions.value = unique
            }
            else -> {
                // The allBanks list itself is published, not a copy.
                filteredOptions.value = allBanks
            }
        }
    }

    fun applySearchMargin() {
        searchMarginOffset.value = application.resources.getDimension(R.dimen.payu_dimen_minus_12dp).toInt()
    }

    fun initSearchBox() {
        clearEnabled.value = true
        searchWidth.value = ViewGroup.LayoutParams.WRAP_CONTENT
        progressVisible.value = true
        applySearchMargin()
    }

    fun onSearchQueryChanged(query: String?) {
        searchHintVisible.value = query != null && query.isNotEmpty()
        // Queries of up to two characters count as cleared. searchCleared publishes the empty text
        // once per run of short queries: "a" then "ab" publish "" once, and "abc" publishes "abc"
        // and resets the flag.
        if (query == null || query.length == 0 || query.length <= 2) {
            if (!searchCleared) {
                searchCleared = true
                searchText.value = ""
            }
        } else {
            searchCleared = false
            searchText.value = query
        }
    }

    /**
     * Bank names match ignoring case. A null selected name matches only options whose bankName is
     * also null.
     */
    fun filterByBank(selectedOption: PaymentOption): ArrayList<PaymentOption> {
        val result = ArrayList<PaymentOption>()
        for (option in allBanks) {
            if (option.bankName.equals(selectedOption.bankName, ignoreCase = true)) {
                result.add(option)
            }
        }
        return result
    }
}
