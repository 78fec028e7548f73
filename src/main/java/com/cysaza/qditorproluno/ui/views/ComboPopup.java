/*
 * Dialog that shows the combo's items as a list placed over the combo view itself. showAt builds a
 * fresh adapter from the combo's current items and shows the selected item's text in the label. It
 * then sizes and places the window from the caller's location on screen before showing it. Tapping
 * the combo area inside the dialog cancels it.
 */
package com.cysaza.qditorproluno.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cysaza.qditorproluno.R;
import com.cysaza.qditorproluno.audio.RenderUtil;

class ComboPopup extends Dialog {

    final MyCombo combo;
    private ListView listView;
    private TextView label;
    private ComboAdapter adapter;

    public ComboPopup(MyCombo combo, Context context) {
        super(context, R.style.SpinnerPopupTheme);
        this.combo = combo;
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.combo_layout);
        listView = (ListView) findViewById(android.R.id.list);
        label = (TextView) findViewById(R.id.combo_label);
        findViewById(R.id.combo).setOnClickListener(new ComboPopupCancelListener(this));
    }

    void showAt(View caller) {
        adapter = new ComboAdapter(combo, combo.items);
        listView.setAdapter(adapter);
        if (combo.selectedPosition != -1) {
            label.setText((CharSequence) combo.items.get(combo.selectedPosition));
            listView.setSelection(combo.selectedPosition);
        } else {
            label.setText("");
            listView.setSelection(0);
        }
        final int VISIBLE_COUNT = 4;
        // One extra row is counted along with the items, and the total is capped at four rows, so
        // 2 items give 3 rows and 10 items give 4.
        int totalItemCount = combo.items.size() + 1;
        int visibleItemCount = (totalItemCount > VISIBLE_COUNT) ? VISIBLE_COUNT : totalItemCount;
        int[] callerLocation = new int[2];
        caller.getLocationOnScreen(callerLocation);
        int paddingInPixels = caller.getResources().getDimensionPixelSize(com.cysaza.qditorproluno.R.dimen.item_spacing);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.START | Gravity.TOP;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.x = callerLocation[0];
        lp.y = callerLocation[1];
        lp.width = caller.getWidth();
        lp.height = visibleItemCount * caller.getHeight() + paddingInPixels;
        // The window grows by a margin scaled by display density: 16 dp on each side on Lollipop
        // or later, otherwise 4 dp, with only the top edge added to the height. At density 2 the
        // first case moves x and y by 32 and adds 64 to the width.
        if (RenderUtil.isLollipopOrLater()) {
            int z = (int) (16 * caller.getResources().getDisplayMetrics().density);
            lp.x -= z;
            lp.y -= z;
            lp.width += 2 * z;
            lp.height += 2 * z;
        } else {
            int z = (int) (4 * caller.getResources().getDisplayMetrics().density);
            lp.x -= z;
            lp.y -= z;
            lp.width += 2 * z;
            lp.height += z;
        }
        window.setAttributes(lp);
        show();
    }
}
