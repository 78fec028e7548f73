/*
 * Returns false, so every touch is left to the view's own handling, such as dragging the seek bar.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.MotionEvent;
import android.view.View;

class NoopTouchListener implements View.OnTouchListener {
	final VideoSettingDialog outer;

    NoopTouchListener(VideoSettingDialog vsDialog)
    {
        outer = vsDialog;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
