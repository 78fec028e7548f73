/*
 * Single callback that receives the MessageDialog on which a choice was made.
 */
package com.cysaza.qditorproluno.ui.dialogs;

public interface SelectionListener {
	void onSelected(MessageDialog dlg);

}
