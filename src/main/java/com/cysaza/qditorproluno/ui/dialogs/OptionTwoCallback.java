/*
 * Confirm callback held by a TudouLongClickListener: confirming calls cancelUpload(2) on that
 * listener's outer object, and declining does nothing.
 */
package com.cysaza.qditorproluno.ui.dialogs;

class OptionTwoCallback implements ConfirmListener {
    final TudouLongClickListener outer;

    OptionTwoCallback(TudouLongClickListener long_click_listener)
    {
        outer = long_click_listener;        
    }
	@Override
	public void onConfirm(ConfirmDialog dialog) {
		outer.outer.cancelUpload(2);
	}

	@Override
	public void onCancel(ConfirmDialog dialog) {
	}
}
