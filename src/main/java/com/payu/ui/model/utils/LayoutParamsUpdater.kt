/*
 * On each global layout pass, puts itself into the shared Ref and gives target RelativeLayout
 * params equal to parent's measured size, e.g. a 1080 by 600 parent gives 1080 by 600; a null
 * parent gives 0 by 0.
 */
package com.payu.ui.model.utils

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.RelativeLayout
import kotlin.jvm.internal.Ref

internal class LayoutParamsUpdater(
    private val listenerHolder: Ref.ObjectRef<OnGlobalLayoutListener?>,
    private val parent: ViewGroup?, private val target: View?
) : OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        listenerHolder.element = this
        val matchParentWidth = parent?.measuredWidth ?: 0
        val matchParentHeight = parent?.measuredHeight ?: 0
        val params = RelativeLayout.LayoutParams(matchParentWidth, matchParentHeight)
        target?.layoutParams = params
    }


}
