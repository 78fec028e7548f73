/*
 * Forwards a click on a category row to the dialog, passing the row position fixed when the row
 * was bound.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class CategoryItemClickListener implements android.view.View.OnClickListener {

	private final int position;
	final CategoryAdapter adapter;
	CategoryItemClickListener(CategoryAdapter adp, int pos)
	{
		position = pos;
		adapter = adp;
	}
	
	@Override
	public void onClick(View v) {
		adapter.dialog.selectCategory(position);
	}
	
};
