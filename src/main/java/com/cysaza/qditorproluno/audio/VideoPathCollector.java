/*
 * Walks a MediaStore video cursor and adds each DATA path that is non-null and points at an
 * existing file to the caller's list, keeping cursor order. The listener receives that same list
 * afterwards, including when the cursor is null. A missing DATA column makes getColumnIndexOrThrow
 * throw.
 */
package com.cysaza.qditorproluno.audio;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

class VideoPathCollector implements
		android.content.Loader.OnLoadCompleteListener {

	private final ArrayList paths;
	private final PathsCallback listener;

	VideoPathCollector(final ArrayList p, final PathsCallback l) {
		paths = p;
		listener = l;
	}

	@Override
	public void onLoadComplete(android.content.Loader loader, final Object c) {
		collectPaths((android.content.Loader) loader, (Cursor) c);
	}

	public void collectPaths(final android.content.Loader loader,
			final Cursor c) {
		if (c != null) {
			final int colIndex = c
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			while (c.moveToNext()) {
				final String path = c.getString(colIndex);
				if (path != null) {
					final File f = new File(path);
					if (f.exists()) {
						paths.add(path);
					}
				}
			}
		}
		if (listener != null) {
			listener.onPathsLoaded(paths);
		}
	}

}
