package com.cysaza.qditorproluno.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.widget.slidingtab.SlidingTabLayout;
import com.android.widget.slidingtab.ViewSlider;
import com.cysaza.qditorproluno.Integers;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.efs.DownloadTask;
import com.cysaza.qditorproluno.efs.DownloadUtil;
import com.cysaza.qditorproluno.efs.Downloads;
import com.cysaza.qditorproluno.efs.EffectEntry;
import com.cysaza.qditorproluno.efs.EfsInfoFetchTask;
import com.cysaza.qditorproluno.manager.BackgroundTask;
import com.cysaza.qditorproluno.ui.clips.EffectsBrowsingAdapter;
import com.cysaza.qditorproluno.ui.dialogs.EffectCategoryDialog;
import com.cysaza.qditorproluno.ui.dialogs.SafeCancelDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Effect store: the effects of one type (extra "type": 1 animation, 2 frame, 3 sticker, 4 news)
 * in a "hot" and a "new" tab, page by page, optionally narrowed to one category.
 */
public class EffectsActivity extends WakeLockActivity implements OnScrollListener {

	/**
	 * Set from the display size in onCreate and from the new orientation in
	 * onConfigurationChanged; it selects the column count in initViews and refreshGrids.
	 */
	private boolean portrait = false;
	private float cellWidth;
	private float cellHeight;

	private String title = "";
	/** The effect type from the "type" extra. */
	int listType = 0;

	EffectsBrowsingAdapter hotAdapter = null;
	EffectsBrowsingAdapter newAdapter = null;
	ArrayList hotItems = new ArrayList();
	ArrayList newItems = new ArrayList();

	/** The picked category's name and the URL of its first page (null: all of the type). */
	String categoryName = null;
	String searchKeyword = null;
	ArrayList categories = null;

	int hotPage = 1;
	int newPage = 1;

	private GridView hotGrid;
	private GridView newGrid;
	private ViewSlider slider;

	/** 1 hot, 2 new. */
	int currentTab = 1;

	private int portraitColumns = 3;
	private int landscapeColumns = 6;

	public static int languageIndex = 1;
	/** False while the user has disabled the system download manager. */
	public static boolean downloadManagerEnabled = true;

	EfsInfoFetchTask newestTask;
	EfsInfoFetchTask hotestTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance finishes at once, because its pages, lists and tasks are not saved.
		if (savedInstanceState != null) {
			finish();
		} else {
			setContentView(Layouts.activity_effects);
			Point point = new Point();
			getWindowManager().getDefaultDisplay().getSize(point);
			// A square display counts as landscape.
			portrait = point.y > point.x;

			Intent intent = getIntent();
			title = intent.getStringExtra("title");
			listType = intent.getIntExtra("type", 0);

			initViews();
			languageIndex = getResources().getInteger(Integers.language_idx);

			// Only the hot tab loads at start; the new tab first loads when it is selected. The
			// categories are fetched meanwhile for the category picker.
			hotestTask = new EfsInfoFetchTask(this, listType, 1, hotPage, null);
			hotestTask.execute();
			BackgroundTask.execute(new EffectsListLoader(this, true));
		}
	}

	private void initViews() {
		hotGrid = (GridView) findViewById(ViewIds.gridview_hotest);
		newGrid = (GridView) findViewById(ViewIds.gridview_newest);

		findViewById(ViewIds.back).setOnClickListener(new EffectsBackClickListener(this));
		findViewById(ViewIds.refresh).setOnClickListener(new EffectsRefreshClickListener(this));
		findViewById(ViewIds.btn_list).setOnClickListener(new EffectsItemClickListener(this));

		// The two grids are the pages of the slider, in tab order: hot, then new.
		slider = (ViewSlider) findViewById(android.R.id.tabcontent);
		slider.addTab(ResourceIds.hotest);
		slider.addTab(ResourceIds.newest);
		SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(android.R.id.tabs);
		tabLayout.setCustomTabView(Layouts.tab, ViewIds.tab);
		tabLayout.setOnTabChangeListener(new EffectsTabListener(this));
		tabLayout.setViewSlider(slider);

		hotGrid.setOnScrollListener(this);
		newGrid.setOnScrollListener(this);

		TextView titleView = (TextView) findViewById(ViewIds.effect_title);
		titleView.setText(title);

		float width = getWindowManager().getDefaultDisplay().getWidth();
		if (portrait) {
			cellWidth = width / portraitColumns;
		} else {
			cellWidth = width / landscapeColumns;
		}
		// Cells are 1.2 times as high as wide, in whole pixels.
		cellHeight = (int) (cellWidth * 1.2);

		// After onConfigurationChanged inflates a fresh layout, this reattaches the adapters.
		refreshGrids();
	}

	/**
	 * Adapters are null until their tab's first page arrives, so those grids stay empty here.
	 */
	private void refreshGrids() {
		if (portrait) {
			newGrid.setNumColumns(portraitColumns);
			hotGrid.setNumColumns(portraitColumns);
		} else {
			newGrid.setNumColumns(landscapeColumns);
			hotGrid.setNumColumns(landscapeColumns);
		}

		if (hotAdapter != null) {
			hotAdapter.setTouchPosition(cellWidth, cellHeight);
			hotGrid.setAdapter(hotAdapter);
		}
		if (newAdapter != null) {
			newAdapter.setTouchPosition(cellWidth, cellHeight);
			newGrid.setAdapter(newAdapter);
		}

		// A fresh slider shows the hot page; the new tab is selected again when it was current.
		if (currentTab == 2) {
			slider.setCurrentPosition(1);
		}
	}

	/**
	 * Starts the current tab's task unless its page has already been fetched.
	 */
	final void loadCurrentPage() {
		switch (currentTab) {
		case 1:
			if (hotestTask == null || !hotestTask.isFetched()) {
				if (hotestTask != null && hotestTask.getStatus() == Status.RUNNING)
					hotestTask.cancel(true);
				hotestTask = new EfsInfoFetchTask(this, listType, 1, hotPage, searchKeyword);
				hotestTask.execute();
			}
			break;
		case 2:
			if (newestTask == null || !newestTask.isFetched()) {
				if (newestTask != null && newestTask.getStatus() == Status.RUNNING)
					newestTask.cancel(true);
				newestTask = new EfsInfoFetchTask(this, listType, 2, newPage, searchKeyword);
				newestTask.execute();
			}
			break;
		}
	}

	/**
	 * The next page is fetched only after the last one arrived; an empty page (the end of the
	 * list) leaves its task unfetched, so paging stops there.
	 */
	private void loadNextPage() {
		switch (currentTab) {
		case 1:
			if (hotestTask != null && hotestTask.getStatus() != Status.RUNNING && hotestTask.isFetched()) {
				hotPage++;
				hotestTask = new EfsInfoFetchTask(this, listType, 1, hotPage, searchKeyword);
				hotestTask.execute();
			}
			break;
		case 2:
			if (newestTask != null && newestTask.getStatus() != Status.RUNNING && newestTask.isFetched()) {
				newPage++;
				newestTask = new EfsInfoFetchTask(this, listType, 2, newPage, searchKeyword);
				newestTask.execute();
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Thumbnail loading pauses while a grid is flung and resumes when it comes to rest.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			if (hotAdapter != null)
				hotAdapter.setLoadPaused(true);
			if (newAdapter != null)
				newAdapter.setLoadPaused(true);
		} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (hotAdapter != null)
				hotAdapter.setLoadPaused(false);
			if (newAdapter != null)
				newAdapter.setLoadPaused(false);

			// Paging starts only once scrolling has stopped with the last item visible.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				loadNextPage();
			}
		}
	}

	/**
	 * Queues the effect's file with the system download manager and registers it with Downloads,
	 * which installs it when the download completes. Returns the download id, or -1 when nothing
	 * was queued.
	 */
	public long downloadEffect(DownloadTask task) {
		String fileName = StorageUtil.stripToFileName(task.url);
		String savePath = StorageUtil.tempDir;
		Logger.logWarning(logTag, "DownloadEfsFile url=" + task.url + ", fileName=" + fileName
				+ ",savePath=" + savePath);

		long downloadId = -1;
		try {
			Toast.makeText(this, getString(ResourceIds.downloading), Toast.LENGTH_LONG).show();
			downloadId = DownloadUtil.downloadFile(this, task.url, savePath, fileName);
			if (downloadId > -1) {
				Downloads.enqueue(new EffectEntry(downloadId, fileName, savePath, task.type, task));
			}
		} catch (Exception e) {
			Logger.logError(logTag, "DownloadEfsFile error", e);
			downloadId = -1;
		}
		return downloadId;
	}

	/**
	 * The category button: the picker opens at once when the categories are known, otherwise
	 * after they have been fetched behind a progress dialog.
	 */
	final void onItemClick(View view) {
		if (categories == null) {
			SafeCancelDialog dialog = new SafeCancelDialog(this);
			dialog.show();
			BackgroundTask.execute(new EffectsLoadCallback(this, currentTab == 1, dialog, view));
		} else {
			showCategoryPicker(view);
		}
	}

	/**
	 * The picked category reaches EffectsChangeListener, which reloads both tabs.
	 */
	final void showCategoryPicker(View view) {
		EffectCategoryDialog dialog = new EffectCategoryDialog(this, new EffectsChangeListener(this));
		dialog.setCategoryData(title, categoryName, categories);
		dialog.show();
	}

	/**
	 * One fetched page for tab (1 hot, 2 new), which the user may have left meanwhile. The items
	 * are added to the tab's list, which its adapter shares.
	 */
	public void onPageLoaded(int tab, List items) {
		switch (tab) {
		case 1:
			hotItems.addAll(items);
			if (hotAdapter == null) {
				hotAdapter = new EffectsBrowsingAdapter(this, hotItems);
				hotAdapter.setTouchPosition(cellWidth, cellHeight);
				hotGrid.setAdapter(hotAdapter);
			} else {
				hotAdapter.setTouchPosition(cellWidth, cellHeight);
				hotAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			newItems.addAll(items);
			if (newAdapter == null) {
				newAdapter = new EffectsBrowsingAdapter(this, newItems);
				newAdapter.setTouchPosition(cellWidth, cellHeight);
				newGrid.setAdapter(newAdapter);
			} else {
				newAdapter.setTouchPosition(cellWidth, cellHeight);
				newAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The new views need initViews again to reread the width and reattach the adapters.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			portrait = true;
			setContentView(Layouts.activity_effects);
			initViews();
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			portrait = false;
			setContentView(Layouts.activity_effects);
			initViews();
			break;
		}
	}

	public void showNoServerMessage() {
		Toast.makeText(this, getResources().getString(ResourceIds.msg_no_server), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		android.content.pm.PackageManager pm = getPackageManager();
		// Only the user-disabled state counts as off; the flag is set again on every resume.
		if (pm.getApplicationEnabledSetting("com.android.providers.downloads")
				== android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
			downloadManagerEnabled = false;
			Toast.makeText(this, getString(ResourceIds.msg_enable_downloadmgr), Toast.LENGTH_LONG).show();
		} else {
			downloadManagerEnabled = true;
		}
	}
}
