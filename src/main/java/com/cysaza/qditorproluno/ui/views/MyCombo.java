/*
 * Shows the selected string of an item list in a label, registers a ComboClickListener on the
 * inflated combo view and owns a ComboPopup that is dismissed on detach. selectItem, callable
 * within the package, notifies the ItemSelectionListener and says whether the position changed,
 * while setSelection only updates the label. Items must be set with setData or setDataArray before
 * a selection can show.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;

import java.util.ArrayList;

public class MyCombo extends RelativeLayout {

	int selectedPosition;
	ArrayList items = new ArrayList();
	private TextView label;
	private View divider;

	ComboPopup popup;
	
	private ItemSelectionListener itemClickListener;
	
	public MyCombo(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, Layouts.combo, this);

		selectedPosition = -1;

		popup = new ComboPopup(this, context);

		label = (TextView) findViewById(ViewIds.combo_label);
		divider = findViewById(ViewIds.divider);

		findViewById(ViewIds.combo).setOnClickListener(new ComboClickListener(this));

	}

	private void updateLabel() {
		// A negative or out-of-range position leaves the previous label text.
		if (selectedPosition >= 0 && items.size() > selectedPosition)
			label.setText((CharSequence) items.get(selectedPosition));
		label.setSelected(true);
	}
	
	/**
	 * The listener is called even when the same position is chosen again, with changed false.
	 */
	final void selectItem(int position, String label) {
		boolean changed = (selectedPosition != position);		
		selectedPosition = position;
		updateLabel();
		if (null != itemClickListener)
			itemClickListener.onItemChanged(position, changed);
	}
	
	/**
	 * ArrayList.get throws for a position outside the items.
	 */
	public String getItem(int position) {
		return (String) items.get(position);
	}
	
	// Returns the currently selected item
	public String getSelectedItem() {
		if (selectedPosition < 0)
			return null;
		return getItem(selectedPosition);
	}
	
	// Returns the position of the currently-selected item
	public int getSelectedItemPosition() {
		return selectedPosition;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		
		super.onDetachedFromWindow();

		// Keeps the popup from staying on screen after the combo leaves its window.
		if (null != popup) {
			if (popup.isShowing()) popup.dismiss();
		}
		
	}

	/**
	 * Replaces the items but keeps selectedPosition and the label text, so setSelection should
	 * follow.
	 */
	public void setData(int resId) {

		String[] combo = getResources().getStringArray(resId);
		
		items = new ArrayList();
		for (int i = 0; i < combo.length; i++) {
			items.add(combo[i]);
		}
		
	}

	public void setDataArray(String[] strings) {
		items = new ArrayList();
		for (int i = 0; i < strings.length; i++) {
			items.add(strings[i]);
		}
	}

	public void setOnItemClickListener(ItemSelectionListener itemSelectionListener) {
		itemClickListener = itemSelectionListener;
	}

	public void setSelection(int position) {
		selectedPosition = position;
		updateLabel();
	}
	
	/**
	 * Matches case-insensitively and takes the first match. With no match, the selection and label
	 * are unchanged.
	 */
	public void setSelection(String str) {
		for (int i = 0; i < items.size(); i++) {
			if (((String) items.get(i)).equalsIgnoreCase(str)) {
				selectedPosition = i;
				updateLabel();
				break;
			}
		}
	}

	public void setTextColorResource(int colorId) {
		label.setTextColor(getResources().getColor(colorId));
	}
	
}
