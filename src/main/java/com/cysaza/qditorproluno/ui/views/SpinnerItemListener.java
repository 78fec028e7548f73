package com.cysaza.qditorproluno.ui.views;

/**
 * Receives the spinner and chosen position after SimpleSpinner records a selection.
 */
public interface SpinnerItemListener {
	
	public void onItemClick(SimpleSpinner spinner, int position);
	
}
