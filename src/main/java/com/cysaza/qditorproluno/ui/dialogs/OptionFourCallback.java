/*
 * Confirm callback for the long-press prompt on panel four: confirming calls cancelUpload(4) on
 * the upload dialog, and declining does nothing.
 */
package com.cysaza.qditorproluno.ui.dialogs;

class  OptionFourCallback implements ConfirmListener {

    final PanelLongPressFourListener outer;

    OptionFourCallback(PanelLongPressFourListener long_click_listener)
    {
        outer = long_click_listener;
    }
	@Override
	public void onConfirm(ConfirmDialog dialog) {
		outer.outer.cancelUpload(4);
	}

	@Override
	public void onCancel(ConfirmDialog dialog) {
	}
}
