/*
 * Loads one page of effect entries. onPreExecute shows a LoadingDialog. The background step calls
 * EfsApi, either with efsUrl when it is set or with the list call chosen by efsType, and turns any
 * exception into an empty list. On the UI thread the dialog is dismissed. A non-empty page then
 * goes to activity.onPageLoaded and marks the task fetched, while an empty one shows the no-server
 * message.
 */
package com.cysaza.qditorproluno.efs;

import android.os.AsyncTask;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.ui.activities.EffectsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EfsInfoFetchTask extends AsyncTask<Void, Void, List<DownloadTask>> {
	private EffectsActivity activity;
	private int efsType;
	private int pageIndex;
	private int pageSize;
	private boolean fetched;
	private LoadingDialog progressDialog = null;
	private String efsUrl = null;

	public EfsInfoFetchTask(EffectsActivity activity, int efsType,
			int pageIndex, int pageSize, String efsUrl) {
		this.activity = activity;
		this.efsType = efsType;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.fetched = false;
		this.efsUrl = efsUrl;
	}

	/**
	 * efsUrl takes priority over efsType; a type outside 1 to 4 returns the initial empty list.
	 */
	protected List<DownloadTask> fetchInBackground(Void... arg0) {
		if (efsUrl != null) {
			Logger.logWarning("EfsInfoFetch","EfsInfoFetch doInBackground s, efsUrl="+efsUrl);
			List<DownloadTask> list = new ArrayList<DownloadTask>();
			try {
					list = EfsApi.getListByUrl(efsType, pageIndex, pageSize,
							efsUrl);
			} catch (Exception e) {
				// Unlike the type branches, this failure is not printed.
				list = Collections.emptyList();
			}
			return list;
		} else {
			Logger.logWarning("EfsInfoFetch","EfsInfoFetch doInBackground s, efsType="+efsType);
			List<DownloadTask> list = new ArrayList<DownloadTask>();
			switch (efsType) {
			case 1:
				// 动画 efstype=1
				try {
					list = EfsApi.getAnimListByPage(pageIndex, pageSize);
				} catch (Exception e) {
					e.printStackTrace();
					list = Collections.emptyList();
				}
				break;
			case 2:
				// 边框 efstype=2
				try {
					list = EfsApi.getBorderListByPage(pageIndex, pageSize);
				} catch (Exception e) {
					e.printStackTrace();
					list = Collections.emptyList();
				}
				break;
			case 3:
				// 贴纸 efstype=3
				try {
					list = EfsApi.getStickerListByPage(pageIndex, pageSize);
				} catch (Exception e) {
					e.printStackTrace();
					list = Collections.emptyList();
				}
				break;
			case 4:
				// 文字 efstype=4
				try {
					list = EfsApi.getWordListByPage(pageIndex, pageSize);
				} catch (Exception e) {
					e.printStackTrace();
					list = Collections.emptyList();
				}
				break;
			default:
				break;
			}
			Logger.logWarning("EfsInfoFetch", "EfsInfoFetch doInBackground e, list="+list.size());
			return list;
		}
	}

	// 在主线程中执行
	protected void onFetched(List<DownloadTask> list) {
		super.onPostExecute(list);
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		// An empty page is handled the same way as a failed request.
		if(list.size() > 0) {
			// pageIndex holds the order asked for, 1 hottest or 2 newest, which is the page's tab.
			activity.onPageLoaded(pageIndex, list);
			fetched = true;
		} else {
			activity.showNoServerMessage();
		}

	}

	/**
	 * True only after a non-empty page has been delivered to the activity.
	 */
	public boolean isFetched() {
		return fetched;
	}

	@Override
	protected List<DownloadTask> doInBackground(Void... params) {
		return fetchInBackground(params);
	}

	@Override
	protected void onPostExecute(List<DownloadTask> result) {
		onFetched(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog receives this task as well as the activity.
		progressDialog = new LoadingDialog(activity, this);
		progressDialog.show();
	}

}
