/*
 * Touch listener tied to a BgMusicTrackDialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.MotionEvent;
import android.view.View;

class BgMusicSeekTouchListener implements View.OnTouchListener {
	final BgMusicTrackDialog dialog;
	BgMusicSeekTouchListener(BgMusicTrackDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false never consumes the event, so the view's own touch handling still runs.
		return false;
	}
}
