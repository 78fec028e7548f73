/*
 * Callback with three actions: show toolbar, hide toolbar, clear selection.
 */
package com.cysaza.qditorproluno.ui.views;

public interface PlayerControlCallback {

    public abstract void showToolbar();

    public abstract void hideToolbar();

    public abstract void clearSelection();

}
