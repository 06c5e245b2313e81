package com.payu.ui.viewmodel

import android.graphics.Bitmap
import com.payu.base.listeners.OnFetchImageListener

/** Publishes the wallet's or UPI's fetched icon as the screen's logo. */
class WalletImageListener(private val viewModel: WalletUpiViewModel) : OnFetchImageListener {
    override fun onImageGenerated(bitmap: Bitmap?) {
        viewModel.logo.value = bitmap
    }
}
