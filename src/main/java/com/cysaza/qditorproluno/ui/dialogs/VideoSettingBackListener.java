/*
 * Drops the dialog's bound clip and closes the dialog without writing any switch or volume value
 * back to the clip.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class VideoSettingBackListener implements View.OnClickListener {
    final VideoSettingDialog outer;

    VideoSettingBackListener(VideoSettingDialog videoSettingDialog)
    {
        outer = videoSettingDialog;
    }

	@Override
	public void onClick(View v) {
        outer.effect = null;
		outer.cancel();
	}
}
