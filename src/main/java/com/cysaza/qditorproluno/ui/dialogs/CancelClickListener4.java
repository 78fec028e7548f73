package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class CancelClickListener4 implements View.OnClickListener {
	final BgMusicTrackDialog dialog;

	CancelClickListener4(BgMusicTrackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Clearing the clip means no later click can apply changes to it.
		this.dialog.effect = null;
		this.dialog.cancel();
	}
}
