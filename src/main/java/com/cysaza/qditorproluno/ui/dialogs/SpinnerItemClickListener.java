/*
 * Per-row click handler created in getView. It reports the row's position and text to the dialog's
 * listener before dismissing the dialog, and does not change selectedIndex.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class SpinnerItemClickListener implements View.OnClickListener {
	final SpinnerAdapter adapter;
	private final int position;

	SpinnerItemClickListener(SpinnerAdapter adapter, final int position) {
		this.adapter = adapter;

		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.dialog.notifySelected(position, adapter.getItemAt(position));
		adapter.dialog.dismiss();

	}

}
