/*
 * Toggles a transparent overlay over the saved-card sheet from a Boolean LiveData value. Showing
 * registers a LayoutParamsUpdater as a global layout listener on the sheet, keeps a reference in
 * the activity, makes the overlay visible and sets a touch listener on the scroll view. Hiding
 * removes that stored listener, hides the overlay and clears the touch listener.
 */
package com.payu.ui.view.activities

import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import com.payu.ui.model.utils.LayoutParamsUpdater
import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class OverlayVisibilityObserver<T>(private val activity: CheckoutActivity) : Observer<T> {
    override fun onChanged(event: T?) {
        if (event as Boolean) {
            val card = activity.savedCardSheet
            val overlay: View? = activity.transparentView

            val observer = card?.viewTreeObserver
            // Reference shared with the layout listener
            val listener = Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener?>()
            listener.element = null
            observer?.addOnGlobalLayoutListener(LayoutParamsUpdater(listener, card, overlay))
            // The hide branch can only remove the listener stored here, so this holds whatever
            // listener.element contains once the updater is built.
            activity.layoutListener = listener.element
            activity.transparentView?.visibility = View.VISIBLE
            activity.scrollView?.setOnTouchListener(NoOpTouchListener.INSTANCE)
        } else {
            val listener: ViewTreeObserver.OnGlobalLayoutListener? =
                activity.layoutListener
            val card = activity.savedCardSheet
            if (listener != null) {
                // Below Jelly Bean, only the older removeGlobalOnLayoutListener name is available.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    card?.viewTreeObserver?.removeGlobalOnLayoutListener(listener)
                } else {
                    card?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
                }
            }
            activity.transparentView?.visibility = View.GONE
            activity.scrollView?.setOnTouchListener(null)
        }
    }
}
