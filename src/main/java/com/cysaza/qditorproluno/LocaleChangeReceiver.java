package com.cysaza.qditorproluno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by QditorApplication for ACTION_LOCALE_CHANGED. The effect names, fonts and texts
 * loaded at start follow the old locale, so the application shuts down and starts afresh later.
 */
class LocaleChangeReceiver extends BroadcastReceiver {
	final QditorApplication app;

	LocaleChangeReceiver(QditorApplication app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
			app.shutdown();
		}
	}
}
