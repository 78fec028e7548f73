/*
 * Called by ShareListener only after a network check and once the exported video exists.
 */
package com.cysaza.qditorproluno.ui.dialogs;

// 覆写此接口，用以对应不同的Control
public interface ShareConfirmCallback {

    void onConfirm();
}
