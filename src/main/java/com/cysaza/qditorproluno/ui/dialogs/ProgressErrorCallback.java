/*
 * When the download error message is acknowledged, calls onDone on the owning ApkDownloadDialog's
 * callback, but only if that callback is set.
 */
package com.cysaza.qditorproluno.ui.dialogs;

class ProgressErrorCallback implements SelectionListener {
	final ProgressMessageHandler outer;

	ProgressErrorCallback(ProgressMessageHandler progressMessageHandler)
	{
		outer=progressMessageHandler;
	}
	@Override
	public void onSelected(MessageDialog dlg) {
		if(outer.owner.callback != null){
			outer.owner.callback.onDone();
        }
	}
}
