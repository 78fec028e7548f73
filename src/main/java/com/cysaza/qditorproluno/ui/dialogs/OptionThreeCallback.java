/*
 * Confirm callback for the long-press prompt on panel three: confirming calls cancelUpload(3) on
 * the upload dialog, and declining does nothing.
 */
package com.cysaza.qditorproluno.ui.dialogs;

class OptionThreeCallback implements ConfirmListener {

    final PanelLongPressThreeListener outer;

    OptionThreeCallback(PanelLongPressThreeListener long_click_listener)
    {
        outer = long_click_listener;
    }
	@Override
	public void onConfirm(ConfirmDialog dialog) {
		outer.outer.cancelUpload(3);
	}

	@Override
	public void onCancel(ConfirmDialog dialog) {
	}
}
