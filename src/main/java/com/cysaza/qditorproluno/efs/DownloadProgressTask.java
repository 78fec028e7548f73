/*
 * Polls DownloadManager every 50 ms on a background thread for one download id and shows progress
 * on an EfsDownloadHolder's ProgressButton. While the download runs, bytes received become a
 * percentage of the expected length. When it ends, the button is set to a finished state or back
 * to a download button. The AsyncTask callbacks only delegate to the three named methods.
 * holder.downloading is true from the start of polling until the result is shown.
 */
package com.cysaza.qditorproluno.efs;

import android.app.DownloadManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.ResourceIds;

class DownloadProgressTask extends AsyncTask<Void, Integer, Integer> {
	final EfsDownloadHolder holder;
	private long downloadId;
	private int maxProgress;
	private int lastProgress;
	public DownloadProgressTask(EfsDownloadHolder h, long id, int length){
		holder = h;
		downloadId = id;
		maxProgress = length;
		// A length below 1 would make the percentage meaningless or divide by zero, so it defaults
		// to 100.
		if(maxProgress<1) maxProgress = 100;
	}
	
	/**
	 * Keeps polling through pending or paused states, and returns only on success, on failure, on
	 * an error flag or when the row is gone.
	 */
	protected Integer pollDownloadStatus(Void... arg0) {
		holder.downloading = true;
		DownloadProgress status = new DownloadProgress();
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		while(true){
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}
			// -1 stays when the download has no row any more, cancelled or removed.
			status.status = -1;
			DownloadUtil.queryDownload(query, status);
			if(status.error || status.status == -1){
				return DownloadManager.STATUS_FAILED;
			}
			switch(status.status){
				case DownloadManager.STATUS_FAILED:
					return DownloadManager.STATUS_FAILED;
				case DownloadManager.STATUS_SUCCESSFUL:
					return DownloadManager.STATUS_SUCCESSFUL;
				case DownloadManager.STATUS_RUNNING:
					int progress = status.bytesSoFar;
					if(lastProgress != progress)
					publishProgress(new Integer[]{(int)(progress*100L/maxProgress)});
					lastProgress = progress;
			}
		}
	}
	
	protected void showResult(Integer result) {
		super.onPostExecute(result);
		// setCompoundDrawables does not size drawables itself, so the bounds are set from the
		// intrinsic size first.
		Drawable down = holder.resButton.getResources().getDrawable(
				DrawableRes.ic_download);
		down.setBounds(0, 0, down.getIntrinsicWidth(),
				down.getIntrinsicHeight());
		holder.downloading = false;
		switch(result){
		case DownloadManager.STATUS_RUNNING:
			break;
		case DownloadManager.STATUS_SUCCESSFUL:
			holder.resButton.setText(ResourceIds.download_complete);
			holder.resButton.setBackgroundResource(DrawableRes.btn_efs_down);
			holder.resButton.setEnabled(false);
			holder.resButton.setProgressMode(false);
			holder.resButton.setCompoundDrawables(null, null, null, null);
			break;
		case DownloadManager.STATUS_FAILED:
			holder.resButton.setProgressMode(false);
			holder.resButton.setText(ResourceIds.download);
			holder.resButton.setBackgroundResource(DrawableRes.btn_efs_down);
			// On failure the download icon returns to the right side of the button so it can be
			// tapped again.
			holder.resButton.setCompoundDrawables(null, null, down, null);
			break;
		}
	}
	
	protected void showProgress(Integer... values) {
		super.onProgressUpdate(values);
		// The value is a percentage that matches the button's progress maximum of 100.
		int p = values[0];
		holder.resButton.setText(p+"%");
		holder.resButton.setProgress(p);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return pollDownloadStatus(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		showProgress(values);
	}

	
	
	
}
