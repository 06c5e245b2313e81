/*
 * Checks that PaymentIconResolver maps payment codes to drawables, compared case included. Codes
 * it does not know, and null, get the caller's default (7 here). It also checks that AssetManager
 * loads an app drawable as a Bitmap through its callback.
 */
package com.payu.assetprovider

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PaymentIconResolverTest {

    @Test
    fun resolvesKnownCodesAndFallsBackForUnknownOnes() {
        assertEquals(R.drawable.ic_hdfc_bank, PaymentIconResolver.resolveIcon("hdfb", 7))
        assertEquals(R.drawable.ic_google_pay, PaymentIconResolver.resolveIcon("google_pay", 7))
        assertEquals(R.drawable.payu_master_card, PaymentIconResolver.resolveIcon("master_card", 7))
        // Codes are compared case included, and an unknown or null code gives the default.
        assertEquals(7, PaymentIconResolver.resolveIcon("HDFB", 7))
        assertEquals(7, PaymentIconResolver.resolveIcon("nobank", 7))
        assertEquals(7, PaymentIconResolver.resolveIcon(null, 7))
    }

    @Test
    fun aaptMadeResourcesLoadAsBitmaps() {
        var received: Bitmap? = null
        // received is read right after the call with no waiting, so the test relies on the
        // callback firing before get returns; the bitmap must be 24 pixels wide.
        AssetManager.getInstance(RuntimeEnvironment.getApplication())["icib", R.drawable.payu_visa,
            object : BitmapCallback {
                override fun onBitmapReceived(key: String, bitmap: Bitmap) {
                    received = bitmap
                }
            }]
        assertNotNull(received)
        assertEquals(24, received!!.width)
    }
}
