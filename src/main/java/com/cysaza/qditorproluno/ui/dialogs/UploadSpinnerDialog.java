/*
 * A dialog with no title that shows only a spinning ProgressBar on a transparent background; the
 * user cannot cancel it by touch or back. showIfHidden and hideIfShowing check isShowing first, so
 * repeated calls neither show it twice nor dismiss a closed dialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

class UploadSpinnerDialog extends Dialog {
	final UploadDialog outer;

	Context context;

	public UploadSpinnerDialog(UploadDialog upload_dialog, Context _context) {
		super(_context);
		outer = upload_dialog;
		context = _context;

		// The title feature is removed before setContentView, the order in which Android accepts
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(new ProgressBar(context));
		setCancelable(false);
		setOnCancelListener(new SpinnerCancelListener(this));
	}

	public void showIfHidden() {
		// safety check
		if (!this.isShowing())
			this.show();

	}

	public void hideIfShowing() {

		// safety check
		if (this.isShowing())
			this.dismiss();
	}
}
