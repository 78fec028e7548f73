/*
 * AbsoluteLayout layout parameters built from a width, a height and an x and y position.
 */
package com.cysaza.qditorproluno.ui.views;

import android.widget.AbsoluteLayout;

public class AbsoluteLayoutParams extends AbsoluteLayout.LayoutParams {

    public AbsoluteLayoutParams(int width, int height, int x, int y) {
        super(width, height, x, y);
    }

}
