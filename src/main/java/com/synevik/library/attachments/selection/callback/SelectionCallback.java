/*
 * Callback with no arguments, used to report that a selection changed.
 */
package com.synevik.library.attachments.selection.callback;

public interface SelectionCallback {
    void onSelectionChanged();
}
