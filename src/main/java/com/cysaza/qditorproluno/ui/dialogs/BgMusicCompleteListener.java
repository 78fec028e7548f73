/*
 * Reports the dialog's current 1-based selection to its select listener, then closes the dialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class BgMusicCompleteListener implements View.OnClickListener {
    final BgMusicDialog outer;

    BgMusicCompleteListener(BgMusicDialog bgMusicDialog)
    {
        outer = bgMusicDialog;
    }

	@Override
	public void onClick(View v) {
        outer.listener.onSelected(outer, outer.selectedIndex);
        outer.cancel();
	}
}
