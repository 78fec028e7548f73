/*
 * Takes an image or video shared to the app through EXTRA_STREAM and opens EditActivity on it. It
 * checks storage and DataManager first; if DataManager is not ready, it shows a loading dialog and
 * starts it with a ShareFinishedListener. openEditor picks launch flags from the top of
 * ActivityStack, resolves the file path and closes this activity.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.manager.DataManager;
import com.cysaza.qditorproluno.manager.ProjectXmlManager;
import com.cysaza.qditorproluno.manager.StorageErrorHandler;
import com.cysaza.qditorproluno.ui.ActivityStack;
import com.cysaza.qditorproluno.ui.dialogs.SafeCancelDialog;

public class ShareActivity extends Activity {
	SafeCancelDialog loadingDialog;

	String mediaType;

	Uri mediaUri;

	/**
	 * Takes the _data column of the first row, falling back to the URI path when there is no
	 * cursor, no row or no such column; the cursor is always closed.
	 */
	private String resolveFilePath(Uri paramUri, boolean paramBoolean) {
		Cursor localCursor = getContentResolver().query(paramUri, null, null,
				null, null);

		String str2 = null;
		if (localCursor == null) {
			str2 = paramUri.getPath();
		} else {
			try {
				int i = localCursor.getColumnIndex("_data");
				if (localCursor.moveToFirst() && i >= 0) {
					str2 = localCursor.getString(i);
				} else {
					str2 = paramUri.getPath();
				}
			} finally {
				localCursor.close();
			}
		}
		return str2;
	}

	private void handleIntent() {

		Intent localIntent = getIntent();

		mediaUri = ((Uri) localIntent
				.getParcelableExtra("android.intent.extra.STREAM"));

		mediaType = localIntent.getType();
		// Missing stream or type, or a type other than image or video, closes the activity without
		// opening anything.
		if ((this.mediaUri == null) || (this.mediaType == null)) {
			finish();
		} else if ((this.mediaType.startsWith("image/"))
				|| (this.mediaType.startsWith("video/"))) {
			if (!DataManager.isInitialized()) {
				loadingDialog = new SafeCancelDialog(this);
				loadingDialog.show();
				DataManager.start2(this, new ShareFinishedListener(
						this));
			} else {
				openEditor(false);
			}
		} else {
			finish();
		}
	}

	final void openEditor(boolean paramBoolean) {
		boolean bool = this.mediaType.startsWith("image/");

		Intent intent = new Intent(this, EditActivity.class);

		// If EditActivity is on top it is brought forward; any other top activity gets CLEAR_TOP;
		// with an empty stack only SINGLE_TOP is set.
		int flag = Intent.FLAG_ACTIVITY_SINGLE_TOP;

		int size = ActivityStack.getInstance().size();
		Activity localActivity1 = null;
		if (size > 0) {
			localActivity1 = ActivityStack.getInstance().getActivity(
					size - 1);

			Activity localActivity2 = localActivity1;
			if ((localActivity2 instanceof EditActivity))
				flag = Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
			else {
				flag = Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP;
			}
		}
		intent.setFlags(flag);

		int videoType = 5;
		intent.putExtra("flag", videoType);

		// A new "My Story" name is given for a new load or when MainActivity is the only activity;
		// otherwise no projectName is sent.
		if (paramBoolean == true) {
			int storyIndexNext = ProjectXmlManager.nextStoryIndex();
			intent.putExtra("projectName", "My Story" + storyIndexNext);
		} else if (size == 1 && localActivity1 != null
				&& (localActivity1 instanceof MainActivity)) {
			intent.putExtra("projectName",
					"My Story" + ProjectXmlManager.nextStoryIndex());
		}

		String str1 = resolveFilePath(this.mediaUri, bool);
		intent.putExtra("path", str1);
		intent.putExtra("image", bool);
		intent.putExtra("newLoad", paramBoolean);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Storage setup runs only when DataManager is not initialized, and its failure shows the
		// storage error instead of handling the intent.
		if (!DataManager.isInitialized()
				&& !StorageUtil.initQditorStorage()) {
			StorageErrorHandler.showStorageError(this);
		} else
			handleIntent();
	}
}
