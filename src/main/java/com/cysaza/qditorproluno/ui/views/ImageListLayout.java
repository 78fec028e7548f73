/*
 * Lays out a grid of ImageItemView cells at absolute pixel positions: one row per track of the
 * TrackList given to setClips, and one cell per layer showing that layer's effect clip. Each row
 * is padded with blank cells up to minColumns, and the grid is padded with blank rows up to
 * minRows. Children are therefore stored row by row, and refreshCell and trimViews find a cell's
 * child index by summing max(row size, minColumns) over the earlier rows. Cell size, icons and
 * list type are read when cells are built, so their setters must run before setClips or rebuild.
 * hScrollView must be set before any layout that scrolls horizontally.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.cysaza.qditorproluno.Dimens;
import com.cysaza.qditorproluno.data.TrackList;
import com.cysaza.qditorproluno.core.model.Layer;
import com.cysaza.qditorproluno.core.model.LayerList;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.activities.EditActivity;

public class ImageListLayout extends AbsoluteLayout {
	
	Handler handler;
	Context context;

	int listType;

	int defaultColumns = 5;
	int defaultRows = 7;

	int lastIndex = -1;

	static Bitmap blankBitmap = null;
	
	private int horizontalGap = 4;
	private int verticalGap = 4;

	protected int minColumns = 4;
	protected int minRows = 4;
	
	protected Drawable fixedIcon, cornerIcon1, cornerIcon2;
	protected Bitmap bitmap;
	
	private int cellWidth, cellHeight;
	
	TrackList clips = null;
	private ScrollView scrollView;
	
	HorizontalScrollView hScrollView;
	
	// Id of the cell drawn highlighted, -1 if none
	int highlightedIndex = -1;

	int lastRow = -1;

	int lastColumn = -1;
	
	View placeholderView = null;
	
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

		cellWidth = cellHeight = 0;

		horizontalGap = getResources().getDimensionPixelSize(Dimens.grid_gap);
		verticalGap = horizontalGap;
		
		createHandler();

	}
	
	private void createHandler() {
		handler = new DragHintHandler(this);					
		
	}


	/**
	 * Empties the model as well as the views, so clips must be set. The grid stays empty, with no
	 * blank cells, until the next rebuild.
	 */
	public final void clearClips() {
		clips.clear();
		removeAllViews();
	}
	
	/**
	 * Removes the last row's views from the end of the child list. The count is the row's layer
	 * count or minColumns, whichever is larger, matching how layoutViews fills a row; for example,
	 * a last track of 3 layers with minColumns 5 removes 5 children. When the track count is at
	 * most minRows it rebuilds the whole grid instead, which restores the blank padding rows.
	 */
	public void trimViews() {
		
		int lastRowIndex = clips.tracks.size() - 1;
		
		if (lastRowIndex < minRows) {
			rebuild(false);
		}
		
		else {
			LayerList lastTrack = (LayerList) clips.tracks.get(lastRowIndex);
			int lastColumnIndex;
			if (lastTrack.size() >= minColumns)
				lastColumnIndex = lastTrack.size() - 1;
			else
				lastColumnIndex = minColumns - 1;
			for (int colIndex = lastColumnIndex; colIndex >= 0; colIndex--)
				removeViewAt(getChildCount() - 1);
		}
		
	}
	
	/**
	 * Only raises the minimums and never lowers them, so calling (3, 2) after (5, 7) keeps 5
	 * columns and 7 rows.
	 */
	public void setMinimumSize(int columns, int rows) {
		if (minColumns < columns)
			minColumns = columns;
		if (minRows < rows)
			minRows = rows;
	}
	
	/**
	 * The column minimum is floored at 4 when streaming and 5 otherwise; for example,
	 * initialColumns 2 while streaming gives 4. The grid is then rebuilt without a focus message.
	 */
	public void setClips(TrackList clips, boolean isStreaming) {
		this.clips = clips;
		int cols = clips.initialColumns;
		if (isStreaming) {
			if (cols < 4)
				cols = 4;
		}
		else {
			if (cols < 5)
				cols = 5;
		}
		setMinimumSize(cols, clips.initialRows);
		rebuild(false);
	}

	public void rebuild(boolean focus) {
		layoutViews(focus, -1);
	}

	/**
	 * Rebuilds every child from clips. Cells step right by cellWidth + horizontalGap and rows step
	 * down by cellHeight + verticalGap. trackIndex names the row whose end should be scrolled into
	 * view, and -1 means none.
	 */
	public void layoutViews(boolean focus, int trackIndex) {

		removeAllViews();
		
		int x, y = 0;
		
		int hscrollPos = 0;
		
		for (int current = 0; current < clips.tracks.size(); current++) {
			
			LayerList track = (LayerList) clips.tracks.get(current);
			
			x = 0;
			
			for (int i = 0; i < track.size(); i++) {
				Layer layer = track.get(i);
				EffectClip clip = layer.effect;
				
				// Only real cells get gesture and touch listeners; blank cells carry no clip, id
				// or listener.
				ImageItemView clipView = new ImageItemView(context, new ItemGestureListener(this));
				clipView.setClip(clip);

				clipView.setSize(cellWidth, cellHeight);
				clipView.setFixedIcon(fixedIcon);
				clipView.setCornerIcon1(cornerIcon1);
				clipView.setCornerIcon2(cornerIcon2);
				clipView.setCol(i);
				clipView.setListType(listType);
				
				AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
						cellWidth, cellHeight, x, y);
				
				clipView.setLayoutParams(layoutParams);
				// Encodes row and column as maxDepth * row + column, the same formula refreshCell
				// compares with highlightedIndex.
				clipView.setId(clips.getMaxDepth() * current + i);
				
				layer.bounds = new Rect(x, y, x + cellWidth, y + cellHeight);
				
				addView(clipView);
				
				clipView.setOnTouchListener(new ItemTouchListener(this));

				x += cellWidth + horizontalGap;
				
			}
			
			if (trackIndex == current) {
				// x now lies one gap past the track's last real cell; for example, 3 layers with
				// cellWidth 100 and gap 4 give 312.
				hscrollPos = x;
			}

			for (int i = track.size(); i < minColumns; i++) {
				
				ImageItemView clipView = new ImageItemView(context);
				clipView.setSize(cellWidth, cellHeight);
				clipView.setFixedIcon(fixedIcon);
				clipView.setListType(listType);

				AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(cellWidth, cellHeight, x, y);
				clipView.setLayoutParams(layoutParams);
				
				addView(clipView);
				
				x += cellWidth + horizontalGap;

			}
			
			y += cellHeight + verticalGap;
		}
		
		// Each blank row gets exactly minColumns cells.
		for (int i = clips.tracks.size(); i < minRows; i++) {
			
			x = 0;
			
			for (int j = 0; j < minColumns; j++) {
				
				ImageItemView clipView = new ImageItemView(context);
				clipView.setSize(cellWidth, cellHeight);
				clipView.setFixedIcon(fixedIcon);
				clipView.setListType(listType);

				AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(cellWidth, cellHeight, x, y);
				clipView.setLayoutParams(layoutParams);
				
				addView(clipView);

				x += cellWidth + horizontalGap;

			}
			y += cellHeight + verticalGap;
		}
		
		// The context must be an EditActivity; the message code sent depends on the list type.
		if (focus) {
			if (listType == 11) {
				((EditActivity) context).sendMessageWhat(18);
			}
			else {
				((EditActivity) context).sendMessageWhat(17);
			}
		}
		
		if ((trackIndex >= 0 && listType == 61) || 
				listType == 11) {
			// Scrolls only when the track end lies beyond one viewport width; for example,
			// hscrollPos 312 in a 200-pixel-wide view posts a scroll to 112. For listType 11 with
			// trackIndex -1, hscrollPos stays 0 and nothing scrolls.
			final int scrollXPos = hscrollPos - hScrollView.getWidth();
			if (scrollXPos > 0) {
				hScrollView.post(new ScrollRunnable(this, scrollXPos));
			}
		}
	}
	
	/**
	 * Uses this layout's height as the target offset, which ScrollView.scrollTo limits to the
	 * scrollable range, so it lands at the bottom. setScrollView must have been called.
	 */
	public void scrollToBottom() {
		scrollView.scrollTo(0, getHeight());
		
	}
	
	public void setDefaultSize(int columns, int rows) {
		
		defaultColumns = columns;
		defaultRows = rows;
		
	}

	/**
	 * A resource id of 0 means no icon. The drawables reach cells only on the next rebuild or
	 * refreshCell.
	 */
	public void setCornerIcons(int res1, int res2) {
		cornerIcon1 = res1 == 0 ? null : getResources().getDrawable(res1);
		cornerIcon2 = res2 == 0 ? null : getResources().getDrawable(res2);
	}
	
	public void setCellSize(int width, int height) {
		
		cellWidth = width;
		cellHeight = height;
		
	}
	
	/**
	 * Finds the child index by counting each earlier row as max(size, minColumns). For example,
	 * with minColumns 5 and earlier rows of 3 and 7 layers, cell (2, 1) is child 5 + 7 + 1 = 13. A
	 * position past the track's layers, or on the first blank row, is redrawn with a null clip.
	 */
	public void refreshCell(final int trackIndex, final int layerIndex) {
		
		int cellIndex = 0;
		
		for (int i = 0; i < trackIndex; i++) {
			LayerList layers = (LayerList) clips.tracks.get(i);
			if (layers.size() >= minColumns) {
				cellIndex += layers.size();
			}
			else {
				cellIndex += minColumns;
			}
			
		}
		
		cellIndex += layerIndex;
		
		ImageItemView clipView = (ImageItemView) getChildAt(cellIndex);
		if (clipView != null) {
			
			int viewId = trackIndex * clips.getMaxDepth() + layerIndex;
			
			EffectClip clip = null;
			
			if (clips.tracks.size() > trackIndex) {
				LayerList track = (LayerList) clips.tracks.get(trackIndex);
				if (track.size() > layerIndex) {
					clip = track.get(layerIndex).effect;
				}
			}
			
			clipView.setClip(clip);
			clipView.setSize(cellWidth, cellHeight);
			clipView.setFixedIcon(fixedIcon);
			clipView.setCornerIcon1(cornerIcon1);
			clipView.setCornerIcon2(cornerIcon2);
			clipView.setCol(layerIndex);
			clipView.setListType(listType);
			clipView.setHighlighted(viewId == highlightedIndex);
			clipView.invalidate();
		}
	}
	
	public int getBaseClipCount() {
		return clips.getTrackCount();
	}
	
	/**
	 * Drops the icon drawables, so the icon setters must run again after reattaching, or rebuilt
	 * cells get no icons.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		fixedIcon = null;
		cornerIcon1 = null;
		cornerIcon2 = null;
	}

	public void setFixedResource(int res) {
		fixedIcon = res == 0 ? null :
			getResources().getDrawable(res);
	}
	
	public void setHScrollView(HorizontalScrollView hScrollView) {
		this.hScrollView = hScrollView;
	}

	public void setListType(int type) {
		listType = type;
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

}
