/*
 * Keeps one instance per process, made from the first context passed in. It turns the drawable id
 * that PaymentIconResolver picks for a key into a Bitmap and hands it to the callback.
 */
package com.payu.assetprovider

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap

/** Gives the icon of a payment code as a Bitmap: the drawable that PaymentIconResolver picks. */
class AssetManager private constructor(private val context: Context) {

    operator fun get(key: String, defaultDrawable: Int, callback: BitmapCallback) {
        // When getDrawable returns null, the method returns without calling the callback at all.
        val drawable = AppCompatResources.getDrawable(context, PaymentIconResolver.resolveIcon(key, defaultDrawable))
            ?: return
        callback.onBitmapReceived(key, drawable.toBitmap())
    }

    companion object {
        @Volatile
        private var instance: AssetManager? = null

        @JvmStatic
        fun getInstance(context: Context?): AssetManager =
            instance ?: synchronized(this) {
                // This second null check runs inside the lock, so two threads that both saw null
                // still make only one instance. A null context fails here only while no instance
                // exists yet.
                instance ?: AssetManager(context!!.applicationContext).also { instance = it }
            }
    }
}
