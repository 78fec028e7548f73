/*
 * Gives every project card an offset of half of item_margin on each side. Before Lollipop, the top
 * and bottom offsets are reduced by the deep dimension.
 */
package com.cysaza.qditorproluno.ui.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cysaza.qditorproluno.Dimens;
import com.cysaza.qditorproluno.audio.RenderUtil;

class ProjectListSpacingDecoration extends RecyclerView.ItemDecoration {
    ProjectListSpacingDecoration(ProjectsFragment fragment) {
        this.fragment = fragment;
    }

    final ProjectsFragment fragment;

    @Override
    public void getItemOffsets(Rect outRect, View view,
                            RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemMargin = fragment.getResources()
                .getDimensionPixelSize(Dimens.item_margin) / 2;
        // With the matching half-margin padding that ProjectsFragment sets on the list,
        // neighbouring cards end up a full item_margin apart, and so do the outer edges. For
        // example, item_margin 16px gives 8px per side; before Lollipop with deep at 2px, top and
        // bottom become 6px.
        if (RenderUtil.isLollipopOrLater()) {
            outRect.set(itemMargin, itemMargin, itemMargin, itemMargin);
        } else {
            int off = fragment.getResources().getDimensionPixelSize(Dimens.deep);
            outRect.set(itemMargin, itemMargin - off, itemMargin, itemMargin
                    - off);
        }
    }
}
