/*
 * Closes the background music dialog without reporting any choice to its select listener.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class BgMusicBackListener implements View.OnClickListener {
    final BgMusicDialog outer;

    BgMusicBackListener(BgMusicDialog bgMusicDialog)
    {
        outer = bgMusicDialog;
    }

	@Override
	public void onClick(View v) {
        outer.cancel();
	}
}
