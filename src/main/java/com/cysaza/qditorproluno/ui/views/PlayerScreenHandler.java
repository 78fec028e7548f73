/*
 * Handles messages for a CPlayerScreen: message 201 hides the screen's edit text, then every
 * message goes to the base Handler.
 */
package com.cysaza.qditorproluno.ui.views;

import android.os.Handler;
import android.os.Message;

class PlayerScreenHandler extends Handler {

	final CPlayerScreen screen;
	
	PlayerScreenHandler(CPlayerScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 201:
			screen.hideEditText();
			break;
		}
		super.handleMessage(msg);
	}
	
}
