/*
 * Handles a tap on one popup row by passing that row's position and text to the combo's
 * selectItem, then dismissing the popup.
 */
package com.cysaza.qditorproluno.ui.views;

import android.view.View;
import android.view.View.OnClickListener;

class ComboItemClickListener implements OnClickListener {

	final ComboAdapter adapter;
	private final int position;
	
	ComboItemClickListener(ComboAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.combo.selectItem(position, adapter.getItemText(position));
		adapter.combo.popup.dismiss();
	}
}
