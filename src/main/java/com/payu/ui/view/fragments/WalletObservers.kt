package com.payu.ui.view.fragments

import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer

/** The wallet's name under the pay button. */
class SubtitleObserver(private val fragment: WalletFragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        fragment.footerWalletName?.text = value
    }
}

/** What to type: phone number or UPI ID. */
class HintObserver(private val fragment: WalletFragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        fragment.phoneNumberLabel?.text = value
        fragment.phoneEditText?.hint = value
    }
}

class FieldEnabledObserver(private val fragment: WalletFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        fragment.phoneEditText?.isEnabled = value == true
    }
}

class LogoObserver(private val fragment: WalletFragment) : Observer<Bitmap?> {
    override fun onChanged(value: Bitmap?) {
        fragment.walletIcon?.setImageBitmap(value)
    }
}

class InputTypeObserver(private val fragment: WalletFragment) : Observer<Int?> {
    override fun onChanged(value: Int?) {
        value?.let { fragment.phoneEditText?.inputType = it }
    }
}

/** The progress wheel while the number or UPI ID is checked. */
class VerifyingVisibleObserver(private val fragment: WalletFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        fragment.verifyProgress?.visibility = if (value == true) View.VISIBLE else View.GONE
    }
}

/** The tick once it is verified. */
class VerifiedVisibleObserver(private val fragment: WalletFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        fragment.verifiedIcon?.visibility = if (value == true) View.VISIBLE else View.GONE
    }
}

/** The "Verify" link, while there is something to verify. */
class SpinnerVisibleObserver(private val fragment: WalletFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        fragment.verifyNumber?.visibility = if (value == true) View.VISIBLE else View.GONE
    }
}

class BorderObserver(private val fragment: WalletFragment) : Observer<Int?> {
    override fun onChanged(value: Int?) {
        value?.let { fragment.phoneNumberLayout?.setBackgroundResource(it) }
    }
}

/** Whether the number can be sent for checking. */
class NextEnabledObserver(private val fragment: WalletFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        fragment.verifyNumber?.isEnabled = value == true
    }
}

/** The checked name, or what went wrong. */
class StatusMessageObserver(private val fragment: WalletFragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        fragment.verifiedText?.text = value
    }
}

class ResultVisibleObserver(private val fragment: WalletFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        fragment.verifiedText?.visibility = if (value == true) View.VISIBLE else View.GONE
    }
}

/** A number picked from the phone's hints goes into the field. */
class VpaInputObserver(private val fragment: WalletFragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        if (value != null && fragment.phoneEditText?.text?.toString() != value) fragment.phoneEditText?.setText(value)
    }
}

/** Each change of the typed number or UPI ID is checked for its form. */
class WalletPhoneWatcher(private val fragment: WalletFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        fragment.viewModel?.validateInput(s.toString())
    }
}
