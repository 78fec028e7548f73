/*
 * List adapter for SpinnerDialog. Each row shows a radio button, checked when its position equals
 * the dialog's selectedIndex, and the item's text. Each row also gets a click listener bound to
 * its position that reports back to the dialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;

import java.util.ArrayList;

class SpinnerAdapter extends BaseAdapter {
	final SpinnerDialog dialog;
	/**
	 * Raw list whose elements are cast to String when read; a null list shows no rows.
	 */
	ArrayList items;

	public SpinnerAdapter(SpinnerDialog dialog, ArrayList items) {
		this.dialog = dialog;
		this.items = items;

	}

	public String getItemAt(int position) {
		// A null list gives null here, but getCount then reports 0, so no row asks for it.
		return items == null ? null : (String) items.get(position);
	}

	@Override
	public int getCount() {

		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {

		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					Layouts.spinner_dropdown_view, parent, false);
		}

		RadioButton checkbox = (RadioButton) convertView
				.findViewById(ViewIds.btnRadio);
		// Checked from the dialog's index at bind time, so -1 checks no row.
		checkbox.setChecked(dialog.selectedIndex == position);

		TextView text = (TextView) convertView.findViewById(ViewIds.txtItem);
		text.setText(getItemAt(position));
		// A new listener is attached on every bind, because a recycled row may now stand for a
		// different position.
		convertView.findViewById(ViewIds.spinner_item).setOnClickListener(
				new SpinnerItemClickListener(this, position));
		return convertView;
	}

}
