/*
 * Receives the picked category's name and, as caption, the category's url field.
 */
package com.cysaza.qditorproluno.ui.dialogs;

public interface CategoryPickListener {
	void onCategoryPicked(String strPicked, String strCaption);
}
