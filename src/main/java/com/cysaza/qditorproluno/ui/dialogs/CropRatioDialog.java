/*
 * Popup holding the 4:3 and 16:9 buttons, each wired to a DialogButtonListener on this popup;
 * CropDialog.onClick handles those button ids.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;

/** popup/dropdown for selecting crop ratio */
class CropRatioDialog extends PopupDialog {

	/**
	 * The crop dialog this popup was opened from.
	 */
	final CropDialog crop;

	public CropRatioDialog(CropDialog cropDialog, Context context) {
		super(context);
		this.crop = cropDialog;
		setContentView(Layouts.crop_select);
		bindRatioButtons();
	}

	private void bindRatioButtons() {
		findViewById(ViewIds.btnCrop43).setOnClickListener(
				new DialogButtonListener(this));
		findViewById(ViewIds.btnCrop169).setOnClickListener(
				new DialogButtonListener(this));
	}
}
