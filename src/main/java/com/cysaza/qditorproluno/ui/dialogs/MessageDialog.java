/*
 * Shows a text resource in a popup whose single button is wired to MessageDialogOkListener, which
 * receives this dialog. The listener field is null when the shorter constructor is used.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;

public class MessageDialog extends PopupDialog {
	SelectionListener listener;

	public MessageDialog(Context context, int string_id) {
		this(context, string_id, null);
	}

	public MessageDialog(Context context, int string_id,
			SelectionListener listener) {
		super(context);
		setContentView(Layouts.dialog_alert);
		this.listener = listener;
		TextView label = (TextView) findViewById(ViewIds.textView1);
		label.setText(string_id);

		findViewById(ViewIds.btnCancel).setOnClickListener(
				new MessageDialogOkListener(this));
	}

}
