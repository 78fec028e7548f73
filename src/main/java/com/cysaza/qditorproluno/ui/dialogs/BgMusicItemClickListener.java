/*
 * Selects the track for one list row by turning its 0-based position into the 1-based track
 * number, then redraws the rows so the radio buttons follow.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class BgMusicItemClickListener implements View.OnClickListener {
    final BgMusicAdapter outer;

    private final int position;

    BgMusicItemClickListener(BgMusicAdapter bgMusicAdapter, int pos)
    {
        outer = bgMusicAdapter;
        position = pos;
    }

	@Override
	public void onClick(View v) {
        outer.outer.selectTrack(position+1);
        outer.notifyDataSetChanged();
	}
}
