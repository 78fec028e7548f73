/*
 * Moves a shown popup so it is centred on its anchor, with its top set from the anchor's bottom
 * edge and then pulled up by the padding.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cysaza.qditorproluno.audio.RenderUtil;

class PopupPositioner implements Runnable {
    final PopupDialog dialog;
    private final View anchor;

    PopupPositioner(PopupDialog dialog, View v) {
        this.dialog = dialog;
        this.anchor = v;
    }

    /**
     * PADDING and ARROW_HEIGHT are scaled by density, while OVERLAP is used as raw pixels.
     */
    private static final int PADDING = 25; // 25dp padding
    private static final int ARROW_HEIGHT = 16;
    private static final int OVERLAP = 2;

    @Override
    public void run() {
        final float density = anchor.getResources().getDisplayMetrics().density;
        //figure out the center of the anchor
        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);
        int centerX = pos[0] + anchor.getWidth()/2;
        int anchorTop = pos[1] + anchor.getHeight();

        // At density 2, an anchor bottom at y 500 gives 500 + 2 - 50 = 452.
        int top = anchorTop + OVERLAP - (int) (PADDING*density);
        int center = centerX;
        
        Window w = dialog.getWindow();
        int width = w.getDecorView().getWidth();
        
        WindowManager.LayoutParams params = w.getAttributes();
        // TOP | START makes x and y offsets from the top-left, matching getLocationOnScreen.
        params.gravity = Gravity.TOP | Gravity.START;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        
        //place it centered at the bottom
        params.x = center - width/2;
        // x centres the window on the anchor, so a centre of 300 and a width of 200 give 100.
        params.y = top;

        
        // On Lollipop and later the window moves up a further 16 dp.
        if(RenderUtil.isLollipopOrLater()) {
            params.y -= (int) (ARROW_HEIGHT*density);
        }
        
        w.setAttributes(params);
    }
}
