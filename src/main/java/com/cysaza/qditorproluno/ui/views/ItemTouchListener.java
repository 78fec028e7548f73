package com.cysaza.qditorproluno.ui.views;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ItemTouchListener implements OnTouchListener {

	final ImageListLayout layout;
	
	ItemTouchListener(ImageListLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// remember the touched cell and pass the event to its gesture detector
		layout.lastIndex = view.getId();
		// The view id serves as the flat cell index. Gesture callbacks read both fields, so they
		// must be set before the event is forwarded.
		layout.placeholderView = view;
		return ((ImageItemView) view).clipRenderer.onTouchEvent(event);
	}
}
