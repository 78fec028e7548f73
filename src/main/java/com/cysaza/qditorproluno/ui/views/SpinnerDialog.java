/*
 * Cancelable popup listing a SimpleSpinner's items. The list view is looked up once, in the
 * constructor. Each show() builds a new adapter from the spinner's current items and scrolls to
 * the selected position unless it is -1.
 */
package com.cysaza.qditorproluno.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.Styles;

class SpinnerDialog extends Dialog {

    private ListView listView;
    private SpinnerAdapter adapter;

    final SimpleSpinner spinner;

    public SpinnerDialog(SimpleSpinner spinner, Context context) {
        super(context, Styles.PopupDialogTheme);

        this.spinner = spinner;

        initViews();
    }

    private void initViews() {
        setContentView(Layouts.spinner_dialog);
        setCancelable(true);

        listView = (ListView) findViewById(android.R.id.list);
    }

    @Override
    public void show() {
        adapter = new SpinnerAdapter(spinner, spinner.items);
        listView.setAdapter(adapter);

        if (spinner.selectedPosition != -1) {
            listView.setSelection(spinner.selectedPosition);
        }

        super.show();
    }
}
