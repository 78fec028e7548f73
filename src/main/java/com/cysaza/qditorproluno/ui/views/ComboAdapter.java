/*
 * Supplies the combo's item strings to the popup list, one text row per item, and wires each row
 * so that a tap reports its position back to the combo. A null item list shows as an empty list
 * with a count of 0.
 */
package com.cysaza.qditorproluno.ui.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysaza.qditorproluno.R;

import java.util.ArrayList;

class ComboAdapter extends BaseAdapter {

    final MyCombo combo;
    ArrayList items;

    public ComboAdapter(MyCombo combo, ArrayList items) {
        this.combo = combo;
        this.items = items;
    }

    public String getItemText(int position) {
        return (items == null) ? null : (String) items.get(position);
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View v;
        if (convertView == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.combo_item, parent, false);
        } else {
            v = convertView;
        }
        TextView tv = (TextView) v.findViewById(R.id.txtItem);
        tv.setText(getItemText(position));
        // A new listener is set on every bind because a recycled row may now show a different
        // position.
        tv.setOnClickListener(new ComboItemClickListener(this, position));
        return v;
    }
}
