/*
 * Supplies the cells of a clip grid, one EffectClip from the public clips list per cell. Empty
 * cells pad the grid up to a minimum count or to whole rows, and for request types 42, 43, 53 and
 * 55 an add button takes slot 0. Clip cells are ClipImageViews wired to ClipGestureListener and
 * ClipTouchListener, which write drag and highlight state back into this adapter and open dialogs
 * through its context. Cell size, column count, flag and icon resource come only from setters, so
 * they must be set before the grid asks for views.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.TextClip;
import com.cysaza.qditorproluno.ui.views.ClipImageView;

import java.util.ArrayList;

public class ClipGridAdapter extends BaseAdapter {
	
	public ArrayList clips;
	private int columnCount;
	/**
	 * dragPosition and highlightPosition are clip indices, not grid positions, with -1 meaning
	 * none; the listeners in this package read and write them directly.
	 */
	int dragPosition;
	int actionMode;
	int adapterFlag;
	int highlightPosition;
	View dragView;
	/**
	 * Assigned only when the add button is enabled; otherwise it stays 0.
	 */
	int requestType;

	private int cellWidth, cellHeight;
	private int rowSpacing;
	private int startOffset;
	private int gap;
	private int padding;

	Context context;
	Handler handler;
	protected Drawable fixedIcon;
	protected Drawable changedIcon;
	private int fixedIconResId;
	/**
	 * Static, so every grid adapter shares it. ClipTouchListener sets it to the touched clip's
	 * rendering and ClipShadowBuilder draws it as the drag shadow.
	 */
	static Bitmap dragBitmap = null;
	private int drawMargin;
	private boolean hasAddButton;
	private int minCount;
	
	public ClipGridAdapter(Context context, int requestType){
		super();
		
		clips = new ArrayList();
		
		dragPosition = -1;
		actionMode = -1;
		adapterFlag = -1;
		highlightPosition = -1;
		
		dragView = null;

		this.context = context;

		fixedIcon = null;
		changedIcon = context.getResources().getDrawable(
				DrawableRes.clip_edited);

		startOffset = 0;

		drawMargin = 1;

		// The grid shows at least this many cells, as padding, even with few clips.
		minCount = 16;
		hasAddButton = false;
		if (requestType == 42
				|| requestType == 43
				|| requestType == 53
				|| requestType == 55) {
			hasAddButton = true;
			this.requestType = requestType;
		}

		initHandler();
	}

	private void initHandler() {
		handler = new DragHintHandler(this);
	}

	public int getAdapterFlag() {
		return adapterFlag;
	}

	public void setActionMode(int actionMode) {
		this.actionMode = actionMode;
	}

	public void loadFixedIcon() {
		if (fixedIcon == null) {
			fixedIcon = context.getResources().getDrawable(fixedIconResId);
		}
	}

	public void setAdapterFlag(int adapterFlag) {
		this.adapterFlag = adapterFlag;
	}

	/**
	 * Each clip's effect is released before the list is emptied; an empty list is left untouched.
	 */
	public void clearClips() {
		if (!clips.isEmpty()) {
			int count = clips.size();
			EffectClip e;
			for (int i = 0; i < count; i++) {
				e = (EffectClip) clips.get(i);
				RenderUtil.releaseEffect(e);
			}
			clips.clear();
		}
	}

	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	/**
	 * Restores the default text styling on every clip in place. Each element is cast to TextClip,
	 * so every clip in the list must be one.
	 */
	public void resetClips() {
		if (!clips.isEmpty()) {
			int count = clips.size();
			EffectClip c;
			for (int i = 0; i < count; i++) {
				c = (EffectClip) clips.get(i);
				((TextClip) c).isAudio = false;
				((TextClip) c).textEffectType = 0;
				((TextClip) c).opacity = 255;
				((TextClip) c).fontSize = 28;
				((TextClip) c).bold = false;
				((TextClip) c).italic = false;
				((TextClip) c).underline = false;
				((TextClip) c).textColor = Color.rgb(0, 0, 0);
				((TextClip) c).shadowColor = Color.WHITE;
				((TextClip) c).strokeColor = Color.WHITE;
				((TextClip) c).fillColor = 0xff54c3f1;

				// A clip of type 55 gets an empty label, and every other type gets the default
				// text-effect string.
				if (((TextClip) c).type != 55) {
					((TextClip) c).label = context
							.getString(ResourceIds.str_default_texteffect);
				} else
					((TextClip) c).label = "";

				((TextClip) c).fontFamily = "/system/fonts/DroidSans.ttf";

				((TextClip) c).maxTime = 3600 * 1000;
				// The same object goes back at index i, so the list's order and size stay the
				// same.
				clips.remove(i);
				clips.add(i, c);
			}
		}
	}

	public void setGap(int gap) {
		this.gap = gap;
	}

	/**
	 * Drops the highlight and makes every clip reload its thumbnail.
	 */
	public void clearHighlight() {
		highlightPosition = -1;

		if (!clips.isEmpty()) {
			int count = clips.size();
			for (int i = 0; i < count; i++) {
				EffectClip e = (EffectClip) clips.get(i);
				e.loadThumbnail();
			}
		}
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void refreshIfEmpty() {
		if (clips.isEmpty()) {

		}
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	@Override
	public int getCount() {
		// The add button counts as one cell. Below minCount the count is raised to minCount
		// without rounding; from minCount up it is rounded up to whole rows, so columnCount must
		// be nonzero by then. For example, with the button and 5 clips the count is 16. With the
		// button, 20 clips and 4 columns it is 21, and 21 % 4 = 1 gives 21 + 3 = 24.
		int realCount = clips.size();
		
		if (hasAddButton) {
			realCount += 1;
		}
		
		if (realCount < minCount){
			realCount = minCount;
		} else {
			if(realCount % columnCount != 0) {
				realCount = realCount + (columnCount - (realCount % columnCount));
			}	
		}

		return realCount;
	}

	@Override
	public Object getItem(int position) {
		// The add button has no item; clip i shows at position i + 1.
		if (hasAddButton) {
			if (position == 0)
				return null;
			position--;
		}

		// Padding cells past the last clip have no item.
		if (position >= clips.size())
			return null;

		return clips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// The add button uses view type 0 and clip cells type 1, so the list never hands a
		// recycled add cell to a clip slot or the reverse. getViewTypeCount adds one type for this
		// case.
		if (hasAddButton) {
			if (position == 0) {
				return 0;
			} else {
				return 1;
			}
		}
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		// add button
		if (hasAddButton && position == 0) {

			ViewHolder holder;
			// A new add cell is sized to one grid cell and keeps its ViewHolder in the plain tag.
			// The position goes under a keyed tag so the two values do not overwrite each other.
			if (view == null) {

				view = View.inflate(context, Layouts.efs_add, null);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(cellWidth,
						cellHeight);
				view.setLayoutParams(lp);
				holder = new ViewHolder(this);
				holder.addButton = (ImageButton) view
						.findViewById(ViewIds.btn_add);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			view.setTag(ResourceIds.fileIndex, Integer.valueOf(position));
			// A new AddClickListener is attached each time the cell is bound.
			holder.addButton.setOnClickListener(new AddClickListener(this));

		} else {

			ClipImageView itemImageView;

			if (view == null) {
				// Each new cell gets its own ClipGestureListener, so gestures on it reach this
				// adapter.
				itemImageView = new ClipImageView(parent.getContext(),
						new ClipGestureListener(this));

				view = itemImageView;

				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(cellWidth,
						cellHeight);
				itemImageView.setLayoutParams(lp);
			} else {
				itemImageView = (ClipImageView) view;
			}

			// skip the add button slot
			if (hasAddButton) {
				position--;
			}

			itemImageView.setSize(cellWidth, cellHeight);
			itemImageView.setDrawMargin(drawMargin);
			itemImageView.setFixedIcon(fixedIcon);
			itemImageView.setAdapterFlag(getAdapterFlag());

			// Padding cells get no clip and no new touch listener. A recycled cell may keep an
			// earlier ClipTouchListener, which ignores ids past the last clip.
			if (position >= clips.size()) {
				itemImageView.setClip(null);
			} else {
				itemImageView.setClip((EffectClip) clips.get(position));
				itemImageView.setHighlighted(position == highlightPosition);
				itemImageView.setChangedIcon(changedIcon);
				itemImageView.setOnTouchListener(new ClipTouchListener(this));
			}

			// The id is the clip index, which ClipTouchListener reads back as dragPosition; with
			// an add button, grid position 3 gets id 2.
			itemImageView.setId(position);
			// This empty tag becomes the drag's text in ClipGestureListener.onLongPress.
			itemImageView.setTag("");

		}

		return view;
	}

	@Override
	public int getViewTypeCount() {

		if (hasAddButton) {
			return super.getViewTypeCount() + 1;
		}
		return super.getViewTypeCount();
	}

	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
	}

	public void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
	}

	public void setFixedIconResId(int fixedIconResId) {
		this.fixedIconResId = fixedIconResId;
	}

	public void setRowSpacing(int rowSpacing) {
		this.rowSpacing = rowSpacing;
	}

}
