/*
 * Gives every list item the same offset on all four sides: half the item_margin dimension.
 * Together with the half-margin padding that VideosFragment puts on the RecyclerView, this spaces
 * items evenly.
 */
package com.cysaza.qditorproluno.ui.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cysaza.qditorproluno.Dimens;
import com.cysaza.qditorproluno.audio.RenderUtil;

class MarginItemDecoration extends RecyclerView.ItemDecoration {
    final VideosFragment owner;

    MarginItemDecoration(VideosFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int margin = owner.getResources().getDimensionPixelSize(Dimens.item_margin) / 2;
        if (RenderUtil.isLollipopOrLater()) {
            outRect.set(margin, margin, margin, margin);
        } else {
            // Before Lollipop, top and bottom shrink by the deep dimension. For example,
            // item_margin 16px and deep 3px give 8px sides and 5px top and bottom. If deep is more
            // than half the margin, the vertical offsets go negative.
            int shadowSize = owner.getResources().getDimensionPixelSize(Dimens.deep);
            outRect.set(margin, margin - shadowSize, margin, margin - shadowSize);
        }
    }
}
