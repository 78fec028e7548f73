/*
 * Shows a yes/no popup whose title comes from either a string resource or a literal string. The
 * yes and no buttons get ConfirmYesListener and ConfirmNoListener, which call the listener field.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;

public class ConfirmDialog extends PopupDialog {
	ConfirmListener listener;

	public ConfirmDialog(Context context, int titleId,
			ConfirmListener listener) {
		super(context);
		setContentView(Layouts.dialog_confirm);
		this.listener = listener;
		initButtons();
		TextView txtTitle = (TextView) findViewById(ViewIds.txtTitle);
		txtTitle.setText(titleId);
	}
	
	public ConfirmDialog(Context context, String title,
			ConfirmListener listener) {
		super(context);
		setContentView(Layouts.dialog_confirm);
		this.listener = listener;
		initButtons();
		TextView txtTitle = (TextView) findViewById(ViewIds.txtTitle);
		txtTitle.setText(title);
	}

	/**
	 * The content view must already be set, since both buttons are looked up in it.
	 */
	private void initButtons() {
		findViewById(ViewIds.btnNo).setOnClickListener(new ConfirmNoListener(this));
		findViewById(ViewIds.btnYes).setOnClickListener(new ConfirmYesListener(this));
	}
}
