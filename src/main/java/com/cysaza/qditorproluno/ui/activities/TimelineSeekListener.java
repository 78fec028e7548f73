/*
 * Turns user drags on the timeline seek bar into a delayed code-51 message, which the activity's
 * handler passes to refreshPlayback.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.os.Message;
import android.widget.SeekBar;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;

class TimelineSeekListener 
implements SeekBar.OnSeekBarChangeListener {
	
	final EditActivity activity;
	
	TimelineSeekListener(EditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress changes made by code, not the user, are ignored.
		if (fromUser) {
			MySeekBar mSeekBar = (MySeekBar) seekBar;
			// The bar ratio is scaled by the player's duration; progress 250 of max 1000 on a
			// 60000 ms clip gives position 15000.
			float ratio = (float) progress / (float) mSeekBar.getMax();
			int position = (int) (ratio * QditorApplication.cPlayer.getDuration());
			// Any pending code-51 message is dropped, so only the last position within 300 ms of a
			// drag goes through.
			activity.uiHandler.removeMessages(51);
			Message current = activity.uiHandler.obtainMessage();
			current.what = 51;
			current.arg1 = position;
			activity.uiHandler.sendMessageDelayed(current, 300);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// do nothing
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// do nothing
	}
}
