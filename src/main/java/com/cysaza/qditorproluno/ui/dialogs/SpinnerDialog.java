/*
 * Pop-up single-choice list built on SpinnerAdapter. The constructor shows the items with an
 * initial selection and stores the listener. Clicking a row reports its position and text and then
 * dismisses the dialog. A selectedIndex of -1 means nothing is checked and the list is not
 * scrolled.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.Styles;

import java.util.ArrayList;

public class SpinnerDialog extends Dialog {
	private ListView list;
	private ItemSelectListener listener;
	private SpinnerAdapter adapter;
	/**
	 * Read by the adapter to decide which radio button is checked.
	 */
	int selectedIndex;

	public SpinnerDialog(Context context, int selectedIndex, ArrayList items,
			ItemSelectListener listener) {
		super(context, Styles.PopupDialogTheme);
		initList(selectedIndex, items);
		this.listener = listener;

	}

	/**
	 * With no listener the choice is dropped, though the dialog still closes.
	 */
	void notifySelected(int i, String string) {
		if (listener != null) {
			listener.onItemSelected(i, string);
		}

	}

	private void initList(int selectedIndex, ArrayList items) {
		setContentView(Layouts.spinner_dialog);
		setCancelable(true);
		list = (ListView) findViewById(android.R.id.list);
		this.selectedIndex = selectedIndex;
		adapter = new SpinnerAdapter(this, items);
		list.setAdapter(adapter);

		// Scrolls the list so the preselected row is visible.
		if (selectedIndex != -1) {
			list.setSelection(selectedIndex);
		}

	}
}
