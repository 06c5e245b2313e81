/*
 * Reacts to a Boolean for the add-card overlay. On true it registers a LayoutParamsUpdater as a
 * global layout listener on the add-card layout, shows the transparent layer, and sets
 * TouchBlocker and TouchPassthrough on the two scroll views. On false it removes the stored layout
 * listener, hides the layer and clears both touch listeners. The fragment's layoutListener field
 * carries the listener from the show call to the hide call.
 */
package com.payu.ui.view.fragments

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import com.payu.ui.model.utils.LayoutParamsUpdater
import kotlin.jvm.internal.Ref

class VisibilityObserver<T>(val fragment: AddCardFragment) : Observer<Any> {

    override fun onChanged(visibility: Any) {
        val visibility = visibility as Boolean
        if (visibility) {
            fragment.apply {
                val addCardLayoutLocal : ViewGroup? = addCardLayout
                val transparentLayerLocal : View? = transparentLayer
                val viewTreeObserver : ViewTreeObserver? = addCardLayoutLocal?.viewTreeObserver

                // Holder shared with the layout listener
                val listenerRef = Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener?>()
                listenerRef.element = null
                viewTreeObserver?.addOnGlobalLayoutListener(LayoutParamsUpdater(listenerRef, addCardLayoutLocal, transparentLayerLocal))
                // Read from the holder right after registration; if it is still null, the hide
                // branch finds nothing to remove.
                layoutListener = listenerRef.element
                transparentLayer?.visibility = View.VISIBLE
                addCardScroll?.setOnTouchListener(TouchBlocker)
                activityScroll?.setOnTouchListener(TouchPassthrough)
            }
        } else {
            fragment.apply {
                layoutListener?.let {
                    val addCardLayoutLocal : ViewGroup? = addCardLayout
                    // removeGlobalOnLayoutListener is the name used before API 16, where
                    // removeOnGlobalLayoutListener does not exist.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            addCardLayoutLocal?.viewTreeObserver?.removeGlobalOnLayoutListener(it)
                    } else {
                            addCardLayoutLocal?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
                    }
                }
                transparentLayer?.visibility = View.GONE
                addCardScroll?.setOnTouchListener(null)
                activityScroll?.setOnTouchListener(null)
            }
        }
    }
}
