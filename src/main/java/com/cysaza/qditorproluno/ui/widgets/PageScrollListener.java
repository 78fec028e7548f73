/*
 * Receives notice when a PageScrollView enters or leaves a given page.
 */
package com.cysaza.qditorproluno.ui.widgets;

public interface PageScrollListener {

	public void onPageEntered(PageScrollView view, int page);

	public void onPageLeft(PageScrollView view, int page);
}
