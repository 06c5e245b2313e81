/*
 * Manages small online badges laid over avatar views in a shared FrameLayout, keyed by the
 * avatar's position. attachOnlineView creates a badge and records it by index, and
 * updateOnlineState shows or hides the recorded badge. Colours set through setColors apply only to
 * badges created afterwards.
 */
package com.synevik.library.utils.views.toolbar

import android.util.Log
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.synevik.library.R
import com.synevik.library.ui.helpers.ResourceUtils
import com.synevik.library.ui.helpers.dpToPxInt
import com.synevik.library.utils.views.avatar_view.HCOnlineView

class OnlineBadgeManager(private val parentLayout: FrameLayout) {

    private val context = parentLayout.context

    private var defaultColor = R.color.hc_color_white
    private var borderColor = defaultColor
    private var onlineColor: Int = R.color.hc_color_online_bg

    /**
     * Badges by position; put at an index that already has a badge replaces the entry.
     */
    private val onlineViews = SparseArray<HCOnlineView>()

    private fun createOnlineView(parentView: View?): HCOnlineView {
        return HCOnlineView(context).apply {
            id = View.generateViewId()
            tag = "HCOnliner"
            setColorResources(defaultColor, borderColor, onlineColor)

            // Without a parent view, the badge keeps default layout params and only a warning is
            // logged.
            parentView?.let {
                val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
                // An avatar 40px wide with a 20px left margin puts the badge at 20 + 25 = 45px,
                // since 40 * 3.2 / 5 = 25.6 is truncated.
                val size = ResourceUtils.getDimensionSize(context, R.dimen.hc_onliner_size)
                val onlineLayoutParams = FrameLayout.LayoutParams(size, size, Gravity.TOP)
                // Badge sits over the right part of its avatar
                val moveToLeft = layoutParams.leftMargin + (it.measuredWidth * 3.2 / 5).toInt()
                val moveToTop = context.dpToPxInt(0)
                onlineLayoutParams.setMargins(moveToLeft, moveToTop, 0, 0)
                this.layoutParams = onlineLayoutParams
            } ?: Log.w(
                OnlineBadgeManager::class.java.simpleName,
                "parentView is null"
            )
        }
    }

    fun setColors(borderColor: Int, onliner: Int) {
        this.borderColor = borderColor
        this.onlineColor = onliner
    }

    fun attachOnlineView(view: View, index: Int) {
        // Creation is posted rather than done at once, so it runs after the caller returns. By
        // then the caller has added the avatar to the layout, even when the reveal callback ran
        // immediately.
        parentLayout.post {
            val onlineView = createOnlineView(view)
            onlineViews.put(index, onlineView)
            parentLayout.addView(onlineView)
        }
    }

    /**
     * Does nothing when no badge exists for the index, such as -1 or a badge not yet attached.
     */
    fun updateOnlineState(isOnline: Boolean, index: Int) {
        val onlineView = onlineViews.get(index)
        onlineView?.let {
            if (isOnline) onlineView.show() else onlineView.hide()
        }
    }

}
