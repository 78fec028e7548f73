/*
 * Closes the background music dialog without applying any edits, clearing its effect first so no
 * clip stays attached.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class BgMusicTrackCancelClickListener implements View.OnClickListener {
	final BgMusicTrackDialog dialog;

	BgMusicTrackCancelClickListener(BgMusicTrackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.effect = null;
		this.dialog.cancel();
	}
}
