/*
 * While the owner's recording flag stays true, adds 50 ms to recordTimeMs after each sleep and
 * posts message 8 with the total. The time comes from counted sleeps, not a clock, and an
 * interrupt only skips to the next check.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.os.Message;

class RecordTimer implements Runnable {
	final RecordDialog owner;

	RecordTimer(RecordDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void run() {
		while (owner.recording) {
			try {
				Thread.sleep(50);
				owner.recordTimeMs += 50;
				if (owner.handler != null) {
					Message msg = owner.handler.obtainMessage();
					msg.what = 8;
					msg.obj = owner.recordTimeMs;
					owner.handler.sendMessage(msg);

				}
			} catch (InterruptedException e) {

			}
		}
	}
}
