/*
 * Receives the position and text of the item picked in a spinner dialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

public interface ItemSelectListener {

	void onItemSelected(int selectedIndex, String selectedItem);

}
