/*
 * Base RecyclerView adapter that keeps a selection set alongside its item list for any Attachment
 * type. The constructor restores the selection by matching the given paths against each item's
 * url. Subclasses read getItems for binding and may override the selection checks. Only
 * clearSelection and selectAll refresh the views themselves.
 */
package com.synevik.library.attachments.selection.callback

import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.media.model.Attachment

abstract class SelectableAdapter<VH : RecyclerView.ViewHolder, T : Attachment>(
    private var items: List<T>,
    selectedPaths: List<String>?
) : RecyclerView.Adapter<VH>() {

    private val selected: MutableList<T> = mutableListOf()

    init {
        restoreSelection(selectedPaths)
    }

    /**
     * Matching is by url equality, so a path with no matching item is dropped without notice.
     */
    private fun restoreSelection(selectedPaths: List<String>?) {
        selectedPaths ?: return

        for (i in items.indices) {
            for (j in selectedPaths.indices) {
                if (items[i].url == selectedPaths[j]) {
                    selected.add(items[i])
                }
            }
        }
    }

    open fun clearSelection() {
        selected.clear()
        notifyDataSetChanged()
    }

    /**
     * Neither clears the selection nor notifies observers, so selected items may no longer appear
     * in the list.
     */
    fun setItems(newItems: List<T>) {
        items = newItems
    }

    fun getItems(): List<T> = items

    open fun isSelected(item: T): Boolean = selected.contains(item)

    /**
     * Does not notify the adapter; the caller must refresh the affected row.
     */
    open fun toggleSelection(item: T) {
        if (selected.contains(item)) selected.remove(item)
        else selected.add(item)
    }

    open fun getSelectedCount(): Int = selected.size

    fun getSelectedPaths(): ArrayList<String> {
        val paths = arrayListOf<String>()
        for (item in selected) {
            // Selected items without a url are left out, so the result can be shorter than
            // getSelectedCount.
            val url = item.url ?: continue
            paths.add(url)
        }

        return paths
    }

    fun selectAll() {
        selected.clear()
        selected.addAll(items)
        notifyDataSetChanged()
    }
}
