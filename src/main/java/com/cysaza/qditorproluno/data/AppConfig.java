/*
 * Holds process-wide settings and lookup tables as static fields that the rest of the app reads
 * and writes directly, with no locking or accessors. The mutable fields carry state shared between
 * screens: the busy flags, the current index and the preview, export and screen sizes. The final
 * arrays list the ids, font sizes, file extensions, MIME types and folder-name keywords the app
 * offers or matches.
 */
package com.cysaza.qditorproluno.data;

import android.media.MediaFormat;

import com.cysaza.qditorproluno.upgrade.AppKeyConfig;

public class AppConfig
{
	public static boolean isSaving = false;
	public static boolean isExporting = false;

	public static int currentIndex = 0;

	/**
	 * The preview is 4:3 (400x300). Export 1056x704 and screen 1146x764 are both 3:2, e.g. 1056 /
	 * 1.5 = 704 and 1146 / 1.5 = 764.
	 */
	public static int previewWidth = 400;
	public static int previewHeight = 300;

	public static int exportWidth = 1056;
	public static int exportHeight = 704;

	public static int screenWidth = 1146;
	public static int screenHeight = 764;

	public static float defaultScaleX = 85;
	public static float defaultScaleY = 256;
	public static float defaultRadiusX = 82;
	public static float defaultRadiusY = 82;

	/**
	 * Parallel to fontSizeLabels: both have 14 entries, so index i gives a size and its display
	 * text.
	 */
	public final static int[] fontSizes = { 10, 12, 16, 18, 24, 28, 32, 36, 40,
			44, 48, 56, 64, 72 };

	public final static String[] fontSizeLabels = { "10", "12", "16", "18",
			"24", "28", "32", "36", "40", "44", "48", "56", "64", "72" };

	// 1,2,3
	// 6,7,8,9,10
	// 14,15,16,17,18,19,21,22,24
	// 28,29,31,32,33,34
	// 47,48,49,50,51,52
	public final static int effectIds[] = { 1, 2, 3, 6, 7, 8, 9, 10, 14, 15,
			16, 17, 18, 19, 21, 22, 24, 28, 29, 31, 32, 33, 34, 47, 48, 49, 50,
			51, 52 };

	public final static int transitionIds[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
			11 };

	public static int maxImageSize = 1280;

	public final static int frameIds[] = { 1, 3, 4, 5, 6, 7, 16, 17, 18, 20,
			21, 22, 24, 25, 26, 29, 30, 31, 32, 33, 34, 35, 36, 37 };

	public final static String[] imageExtensions = { ".png", ".jpg", ".jpeg",
			".bmp" };

	/**
	 * These MediaFormat constants are the same three strings as encoderMimeTypes, in the same
	 * order. videoExtensions and mediaExtensions likewise hold identical lists.
	 */
	public static String videoMimeTypes[] = { MediaFormat.MIMETYPE_VIDEO_AVC,
			MediaFormat.MIMETYPE_VIDEO_MPEG4, MediaFormat.MIMETYPE_VIDEO_H263 };

	public static String videoExtensions[] = { "avi", "mp4", "3gp", "mov" };

	public static String encoderMimeTypes[] = { "video/avc", "video/mp4v-es",
			"video/3gpp" };

	public static String mediaExtensions[] = { "avi", "mp4", "3gp", "mov" };

	public static String avcMimeType[] = { "video/avc" };

	public static String mp4Extension[] = { "mp4" };

	public final static String audioMimeTypes[] = { "audio/aac",
			"audio/mp4a-latm", "audio/mpeg", "audio/3gpp" };

	public final static String audioExtensions[] = { "mp3", "wma", "wav", "aac" };

	public final static String videoFolderNames[] = { "dcim", "movie", "video",
			"download" };

	public final static String imageFolderNames[] = { "dcim", "picture",
			"photo", "image", "download" };

	public final static String musicFolderNames[] = { "music", "sound",
			"download" };

	public static String appKey;

	/**
	 * Stays null until assigned, so readers must check it.
	 */
	public static AppKeyConfig keyConfig = null;
}
