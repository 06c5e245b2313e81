/*
 * Single-method callback for an action that carries no arguments.
 */
package com.synevik.library.attachments.selection.listener;

public interface Listener {
    void onAction();
}
