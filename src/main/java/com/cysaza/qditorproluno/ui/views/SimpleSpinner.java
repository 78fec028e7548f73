/*
 * Shows the selected string of a list as its text and opens a SpinnerDialog when clicked. The
 * dialog reports a choice through onItemSelected, which stores the position, updates the text and
 * notifies the SpinnerItemListener; setSelection does the same without notifying. selectedPosition
 * is -1 until something is chosen.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;

public class SimpleSpinner extends TextView {
	
	SpinnerDialog popup;
	/**
	 * Raw list that must hold strings, since refreshText and getItem cast its elements.
	 */
	ArrayList items;
	int selectedPosition;
	private SpinnerItemListener itemClickListener;
	
	public SimpleSpinner(Context context) {
		super(context);
		items = new ArrayList();
		initView(context);
	}
	
	public SimpleSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		items = new ArrayList();
		initView(context);
	}
		
	public SimpleSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		items = new ArrayList();
		initView(context);
	}
	
	private void refreshText() {
		// Out-of-range positions, including -1, leave the current text unchanged.
		if (selectedPosition >= 0 && items.size() > selectedPosition) {
			setText((CharSequence) items.get(selectedPosition));
		}
	}
	
	final void onItemSelected(int position, String text) {
		selectedPosition = position;
		refreshText();
		if (itemClickListener != null) {
			itemClickListener.onItemClick(this, position);
		}
	}
	
	private void initView(Context context) {
		popup = new SpinnerDialog(this, context);
		setClickable(true);
		setSingleLine(true);
		setGravity(Gravity.CENTER_VERTICAL);
		selectedPosition = -1;
	}
	
	public String getItem(int position) {
		return (String) items.get(position);
	}
	
	public String getSelectedItem() {
		// With nothing selected, -1 reaches ArrayList.get, which throws.
		return getItem(selectedPosition);
	}
	
	public int getSelectedItemPosition() {
		return selectedPosition;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}
	
	@Override 
	public boolean performClick() {
		// The popup opens only when no click listener handled the click, and the click then counts
		// as handled.
		boolean handled = super.performClick();
		if (!handled) {
			handled = true;
			 if (!popup.isShowing()) {
				 popup.show();
			 }
		}
		return handled;
	}
	
	/**
	 * Replaces the list without touching selectedPosition or the displayed text.
	 */
	public void setData(int stringArrayId) {
		String[] array = getResources().getStringArray(stringArrayId);
		items = new ArrayList();
		for (int i = 0; i < array.length; i++) {
			items.add(array[i]);
		}
	}
	
	public void setData(ArrayList strings) {
		// Keeps the caller's list itself, not a copy, so later changes to it show through.
		this.items = strings;
	}
	
	public void setOnItemClickListener(SpinnerItemListener listener) {
		itemClickListener = listener;
	}
	
	public void setSelection(int position) {
		selectedPosition = position;
		refreshText();
	}
	
}
