/*
 * Callbacks from BgMusicTrackDialog after a confirm or a reset.
 */
package com.cysaza.qditorproluno.ui.dialogs;

public interface TrackDialogListener {
	void onConfirm();
	void onReset();
}
