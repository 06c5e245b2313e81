package com.synevik.library.paging

import android.content.Context
import android.util.Log

/**
 * Calls onLoadMore when the last visible item comes within visibleThreshold of the end. The
 * loading flag blocks repeat calls until the item count grows.
 */
abstract class EndlessScrollListener(
        layoutManager: androidx.recyclerview.widget.LinearLayoutManager
) : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {

    // The current offset index of data you have loaded
    private var currentPage = 0
    private val startingPage = 0
    // The total number of items in the data set after the last load
    private var previousTotalItemCount = 0
    // True if we are still waiting for the last set of data to load.
    private var loading = true
    // How close to the end of the list the last visible item may get before more data is loaded
    private val visibleThreshold = 5

    private var layoutManager: androidx.recyclerview.widget.RecyclerView.LayoutManager? = layoutManager

    override fun onScrolled(view: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
        layoutManager?.let {
            super.onScrolled(view, dx, dy)
            val totalItemCount: Int = it.itemCount
            val lastVisibleItemPosition: Int = when (it) {
                is androidx.recyclerview.widget.StaggeredGridLayoutManager -> {
                    // For staggered grids, the largest of the per-span last positions is used.
                    val lastVisibleItemPositions = it.findLastVisibleItemPositions(null)
                    lastVisibleItemPositions.max()
                }
                is androidx.recyclerview.widget.GridLayoutManager -> it.findLastVisibleItemPosition()
                is androidx.recyclerview.widget.LinearLayoutManager -> it.findLastVisibleItemPosition()
                else -> 0
            }

            // If the data set shrank, the list was invalidated: reset to the starting page
            // and remember the new total item count.
            if (totalItemCount < previousTotalItemCount - 1) {
                Log.d("PAGEPAGE", "totalItemCount < previousTotalItemCount: " +
                        "totalItemCount: $totalItemCount, previousTotalItemCount: $previousTotalItemCount")
                // This is reached only when the count fell by two or more; a drop of a single item
                // keeps the paging state.
                this.currentPage = this.startingPage
                this.previousTotalItemCount = totalItemCount
                // An emptied list stays in loading until items arrive again.
                if (totalItemCount == 0) {
                    this.loading = true
                }
            }
            // If it’s still loading, we check to see if the data set count has grown past
            // the threshold; if so we conclude it has finished loading and update the total item count.
            if (loading && totalItemCount > previousTotalItemCount + visibleThreshold) {
                // loading clears only when the count exceeds the previous one by more than
                // visibleThreshold. For example, with a previous count of 20 it takes 26 items.
                loading = false
                previousTotalItemCount = totalItemCount
            }
            // If it isn’t currently loading and we are within the visibleThreshold of the end,
            // we execute onLoadMore to fetch the next page, but only while online.
            if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
                // When offline this returns before currentPage++ and loading = true, so the next
                // scroll event tries again.
                if (!isOnline(view.context)) return
                currentPage++
                onLoadMore(currentPage, totalItemCount, view)
                loading = true
            }
        }
    }

    // Releases the layout manager; scroll events are ignored afterwards
    fun detachLayoutManager() {
        layoutManager = null
    }

    // Resets the paging state to the starting page
    fun resetState() {
        this.currentPage = this.startingPage
        this.previousTotalItemCount = 0
        this.loading = true
    }

    // Defines the process for actually loading more data based on page
    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: androidx.recyclerview.widget.RecyclerView)

    /**
     * Returns 0 for an empty array; otherwise it returns the largest element, even if it is
     * negative.
     */
    private fun IntArray.max(): Int {
        var max = 0
        for (index in indices) {
            if (index == 0) {
                max = this[index]
            } else if (this[index] > max) {
                max = this[index]
            }
        }

        return max
    }

    private fun isOnline(context: Context): Boolean {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        // A connection that is still being set up counts as online.
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }
}
