/*
 * Handles a tap on one spinner row: it passes the row's position and text to the SimpleSpinner,
 * then dismisses the spinner's popup.
 */
package com.cysaza.qditorproluno.ui.views;

import android.view.View;

class SpinnerItemClickListener implements View.OnClickListener {

    final SpinnerAdapter adapter;

    private final int position;

    SpinnerItemClickListener(SpinnerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.spinner.onItemSelected(position, adapter.getTextAt(position));

        adapter.spinner.popup.dismiss();
    }
}
