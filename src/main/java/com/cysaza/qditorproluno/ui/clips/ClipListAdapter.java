/*
 * Supplies cells for a clip list with no add button and no use of the list's recycled views. Each
 * position's ClipImageView is created once, kept in a cache keyed by position, and reused until
 * clearCache. Touches go through CachedTouchListener into one TouchGestureDetector built around
 * EffectGestureListener. That listener gets its drag position, view and bitmap from
 * CachedTouchListener, which writes them into this adapter first. Cells past the last clip are
 * blank padding, counted as in the grid adapter.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.data.TouchGestureDetector;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.views.ClipImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ClipListAdapter extends BaseAdapter {
	public ArrayList clips;

	/**
	 * CachedTouchListener sizes the blank drag bitmap from these, and loadDefaultBg scales to
	 * them, so they must be set before either runs.
	 */
	int cellWidth, cellHeight;
	private int columnCount;
	int dragPosition;
	int selectedPosition;
	int adapterFlag;
	int highlightPosition;
	View dragView;
	/**
	 * Given to each clip cell as its background, and used as the drag image whenever it is loaded.
	 */
	Bitmap defaultBg;

	Context context;
	Handler handler;
	private Drawable fixedIcon;
	protected Drawable changedIcon;

	private int fixedIconResId;
	/**
	 * Static, so every list adapter shares it; CachedShadowBuilder draws it as the drag shadow.
	 */
	static Bitmap dragBitmap = null;
	private int drawMargin;
	private int minCount;
	/**
	 * Maps a boxed position to the ClipImageView built for it.
	 */
	private HashMap viewCache;
	Bitmap defaultDragBitmap;

	TouchGestureDetector gestureDetector;

	public ClipListAdapter(Context context, int actionType) {
		super();
		clips = new ArrayList();
		viewCache = new HashMap();

		dragPosition = -1;
		selectedPosition = -1;
		adapterFlag = -1;
		highlightPosition = -1;

		dragView = null;
		defaultDragBitmap = null;

		this.context = context;

		fixedIcon = null;
		changedIcon = this.context.getResources().getDrawable(
				DrawableRes.clip_edited);

		drawMargin = 1;

		minCount = 16;

		gestureDetector = new TouchGestureDetector(context,
				new EffectGestureListener(this));

		initHandler();
	}

	private void initHandler() {
		handler = new CachedDragHintHandler(this);
	}

	public int getAdapterFlag() {
		return adapterFlag;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void loadFixedIcon() {
		if (fixedIcon == null) {
			fixedIcon = context.getResources().getDrawable(fixedIconResId);
		}
	}

	public void setAdapterFlag(int adapterFlag) {
		this.adapterFlag = adapterFlag;
	}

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

	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	public void clearCache() {
		viewCache.clear();
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	@Override
	public int getCount() {
		int realCount = clips.size();

		// For example, 5 clips with minCount 16 give 16 cells. With 18 clips and 4 columns, 18 % 4
		// = 2 rounds the count up to 20.
		if (realCount < minCount) {
			realCount = minCount;
		} else {
			if (realCount % columnCount != 0) {
				realCount = realCount + (columnCount - (realCount % columnCount));
			}
		}

		return realCount;
	}

	@Override
	public Object getItem(int position) {
		if (position >= clips.size())
			return null;

		return clips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClipImageView itemImageView;
		boolean createNewView = false;

		// convertView is ignored, so each position keeps its own view and any animation already
		// running in it.
		itemImageView = (ClipImageView) viewCache.get(position);

		if (itemImageView == null) {
			itemImageView = new ClipImageView(parent.getContext());
			itemImageView.setLayoutParams(new AbsListView.LayoutParams(cellWidth,
					cellHeight));
			createNewView = true;
		}

		itemImageView.setSize(cellWidth, cellHeight);
		itemImageView.setDrawMargin(drawMargin);
		itemImageView.setFixedIcon(fixedIcon);
		itemImageView.setAdapterFlag(getAdapterFlag());

		// A padding cell drops its clip, image and click listener, so a cached view that once held
		// a clip shows nothing.
		if (position >= clips.size()) {
			itemImageView.setClip(null);
			itemImageView.setImageDrawable(null);
			itemImageView.setOnClickListener(null);
		} else {
			EffectClip e = (EffectClip) clips.get(position);
			// A null entry returns before caching, so a view made for it here is built again on
			// the next call.
			if (e == null) {
				itemImageView.setImageDrawable(null);
				return itemImageView;
			}

			itemImageView.setDefaultBg(defaultBg);
			itemImageView.setClip(e);
			itemImageView.setHighlighted(position == highlightPosition);
			itemImageView.setChangedIcon(changedIcon);
			itemImageView.setOnTouchListener(new CachedTouchListener(this));

			if (e.animation != null) {
				// The animation is attached and started only when the view is new, so redraws of a
				// cached cell do not restart it.
				if (createNewView) {
					itemImageView.setImageDrawable(e.animation);
					e.animation.setVisible(true, true);
					e.animation.start();
				}
			} else {
				itemImageView.setImageDrawable(null);
			}
		}

		itemImageView.setId(position);
		itemImageView.setTag("");

		// Only newly built views are stored; a cached view is already in the map under this
		// position.
		if (createNewView)
			viewCache.put(position, itemImageView);

		convertView = itemImageView;

		return convertView;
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

	/**
	 * Decodes a copy of the resource and scales it to one cell, so cellWidth and cellHeight must
	 * be set first.
	 */
	public void loadDefaultBg(int resId) {
		defaultBg = BitmapUtils.scale(
				BitmapUtils.decodeResourceCopy(context.getResources(), resId),
				cellWidth, cellHeight, false);
	}

}
