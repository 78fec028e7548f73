/*
 * Click handler that closes its owning category dialog by cancelling it, without reporting a pick.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {
	final EffectCategoryDialog dialog;
	BackClickListener(EffectCategoryDialog dlg)
	{
		dialog = dlg;
	}
	@Override
	public void onClick(View v) {
		dialog.cancel();
	}	
};
