/*
 * Runs on its own thread during playback. It adds 50 ms to playTimeMs after each sleep and posts
 * message 8 with the total, which the dialog shows as elapsed time. It stops once playTimeMs
 * exceeds recordTimeMs or the recorder stops playing. For example, with recordTimeMs 1000 the last
 * value posted is 1050.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.os.Message;

class PlaybackTimer implements Runnable {
	final RecordDialog owner;

	PlaybackTimer(RecordDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void run() {
		while ((owner.playTimeMs <= owner.recordTimeMs)
				&& owner.recorder.isPlaying()) {
			try {
				Thread.sleep(50);
				owner.playTimeMs += 50;
				if (owner.handler != null) {
					Message msg = owner.handler.obtainMessage();
					msg.what = 8;
					msg.obj = owner.playTimeMs;
					owner.handler.sendMessage(msg);

				}
			} catch (InterruptedException e) {

			}
		}
	}
}
