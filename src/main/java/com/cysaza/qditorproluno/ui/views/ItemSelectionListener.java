/*
 * Callback for a row's selection changing, given the row index and the new state.
 */
package com.cysaza.qditorproluno.ui.views;

public interface ItemSelectionListener {
	void onItemChanged(int row, boolean selected);
}
