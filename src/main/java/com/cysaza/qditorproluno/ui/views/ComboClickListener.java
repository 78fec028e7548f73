/*
 * Opens the combo's popup, placed over the combo view, whenever the combo is clicked.
 */
package com.cysaza.qditorproluno.ui.views;

import android.view.View;
import android.view.View.OnClickListener;

class ComboClickListener implements OnClickListener {

	final MyCombo combo;
	
	ComboClickListener(MyCombo combo) {
		this.combo = combo;
	}
	
	@Override
	public void onClick(View v) {
		combo.popup.showAt(combo);
	}
}
