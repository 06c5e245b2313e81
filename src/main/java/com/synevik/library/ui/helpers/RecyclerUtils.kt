/*
 * Scroll helpers for RecyclerView: turning off change animations, and showing or hiding a view by
 * how far the first item's bottom sits above the list's bottom.
 */
package com.synevik.library.ui.helpers

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecyclerUtils {

    fun disableItemAnimator(recyclerView: RecyclerView) {
        recyclerView.itemAnimator = null
    }

    fun RecyclerView.addScrollVisibilityListener(targetView: View?, showAtTop: Boolean) {
        if (targetView == null) return

        this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (!showAtTop) return

                // The layout manager must be a LinearLayoutManager; the cast throws otherwise.
                val layoutManager = this@addScrollVisibilityListener.layoutManager as LinearLayoutManager
                val firstPosition = 0
                // Once position 0 is scrolled out and recycled, this is null and the target keeps
                // its visibility. Otherwise, with r = 52 px, a gap of 30 px gives 0.58 and shows
                // the target.
                layoutManager.findViewByPosition(firstPosition)?.let {
                    val r = targetView.context.dpToPxInt(26)

                    val firstViewBottom = it.bottom
                    val parentBottom = recyclerView.bottom - recyclerView.paddingBottom
                    val progress = (parentBottom - firstViewBottom).toFloat() / r
                    targetView.setVisibleOrGone(progress > 0.5f)
                }
            }
        })
    }
}
