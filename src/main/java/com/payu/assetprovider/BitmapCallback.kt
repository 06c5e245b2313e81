package com.payu.assetprovider

import android.graphics.Bitmap

/** Receives the icon that AssetManager made for a payment code. */
interface BitmapCallback {
    fun onBitmapReceived(key: String, bitmap: Bitmap)
}
