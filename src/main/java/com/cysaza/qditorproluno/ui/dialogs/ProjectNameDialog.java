/*
 * Dialog prefilled with a project name. Complete passes the edited text and the createMode flag to
 * the listener and then closes. Back closes and drops the listener without notifying it.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;

public class ProjectNameDialog extends BaseDialog implements View.OnClickListener {
	private ProjectNameListener listener;
	private boolean createMode;
	private EditText nameInput;

	public ProjectNameDialog(Context context, boolean createMode, String text,
			ProjectNameListener listener) {
		super(context);
		setContentView(Layouts.dialog_projectname);
		this.listener = listener;
		this.createMode = createMode;

		findViewById(ViewIds.btnComplete).setOnClickListener(this);
		findViewById(ViewIds.btnBack).setOnClickListener(this);
		nameInput = (EditText) findViewById(ViewIds.txtprojectname);
		nameInput.setText(text);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (ViewIds.btnBack == id) {
			cancel();
			// Back notifies nobody, and the listener reference is cleared.
			listener = null;

		} else if (ViewIds.btnComplete == id) {

			// The listener runs before cancel and receives the text as typed, including empty
			// text.
			listener.onComplete(this, createMode, nameInput.getText()
					.toString());
			cancel();
		}

	}

}
