/*
 * Supplies a SimpleSpinner's items to the list in its dialog, one row per item. Each row has a
 * radio button checked only at the spinner's selectedPosition, plus the item's text. Every call to
 * getView attaches a fresh SpinnerItemClickListener for that position, so recycled rows report the
 * position they currently show.
 */
package com.cysaza.qditorproluno.ui.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;

class SpinnerAdapter extends BaseAdapter {

    final SimpleSpinner spinner;

    /**
     * Raw list whose elements getTextAt casts to String; a null list counts as empty.
     */
    ArrayList items;

    public String getTextAt(int position) {
        // Returns null when there is no list, and throws for a position outside the list.
        return items == null ? null : (String) items.get(position);
    }

    public SpinnerAdapter(SimpleSpinner spinner, ArrayList items) {
        this.spinner = spinner;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTextAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a row only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(Layouts.spinner_dropdown_view, parent, false);
        }

        convertView.findViewById(ViewIds.spinner_item).setOnClickListener(new SpinnerItemClickListener(this, position));
        ((RadioButton) convertView.findViewById(ViewIds.btnRadio)).setChecked(spinner.selectedPosition == position);
        ((TextView) convertView.findViewById(ViewIds.txtItem)).setText(getTextAt(position));

        return convertView;
    }
}
