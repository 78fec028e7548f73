/*
 * Queries the MediaStore video, image or audio table through a CursorLoader and hands the
 * resulting cursor to a collector of the matching kind, which keeps only paths of files that
 * exist. Each loader is created and started directly, not through a LoaderManager. registerOnce
 * ties the loader's lifetime to the single result it delivers.
 */
package com.cysaza.qditorproluno.audio;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Each load runs once, asynchronously. The paths go into the caller's list, newest first by
 * DATE_ADDED, and the callback gets that same list.
 */
public class MediaLoader {
	public static void loadVideos(final Context c,
			final ArrayList pathsVideo, final PathsCallback loaded,
			final boolean ext) {
		// _ID is requested along with DATA, though the collectors read only the DATA column.
		final String[] projection = new String[] { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA };
		// ext selects the external volume; false queries the internal one.
		final Uri uri = ext ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Video.Media.INTERNAL_CONTENT_URI;
		final CursorLoader cursorLoader = new CursorLoader(c, uri, projection,
				null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");

		registerOnce(cursorLoader, new VideoPathCollector(pathsVideo,
				loaded));
		cursorLoader.startLoading();
	}

	public static void loadImages(final Context c,
			final ArrayList pathsImage, final PathsCallback loaded,
			final boolean ext) {
		final String[] projection = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA };
		final Uri uri = ext ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		final CursorLoader cursorLoader = new CursorLoader(c, uri, projection,
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

		registerOnce(cursorLoader, new ImagePathCollector(pathsImage,
				loaded));
		cursorLoader.startLoading();
	}

	public static void loadAudio(final Context c, final ArrayList pathsAudio,
			final PathsCallback loaded, final boolean ext) {
		final String[] projection = new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA };
		final Uri uri = ext ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		final CursorLoader cursorLoader = new CursorLoader(c, uri, projection,
				null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");

		registerOnce(cursorLoader, new AudioPathCollector(pathsAudio,
				loaded));
		cursorLoader.startLoading();
	}

	private static void registerOnce(final CursorLoader cursorLoader,
			final Loader.OnLoadCompleteListener<Cursor> collector) {
		cursorLoader.registerListener(0,
				new Loader.OnLoadCompleteListener<Cursor>() {
					@Override
					public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
						// The collector must finish reading the cursor before reset, because reset
						// lets the CursorLoader close it. Unregistering first also keeps any later
						// delivery from reaching the collector a second time.
						collector.onLoadComplete(loader, data);
						cursorLoader.unregisterListener(this);
						cursorLoader.reset();
					}
				});
	}
}
