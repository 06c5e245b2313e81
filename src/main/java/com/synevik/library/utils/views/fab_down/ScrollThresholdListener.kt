/*
 * Turns vertical scroll deltas into show or hide decisions by summing dy into one running total,
 * firing true above threshold and false below -threshold. The cast needs a LinearLayoutManager.
 */
package com.synevik.library.utils.views.fab_down

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollThresholdListener(
    private val threshold: Float,
    private val listener: ((Boolean) -> Unit)?
) : RecyclerView.OnScrollListener() {
    private var scrollDistance = 0f

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val lManager = recyclerView.layoutManager as LinearLayoutManager
        // Fires false on every scroll event while the first item is visible, without resetting the distance.
        if (lManager.findFirstVisibleItemPosition() == 0) {
            listener?.invoke(false)
        } else if (dy > 0) {
            scrollDistance += dy;

            if (scrollDistance > threshold) {
                scrollDistance = 0f
                listener?.invoke(true)
            }
        } else {
            // A positive remainder carries over: with a 200 px threshold, after 150 px down it
            // takes 350 px up before false fires.
            scrollDistance += dy;

            if (scrollDistance < -threshold) {
                listener?.invoke(false)
                scrollDistance = 0f
            }
        }
    }

    companion object
}
