/*
 * Supplies the rows of the background music list, with captions read once from a string array
 * resource. Each row shows a radio button that is checked when the dialog's 1-based selectedIndex
 * equals the row position plus one. Tapping a row hands its position to a click listener, which
 * asks the dialog to select and preview that track and then redraws the rows.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cysaza.qditorproluno.ArrayResources;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;

class BgMusicAdapter extends BaseAdapter {
    final BgMusicDialog outer;

    /**
     * Filled in the constructor; both the row count and every caption come from this array.
     */
    String[] captions = null;

    BgMusicAdapter(BgMusicDialog bgMusicDialog)
    {
        outer = bgMusicDialog;
        captions = outer.getContext().getResources().getStringArray(ArrayResources.bgmusic_caption_array);
    }

    public String getCaption(int index) {
        return captions[index];
    }
    @Override
    public int getCount() {
        return captions.length;
    }

    @Override
    public Object getItem(int i) {
        return getCaption(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row view may arrive here, so its check state, text and listener are set again
        // on every call.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(Layouts.spinner_dropdown_view, viewGroup, false);
        }

        RadioButton button = (RadioButton) view.findViewById(ViewIds.btnRadio);
        // Rows are 0-based while selectedIndex is 1-based: row 0 is checked when selectedIndex is
        // 1, and row 2 when it is 3. With selectedIndex 0, no row is checked.
        button.setChecked(outer.selectedIndex==(i+1)?true: false);

        TextView textview = (TextView) view.findViewById(ViewIds.txtItem);
        textview.setText(getCaption(i));

        View btn = view.findViewById(ViewIds.spinner_item);
        // A new listener on each bind replaces any left from the view's earlier position.
        btn.setOnClickListener(new BgMusicItemClickListener(this, i));
        return view;
    }
}
