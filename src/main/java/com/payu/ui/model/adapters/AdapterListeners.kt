package com.payu.ui.model.adapters

import android.graphics.Bitmap
import android.view.View
import com.payu.base.listeners.OnFetchImageListener

/** Sets a payment mode's fetched icon on its row. */
class HolderImageListener(private val holder: PaymentModeAdapter.PaymentModeViewHolder) : OnFetchImageListener {
    override fun onImageGenerated(bitmap: Bitmap?) {
        holder.icon.setImageBitmap(bitmap)
    }
}

/** Sets a payment option's fetched icon on its row. */
class ImageFetchListener(private val holder: PaymentOptionAdapter.PaymentOptionViewHolder) : OnFetchImageListener {
    override fun onImageGenerated(bitmap: Bitmap?) {
        holder.icon.setImageBitmap(bitmap)
    }
}

/** The close icon of an open row closes it. */
class AdapterClickListener(private val adapter: PaymentOptionAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.clearSelection()
    }
}
