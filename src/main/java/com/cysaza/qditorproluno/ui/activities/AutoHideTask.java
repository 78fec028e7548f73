/*
 * Timer task that, when fired, has the owning listener's edit activity send its pause message.
 */
package com.cysaza.qditorproluno.ui.activities;

import java.util.TimerTask;

class AutoHideTask extends TimerTask {

	final PlayToggleListener owner;

	AutoHideTask(PlayToggleListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.sendPauseMessage();
	}
}
