package com.cysaza.bianjixingmobile.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cysaza.bianjixingmobile.R;
import com.cysaza.bianjixingmobile.common.AppPaths;
import com.cysaza.bianjixingmobile.common.AppSettings;
import com.cysaza.bianjixingmobile.common.Logger;
import com.cysaza.bianjixingmobile.efs.EffectListTask;
import com.cysaza.bianjixingmobile.efs.EfsDownloadRecord;
import com.cysaza.bianjixingmobile.efs.EfsDownloader;
import com.cysaza.bianjixingmobile.efs.EfsFileInfo;
import com.cysaza.bianjixingmobile.efs.db.EfsDownloadDb;
import com.cysaza.bianjixingmobile.ui.adapters.EffectAdapter;
import com.cysaza.bianjixingmobile.ui.views.CTimelineCtrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 特效浏览界面
 * 主要功能：
 * 根据类别ID显示最热、最新tab，两tab分别显示所有该类别特效，
 * 可选类别栏，选中类别后，表格根据选中类别刷新
 *
 */
public class EffectBrowsingActivity extends BaseActivity implements OnScrollListener, OnCheckedChangeListener{

	/**
	 * Set from the display size in onCreate and from the new orientation in
	 * onConfigurationChanged; it selects the column count in initViews and refreshGrids.
	 */
	private boolean portrait = false;
	private float cellWidth;
	private float cellHeight;
	
	private TextView titleView;
	
	private String title = "";	//标题
	private int effectType = 0;		//类别
	
	EffectAdapter hotestAdapter = null;
	EffectAdapter newestAdapter = null;
	List hotestList = new ArrayList();
	List newestList = new ArrayList();
	
	String categoryUrl = null;
	String categoryName = null;
	ArrayList categories = null;
	
	private int hotestPage = 1;	
	private int newestPage = 1;

	private GridView hotestGrid;
	private GridView newestGrid;
	
	RadioGroup tabGroup;
	RadioButton hotestTab;
	RadioButton newestTab;
	
	int tabMode = 1;	//1，最热；2，最新
	
	/**
	 * 竖屏下，特效列表的列数
	 * */
	private int portraitColumns = 3;
  
	/**
	 * 横屏，特效列表的列数
	 */ 
	private int landscapeColumns = 6;
	
	/**
	 * Stays -1 until a non-empty page arrives, so until then the "page < count" test in
	 * loadNextPage fails and no further page is fetched. A category change does not reset it.
	 */
	public static int hotestPageCount = -1;
	public static int newestPageCount = -1;
	
	public static EffectBrowsingActivity currentInstance = null;	//当前Activity实例
	public static int languageIdx = 1;
	public static boolean downloadMgrEnabled = true; // 系统下载管理器是否启用
	
	String savePath, fileName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logTag = "EffectBrowsingActivity";
		super.onCreate(savedInstanceState);
		// An instance restored from saved state finishes at once instead of rebuilding, because
		// its pages, lists and tasks are not saved.
		if(savedInstanceState != null)
		{
			finish();
		}
		else
		{
			setContentView(R.layout.activity_effectbrowsing);
			Point point = new Point();
			getWindowManager().getDefaultDisplay().getSize(point);
			float w = point.x;
			float h = point.y;
			currentInstance = this;
			
			// A square display counts as landscape.
			portrait = h > w? true: false;
			
			Intent intent = getIntent();
			title = intent.getStringExtra("title");
			effectType = intent.getIntExtra("type", 0);
			
			initViews();
			languageIdx = getResources().getInteger(R.integer.language_idx);
			
			// Only the hot tab loads at start, with no category URL; the newest tab first loads
			// when it is selected, through loadCurrentTab.
			hotestTask = new EffectListTask(this, effectType, 1, hotestPage, null); 
			hotestTask.execute();
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initViews() {
		hotestGrid = (GridView)findViewById(R.id.gridview_hotest);
		newestGrid = (GridView)findViewById(R.id.gridview_newest);
		
		tabGroup = (RadioGroup)findViewById(R.id.tab_group);
		hotestTab = (RadioButton)findViewById(R.id.tab_hotest);
		newestTab = (RadioButton)findViewById(R.id.tab_newest);

		ImageButton backBtn = (ImageButton)findViewById(R.id.back);
		backBtn.setOnClickListener(new BackClickListener(this));
		
		ImageButton refreshBtn = (ImageButton)findViewById(R.id.refresh);
		refreshBtn.setOnClickListener(new RefreshClickListener(this));
		
		findViewById(R.id.btn_list).setOnClickListener(new CategoryListClickListener(this));
		
		tabGroup.setOnCheckedChangeListener(this);
		
		hotestGrid.setOnScrollListener(this);
		newestGrid.setOnScrollListener(this);
		
		titleView = (TextView)findViewById(R.id.effect_title);
		titleView.setText(title);

		float width = getWindowManager().getDefaultDisplay().getWidth();
		if(portrait){
			cellWidth = width/portraitColumns;
		}else {
			cellWidth = width/landscapeColumns;
		}
		
		// Truncated to whole pixels at 1.2 times the width: a 1080-px-wide portrait screen gives
		// cells 360 wide and 432 high.
		cellHeight = (int) (cellWidth * 1.2);
		
		// After onConfigurationChanged inflates a fresh layout, this reattaches the existing
		// adapters to the new grids.
		refreshGrids();
	}
	
	/**
	 * Adapters are null until their tab's first page arrives, so those grids stay empty here.
	 */
	private void refreshGrids(){
		
		if(portrait){
			newestGrid.setNumColumns(portraitColumns);
			hotestGrid.setNumColumns(portraitColumns);
		}else{
			newestGrid.setNumColumns(landscapeColumns);
			hotestGrid.setNumColumns(landscapeColumns);
		}

		if(hotestAdapter!=null){
			hotestAdapter.setCellSize(cellWidth, cellHeight);
			
			hotestGrid.setAdapter(hotestAdapter);			
		}
		
		if(newestAdapter != null){
			newestAdapter.setCellSize(cellWidth, cellHeight);
			
			newestGrid.setAdapter(newestAdapter);
		}
		
		/**
		 * 按当前tab显示对应表格
		 * */
		if(tabMode == 1){
			newestGrid.setVisibility(View.GONE);
			hotestGrid.setVisibility(View.VISIBLE);
			// setChecked can fire onCheckedChanged, which calls loadCurrentTab; that only restarts
			// a task that has not finished loading.
			hotestTab.setChecked(true);
			newestTab.setChecked(false);
		}
		else{
			newestGrid.setVisibility(View.VISIBLE);
			hotestGrid.setVisibility(View.GONE);
			hotestTab.setChecked(false);
			newestTab.setChecked(true);
		}
	}
	
	/**
	 * 显示当前的tab
	 */
	final void loadCurrentTab(){
		switch (tabMode){
			case 1:
				if(hotestTask == null)
				{
					hotestTask = new EffectListTask(this, effectType, 1, hotestPage, categoryUrl);
					hotestTask.execute();
				}
				else
				{
					if(!hotestTask.isLoaded())
					{
						if(hotestTask.getStatus() == Status.RUNNING)
							hotestTask.cancel(true);
						hotestTask = new EffectListTask(this, effectType, 1, hotestPage, categoryUrl);
						hotestTask.execute();
					}
				}
				break;
			case 2:
				if(newestTask == null)
				{
					newestTask = new EffectListTask(this, effectType, 2, newestPage, categoryUrl); 
					newestTask.execute();
				}
				else
				{
					if(!newestTask.isLoaded())
					{
						if(newestTask.getStatus() == Status.RUNNING)
							newestTask.cancel(true);
						newestTask = new EffectListTask(this, effectType, 2, newestPage, categoryUrl); 
						newestTask.execute();
					}
				}
				break;
		}
	}
	
	/**
	 * 加载下一页数据
	 */
	private void loadNextPage()
	{
		switch (tabMode){
			case 1:
				if(hotestTask.getStatus() != Status.RUNNING && hotestPage < hotestPageCount){
					hotestPage++;
					hotestTask = new EffectListTask(this, effectType, 1, hotestPage, categoryUrl); 
					hotestTask.execute();
				}
				break;
			case 2:
				if(newestTask.getStatus() != Status.RUNNING && newestPage < newestPageCount){
					newestPage++;
					newestTask = new EffectListTask(this, effectType, 2, newestPage, categoryUrl); 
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
		// Flinging marks both adapters as scrolling and idle clears the mark, whichever grid
		// moved.
		if(scrollState == OnScrollListener.SCROLL_STATE_FLING){
			if(hotestAdapter != null){
				hotestAdapter.setScrolling(true);
			}
			if(newestAdapter != null){
				newestAdapter.setScrolling(true);
			}
		}
		else if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			if(hotestAdapter != null){
				hotestAdapter.setScrolling(false);
			}
			if(newestAdapter != null){
				newestAdapter.setScrolling(false);
			}

				// Paging starts only once scrolling has stopped with the last item visible.
				if(view.getLastVisiblePosition() == view.getCount() - 1){
					//滚动到底部
					loadNextPage();
				}
		}
	}
	
	EffectListTask newestTask;
	EffectListTask hotestTask;	
	
	/**
	 * Returns the downloader id, or -1 when the file is refused or enqueueing throws. An
	 * effectType outside 1 to 4 keeps savePath from the previous call, or null on the first.
	 */
	public long downloadEffect(EfsFileInfo p)
	{
		Logger.debug(logTag, "DownloadEfsFile s");
		
		String downUrl = p.url;
		fileName = p.fileName;
		
		switch(effectType)
		{
			case 1:
				savePath = AppPaths.effectDir1;
				break;
			case 2:
				savePath = AppPaths.effectDir2;
				break;
			case 3:
				savePath = AppPaths.effectDir3;
				break;
			case 4:
				savePath = AppPaths.effectDir4;
				break;
			default:
				break;
		}
		
		Logger.debug(logTag, "DownloadEfsFile url=" + downUrl + ", fileName=" + fileName + 
				",savePath=" + savePath);

		String str = getString(R.string.downloading);
		EfsDownloadDb mEfsDownloadDb = new EfsDownloadDb(this);
		long downloadId = -1;

		try {

			// Type 1 refuses a file already downloaded; other types refuse only one still
			// downloading, so they can be fetched again once finished.
			if(effectType == 1)
			{
				//类型1只判断是否已下载
				if(mEfsDownloadDb.hasDownloadedFile(p.id))
				{
					Toast.makeText(this, str, Toast.LENGTH_LONG).show();
					return -1;
				}
			}
			else
			{
				//其它特效类型判断是否下载中
				if(mEfsDownloadDb.hasDownloadingFile(p.id))
				{
					Toast.makeText(this, str, Toast.LENGTH_LONG).show();
					return -1;
				}
			}
			
			mEfsDownloadDb.open();
			
			Toast.makeText(this, getString(R.string.downloading), Toast.LENGTH_LONG).show();
			//开始下载
			downloadId = EfsDownloader.enqueue(this,
								downUrl, savePath, fileName);
			
			
			Logger.debug(logTag, "DownloadEfsFile downloadId=" + downloadId);
			
			// The pending record keeps the enqueued id together with the file name, path, type and
			// file info.
			QditorMainActivity.addPendingFile(new EfsDownloadRecord(downloadId,
					fileName, savePath, effectType, p));
			
			Logger.debug(logTag, "DownloadEfsFile e");
			
		}catch(Exception e){
			Logger.error(Exception.class.getSimpleName(), 
					e.getMessage() + ":Exception: step1 at " + logTag);
			// Any failure returns -1, the same value as a refusal.
			downloadId = -1;
		}
		
		return downloadId;
	}
	
	final void openCategoryPicker()
	{
		boolean hotest = tabMode == 1;
		Intent intent = new Intent(this, EffectCategoryActivity.class);
		intent.putExtra("type", effectType);
		intent.putExtra("title", title);
		intent.putExtra("hotest", hotest);
		if(categoryName != null)
			intent.putExtra("categoryname", categoryName);
		if(categories != null)
			intent.putParcelableArrayListExtra("categories", categories);
		// The request code 10 must match the check in onActivityResult.
		startActivityForResult(intent, 10);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// A new category resets both tabs to page 1 with no task and empty lists; the page counts
		// keep their old values until new data arrives.
		if(requestCode == 10 && resultCode == Activity.RESULT_OK)
		{
			categoryName = data.getStringExtra("categoryname");
			categoryUrl = data.getStringExtra("categoryurl");
			categories = data.getParcelableArrayListExtra("categories");
			hotestPage = 1;
			hotestTask = null;
			hotestList.clear();
			newestPage = 1;
			newestTask = null;
			newestList.clear();
			// Only the visible tab reloads now; the other reloads when selected, since its task is
			// null.
			loadCurrentTab();
		}
	}
	
	//显示GridView数据，hotestList与hotestAdapter共享同一个列表，newestList与newestAdapter同理
	public void onEffectsLoaded(List fileInfo) 
	{
		switch(tabMode)
		{
			case 1:
				// An empty page leaves the page count unchanged; the count is read from the first
				// item.
				if(fileInfo.size() != 0)
					hotestPageCount = ((EfsFileInfo)fileInfo.get(0)).pageCount;
				hotestList.addAll(fileInfo);
				if(hotestAdapter == null)
				{
					hotestAdapter = new EffectAdapter(this, hotestList);
					hotestAdapter.setCellSize(cellWidth, cellHeight);
					
					hotestGrid.setAdapter(hotestAdapter);
				}
				else
				{
					hotestAdapter.setCellSize(cellWidth, cellHeight);
					
					hotestAdapter.notifyDataSetChanged();
				}
				break;
				
			case 2:
				if(fileInfo.size() != 0)
					newestPageCount = ((EfsFileInfo)fileInfo.get(0)).pageCount;
				newestList.addAll(fileInfo);
				if(newestAdapter == null)
				{
					newestAdapter = new EffectAdapter(this, newestList);
					newestAdapter.setCellSize(cellWidth, cellHeight);
					
					newestGrid.setAdapter(newestAdapter);
				}
				else
				{
					newestAdapter.setCellSize(cellWidth, cellHeight);

					newestAdapter.notifyDataSetChanged();
				}
				break;		
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.tab_hotest:
			tabMode = 1;
			
			hotestTab.setTextColor(Color.rgb(0, 145, 205));
			newestTab.setTextColor(Color.rgb(80, 80, 80));
			
			newestGrid.setVisibility(View.GONE);
			hotestGrid.setVisibility(View.VISIBLE);
			
			loadCurrentTab();
			
			break;
			
		case R.id.tab_newest:
			tabMode = 2;
			
			newestTab.setTextColor(Color.rgb(0, 145, 205));
			hotestTab.setTextColor(Color.rgb(80, 80, 80));

			hotestGrid.setVisibility(View.GONE);
			newestGrid.setVisibility(View.VISIBLE);
			
			loadCurrentTab();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The timeline unit is copied into AppSettings on every configuration change.
		int unit = (int)CTimelineCtrl.TimelineConfig.unitWidth;
		AppSettings.timelineUnit = unit;
		
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			portrait = true;
			// The new views need initViews again to reread the width and reattach the adapters.
			// Other orientation values leave the layout as it was.
			setContentView(R.layout.activity_effectbrowsing);
			initViews();
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			portrait = false;
			setContentView(R.layout.activity_effectbrowsing);
			initViews();
			break;
		}
	}

	public void showServerError() {
		Toast.makeText(this, getResources().getString(R.string.msg_no_server), Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		currentInstance = null;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		android.content.pm.PackageManager pm = getPackageManager();

		// Only the user-disabled state counts as off; the flag is set again on every resume.
		if( pm.getApplicationEnabledSetting("com.android.providers.downloads") == 
				android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER )
		{
			downloadMgrEnabled = false;
			Toast.makeText(this, getString(R.string.msg_enable_downloadmgr), Toast.LENGTH_LONG).show();
		}	
		else
		{
			downloadMgrEnabled = true;
		}
	}
}
