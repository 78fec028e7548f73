/*
 * Lays out clip thumbnails as a grid at absolute positions, with one row per ClipGroup in groups
 * and one ImageItemView per ClipItem, and pads the grid with empty views up to minColumns per row
 * and minRows rows. relayoutAt rebuilds every child from groups, records each item's bounds, and
 * can notify the QditorMainActivity context and post a horizontal scroll. refreshItem later finds
 * a single child by recomputing the same padded order. Item size, icons, column count and the
 * scroll views are read directly during layout, so their setters need to run before relayout.
 */
package com.cysaza.bianjixingmobile.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.cysaza.bianjixingmobile.util.model.ClipGroup;
import com.cysaza.bianjixingmobile.util.model.ClipItem;
import com.cysaza.bianjixingmobile.effect.clip.EffectClip;
import com.cysaza.bianjixingmobile.ui.activities.QditorMainActivity;

import java.util.ArrayList;

/**
 * @describe 图层序列的列表布局
 * 
 *           按组逐行摆放每一个显示项，不足的行列用空项补足；
 * 
 *           可绑定一个ScrollView和一个HorizontalScrollView用于滚屏；
 * 
 */
public class ImageListLayout extends AbsoluteLayout {
    private ScrollView scrollView; // 竖向滚动视图；
    private int itemWidth; // 单元块宽度；
    private int itemHeight; // 单元块高度；

    int listType; // 当前列表的类型；
    Context context = null; // 上下文环境；
    /**
     * Holds ClipGroup entries, one per grid row; each access casts the raw element back to
     * ClipGroup.
     */
    public ArrayList groups = new ArrayList();
    /**
     * Used only to build view ids and highlight positions as row * columnSize + column; it does
     * not limit how many items a row holds.
     */
    int columnSize = 1; // 列数，默认为1列；
    GestureDetector gestureDetector;
    protected Drawable fixedIcon = null;
    protected Drawable cornerIcon1 = null;
    protected Drawable cornerIcon2 = null;
    protected Bitmap defaultBitmap = null;
    int gapX = 5;
    int gapY = 7;
    HorizontalScrollView hScrollView;
    /**
     * Rows shorter than minColumns and grids with fewer than minRows rows are padded with empty
     * views; ensureMinimum can only raise these two values.
     */
    protected int minColumns = 4;
    protected int minRows = 4;
    int lastIndex = -1;
    /**
     * Compared in refreshItem with row * columnSize + column to mark one view as highlighted.
     */
    int highlightIndex = -1;
    Handler handler;
    int startIndex = -1;
    int endIndex = -1;
    View pendingView = null;
    static Bitmap placeholderBitmap = null;

    public ImageListLayout(Context context) {
        super(context);
        init(context);
    }

    public ImageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        itemWidth = 0;
        itemHeight = 0;
        gestureDetector = new GestureDetector(context, new GestureListener(
                this));
        initHandler();
    }

    private void initHandler() {
        handler = new LayoutHandler(this);
    }

    /**
     * 释放所有片段并移除全部子视图；
     */
    public void clearAll() {
        // Each ClipItem is recycled before the lists are cleared, so the layout releases every
        // item it holds before dropping the views that showed them.
        for (int i = 0; i < groups.size(); i++) {
            ClipGroup group = (ClipGroup) groups.get(i);
            for (int j = 0; j < group.getItemCount(); j++) {
                ((ClipItem) group.items.get(j)).recycle();
            }
            group.items.clear();
        }
        groups.clear();
        this.removeAllViews();
    }

    /**
     * 提高最少列数与行数，片段不足时用空项补足；
     * 
     * @param minColumns
     * @param minRows
     */
    public void ensureMinimum(int minColumns, int minRows) {
        if (this.minColumns < minColumns)
            this.minColumns = minColumns;
        if (this.minRows < minRows)
            this.minRows = minRows;
    }

    public void relayout(final boolean selectClipAfter) {
        relayoutAt(selectClipAfter, -1);
    }

    /**
     * 重新布局所有显示项，不足的行列用空项补足；
     * 
     * @param selectClipAfter 布局后是否通知主界面；
     * @param scrollTo 需要水平滚动到的组序号；
     */
    public void relayoutAt(final boolean selectClipAfter, int scrollTo) {
        // The whole grid is rebuilt on every call; no existing views are reused.
        this.removeAllViews();

        int startX = 0; // 起始坐标x
        int startY = 0; // 起始坐标y
        int newScrollX = 0; // scrollTo那一组的行宽
        for (int i = 0; i < this.groups.size(); i++) {
            ClipGroup group = (ClipGroup) groups.get(i);
            startX = 0;
            // Real items step right by itemWidth + 4 and rows step down by itemHeight + 4; with
            // itemWidth 100, a row's items sit at x = 0, 104 and 208.
            for (int j = 0; j < group.getItemCount(); j++) {
                ClipItem item = group.getItem(j);
                EffectClip clip = item.clip;
                ImageItemView layout = new ImageItemView(context);
                layout.setClip(clip);
                layout.setItemSize(itemWidth, itemHeight);
                layout.setFixedIcon(fixedIcon);
                layout.setCornerIcon1(cornerIcon1);
                layout.setCornerIcon2(cornerIcon2);
                layout.setCol(j);
                layout.setListType(listType);

                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                        itemWidth, itemHeight, startX, startY);
                layout.setLayoutParams(params);
                // Only real items get an id, stored bounds and a touch listener; padding views
                // have none of these.
                layout.setId(j + i * columnSize); // 行号*列数+列号
                item.bounds = new Rect(startX, startY, startX + itemWidth,
                        startY + itemHeight);
                this.addView(layout);
                layout.setOnTouchListener(new ItemTouchListener(this));
                startX += itemWidth + 4;
            }
            // newScrollX is the x just past the last real item of row scrollTo, taken before
            // padding is added; a row of 3 items of width 100 gives 312.
            if (scrollTo == i)
                newScrollX = startX;
            // 本行不足最少列数时补空项
            for (int k = group.getItemCount(); k < minColumns; k++) {
                ImageItemView layout = new ImageItemView(context);
                layout.setItemSize(itemWidth, itemHeight);
                layout.setFixedIcon(fixedIcon);
                layout.setListType(listType);

                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                        itemWidth, itemHeight, startX, startY);
                layout.setLayoutParams(params);
                this.addView(layout);
                startX += itemWidth + 4;
            }
            startY += itemHeight + 4;
        }

        // 行数不足最少行数时补空行
        int i = groups.size();
        // Padding rows always hold exactly minColumns empty views.
        while (i < minRows) {
            startX = 0;
            for (int j = 0; j < minColumns; j++) {
                ImageItemView layout = new ImageItemView(context);
                layout.setItemSize(itemWidth, itemHeight);
                layout.setFixedIcon(fixedIcon);
                layout.setListType(listType);

                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                        itemWidth, itemHeight, startX, startY);
                layout.setLayoutParams(params);
                this.addView(layout);
                startX += itemWidth + 4;
            }
            startY += itemHeight + 4;
            i++;
        }
        // The message sent to the activity depends on the list type: 18 for type 11 and 17
        // otherwise, so the context must be a QditorMainActivity.
        if (selectClipAfter) {
            if (listType == 11) {
                ((QditorMainActivity) context)
                        .sendMessageWhat(18);
            } else {
                ((QditorMainActivity) context)
                        .sendMessageWhat(17);
            }
        }
        // Type 11 always tries to scroll, but with scrollTo -1 newScrollX stays 0 and the negative
        // target skips the post; type 61 scrolls only when a row is given. The offset is the row
        // end minus the visible width, for example 520 - 400 = 120, and it is posted so it runs
        // after this call returns.
        if ((scrollTo >= 0 && listType == 61) || listType == 11) {
            final int targetScroll = newScrollX - hScrollView.getWidth();
            if (targetScroll > 0) {
                hScrollView.post(new ScrollRunnable(this, targetScroll));
            }
        }
    }

    public void removeExtraViews() {
        // While groups has no more than minRows rows, the padded grid is rebuilt; otherwise no
        // padding rows follow, so the last row's max(itemCount, minColumns) views are the final
        // children and are removed from the end.
        int lastRow = groups.size() - 1;
        if (lastRow < minRows) {
            relayout(false);
        } else {
            ClipGroup group = (ClipGroup) groups.get(lastRow);
            int itemCount = group.getItemCount();
            if (itemCount < minColumns)
                itemCount = minColumns;
            for (int i = itemCount - 1; i >= 0; i--) {
                this.removeViewAt(this.getChildCount() - 1);
            }
        }
    }

    public void setSpacing(int x, int y) {
        gapX = x;
        gapY = y;
    }

    public void scrollToBottom() {
        // Scrolls the bound vertical ScrollView by this layout's full height, so setScrollView
        // must have been called first.
        scrollView.scrollTo(0, getHeight());
    }

    public void setCornerIcons(int cornerIcon1, int cornerIcon2) {
        // A resource id of 0 means no icon.
        this.cornerIcon1 = cornerIcon1 == 0 ? null : getResources()
                .getDrawable(cornerIcon1);
        this.cornerIcon2 = cornerIcon2 == 0 ? null : getResources()
                .getDrawable(cornerIcon2);
    }

    public void setItemSize(int w, int h) {
        itemWidth = w;
        itemHeight = h;
    }

    public void refreshItem(int adapterPosition, int listPosition) {
        int count = 0;
        // Counts the children before row adapterPosition with the same rule as relayoutAt,
        // max(itemCount, minColumns) per row, and counts rows past groups as padding rows; rows of
        // 2 and 6 items with minColumns 4 put row 2 at child 10.
        for (int i = 0; i < adapterPosition; i++) {
            int itemCount = i < groups.size() ? ((ClipGroup) groups.get(i))
                    .getItemCount() : 0;
            if (itemCount < minColumns)
                itemCount = minColumns;
            count += itemCount;
        }
        int viewPosition = count + listPosition;
        ImageItemView layout = (ImageItemView) getChildAt(viewPosition);
        if (layout != null) {
            EffectClip clipResult;
            // Positions past the real rows or items refresh a padding view with a null clip.
            if (adapterPosition >= groups.size()) {
                clipResult = null;
            } else {
                ClipGroup abg = (ClipGroup) groups.get(adapterPosition);
                if (listPosition >= abg.getItemCount()) {
                    clipResult = null;
                } else {
                    ClipItem item = abg.getItem(listPosition);
                    clipResult = item.clip;
                }
            }

            // pos follows the same row * columnSize + column rule as the view ids, so
            // highlightIndex has to be given in that form.
            int pos = columnSize * adapterPosition + listPosition;
            layout.setClip(clipResult);
            layout.setItemSize(itemWidth, itemHeight);
            layout.setFixedIcon(fixedIcon);
            layout.setCornerIcon1(cornerIcon1);
            layout.setCornerIcon2(cornerIcon2);
            layout.setCol(listPosition);
            layout.setListType(listType);
            layout.setHighlighted(pos == highlightIndex);
            layout.invalidate();
        }
    }

    public int getBaseClipCount() {
        return groups.size();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drawable references are dropped on detach, so a later relayout uses null icons unless
        // the icon setters run again.
        fixedIcon = null;
        cornerIcon1 = null;
        cornerIcon2 = null;
    }

    /**
     * 设置列数，不大于0时为1
     * 
     * @param columnSize
     */
    public void setColumSize(final int columnSize) {
        // A column count of zero or less becomes 1.
        this.columnSize = columnSize > 0 ? columnSize : 1;
    }

    public void setFixedResource(int fixedResource) {
        fixedIcon = fixedResource == 0 ? null : getResources().getDrawable(
                fixedResource);
    }

    public void setHScrollView(HorizontalScrollView hScrollView) {
        this.hScrollView = hScrollView;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
