/*
 * Holds the editor's shared media and effect catalogues in static state, and builds them from
 * device media lists and numbered asset files on disk. The order of use is: initData creates the
 * empty lists, loadAllClipFiles fills the raw path lists, then the load methods turn paths and
 * numbered effect files into clip objects, and freeData releases everything. Each load method
 * guards itself with a flag in loadStatus, so a category is built at most once until the flags are
 * reset. Effect lists are also grouped by the category numbers that getEffectCount switches on,
 * and the add methods use that count as the next clip's index. Font discovery, which maps font
 * names to file paths, and a resource-missing toast share the context stored by initData.
 */
package com.cysaza.qditorproluno.data;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.cysaza.qditorproluno.ArrayResources;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.MediaLoader;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.effect.clip.BlankClip;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FadeOutEffect;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;
import com.cysaza.qditorproluno.effect.clip.ImageAniClip;
import com.cysaza.qditorproluno.effect.clip.ImageFilterClip;
import com.cysaza.qditorproluno.effect.clip.ImageFrameClip;
import com.cysaza.qditorproluno.effect.clip.PhotoClip;
import com.cysaza.qditorproluno.effect.clip.RotateEffect;
import com.cysaza.qditorproluno.effect.clip.TextActionClip;
import com.cysaza.qditorproluno.effect.clip.TextBalloonClip;
import com.cysaza.qditorproluno.effect.clip.TextBaseClip;
import com.cysaza.qditorproluno.effect.clip.TextTitleClip;
import com.cysaza.qditorproluno.effect.clip.TitleEndingClip;
import com.cysaza.qditorproluno.effect.clip.TitleOpeningClip;
import com.cysaza.qditorproluno.font.FontNameReader;
import com.cysaza.qditorproluno.manager.UndoHistory;
import com.cysaza.qditorproluno.upgrade.AppKeyConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class QditorData {
	/**
	 * Per-category "already loaded" flags; created by initData and reset by freeData, so while it
	 * is null the load methods run without any guard.
	 */
	private static LoadFlags loadStatus = null;
	public static String noneLabel = "None", emptyText = "";
	/**
	 * Maps the font name read from each .ttf file to its absolute path; built once by
	 * initFontNames and cleared by freeData.
	 */
	public static HashMap fontPaths = null; 
	/**
	 * Scratch buffer of 30000 bytes allocated by initData and dropped by freeData; it is not read
	 * anywhere in this class.
	 */
	public static byte[] decodeBuffer = null;
	/**
	 * Raw file paths filled by MediaLoader; a non-null movieFiles is what loadAllClipFiles treats
	 * as "already scanned", and the load methods for movies, photos and audio need these lists to
	 * be non-null.
	 */
	private static ArrayList movieFiles = null, photoFiles = null, audioFiles = null;

	/**
	 * Track lists of accepted movie and audio clips, filled by loadMovies and loadAudio.
	 */
	public static TrackList movieClips = null;
	public static TrackList audioClips = null;
	/**
	 * Accepted photo clips; unlike the track lists, this one is recycled clip by clip through
	 * recycleList when freed.
	 */
	public static ArrayList photoClips = new ArrayList();
	// effect clips, commented with their category number
	public static ArrayList transEffects = null; // 31
	public static ArrayList imageBaseEffects = null; // 41
	public static ArrayList imageFrameEffects = null; // 42
	public static ArrayList imageAniEffects = null; // 43
	public static ArrayList imageFilterEffects = null; // 45
	public static ArrayList textBaseEffects = null; // 51
	public static ArrayList textTitleEffects = null; // 52
	public static ArrayList textNewsEffects = null; // 53
	public static ArrayList textBalloonEffects = null; // 54
	public static ArrayList textActionEffects = null; // 55
	public static ArrayList titleOpeningEffects = null; // 21
	public static ArrayList titleEndingEffects = null; // 22

	/**
	 * Undo history created in initData; releaseManager clears it before freeData drops the
	 * reference.
	 */
	public static UndoHistory effectManager = null;

	/**
	 * Both initData and freeData set this to false.
	 */
	public static boolean dataReady = false;
	public static int pendingCount = 0;

	public static EffectClip defaultEffect = null;
	public static EffectClip selectedEffect = null;
	/**
	 * Preset index that every newly built text action clip receives; applyActionStyle changes
	 * existing clips but does not update this field, so new clips still use the value stored here.
	 */
	public static int actionStyle = 0;
	public static int defaultActionStyle = 1;

	/**
	 * Package-visible step counter; loadAllClipFiles resets it and bumps it once before each of
	 * its three MediaLoader calls, ending at 3.
	 */
	static int loadStep = 0;	
	public static Context appContext = null;
	/**
	 * Tears down everything initData built, in this order: clips first, so that the lists still
	 * exist while they are released, then flags, buffers, fonts, path lists and the undo history.
	 * It calls loadStatus.reset(), so initData must have run first.
	 */
	public static void freeData() {
		Logger.logWarning("QditorData", "freeData s");
		removeFileClips();
		Logger.logWarning("QditorData", "freeData 1");
		removeEffectClips();
		loadStatus.reset();
		Logger.logWarning("QditorData", "freeData 2");
		decodeBuffer = null;
		if (fontPaths != null) {
			fontPaths.clear();
			fontPaths = null;
		}
		movieFiles = null;
		photoFiles = null;
		audioFiles = null;
		dataReady = false;
		// releaseManager clears the history while effectManager is still set; the reference is
		// nulled only afterwards.
		releaseManager();
		effectManager = null;
		appContext = null;
		Logger.logWarning("QditorData", "freeData e");
	}
	
	/**
	 * Reapplies a preset to the text action clips already loaded, skipping any entry that is not a
	 * TextActionClip; the actionStyle field is left as it was.
	 */
	public static void applyActionStyle(int style) {
		if (textActionEffects != null) {
			for (int i = 0; i < textActionEffects.size(); i++) {
				EffectClip f = (EffectClip)textActionEffects.get(i);
				if (f instanceof TextActionClip) {
					((TextActionClip)f).setPreset(style);
				}
			}
		}
	}

	/**
	 * Creates fresh, empty state for a new session: a new key config, the decode buffer, new
	 * flags, new empty clip and effect lists, and a new undo history. Path lists are set to null
	 * so that the next loadAllClipFiles rescans the media, and the context is kept for
	 * showResourceMissing.
	 */
	public static void initData(Context context) {
		AppConfig.keyConfig = new AppKeyConfig();
		decodeBuffer = new byte[30000];
		pendingCount = 0;
		movieFiles = null;
		audioFiles = null;
		photoFiles = null;
		loadStatus = new LoadFlags();
		movieClips = new TrackList();
		audioClips = new TrackList();
		photoClips = new ArrayList();
		transEffects = new ArrayList();
		imageBaseEffects = new ArrayList();
		imageFrameEffects = new ArrayList();
		imageAniEffects = new ArrayList();
		imageFilterEffects = new ArrayList();
		textBaseEffects = new ArrayList();
		textTitleEffects = new ArrayList();
		textNewsEffects = new ArrayList();
		textBalloonEffects = new ArrayList();
		textActionEffects = new ArrayList();
		titleOpeningEffects = new ArrayList();
		titleEndingEffects = new ArrayList();
		effectManager = new UndoHistory();
		dataReady = false;
		appContext = context;
	}

	/**
	 * Starts the scans for videos, images and audio into fresh path lists, handing each
	 * MediaLoader call its own callback wrapping the listener. If movieFiles already exists, the
	 * scan is skipped and the listener is told at once; a second call after a finished scan
	 * therefore does no work.
	 */
	public static void loadAllClipFiles(Context context, LoadCompleteListener listener) {
		if (movieFiles != null) {
			listener.onComplete();
		} else {
			movieFiles = new ArrayList();
			audioFiles = new ArrayList();
			photoFiles = new ArrayList();
			loadStep = 0;
			loadStep++;
			MediaLoader.loadVideos(context, movieFiles, new VideoLoadCallback(listener), true);
			loadStep++;
			MediaLoader.loadImages(context, photoFiles, new ImageLoadCallback(listener), true);
			loadStep++;
			MediaLoader.loadAudio(context, audioFiles, new AudioLoadCallback(listener), true);
		}
	}
	
	/**
	 * Each add method builds the clip's path from StorageUtil.workDir plus a fixed folder, the
	 * given name and an extension; a name of "A" here gives workDir +
	 * "EffectClips/ImageEffect/BaseClips/A.eec".
	 */
	public static void addImageBaseClip(String filename) {
		String dirName = "EffectClips/ImageEffect/BaseClips";
		String fullName = String.format("%s/%s.%s", dirName, filename, "eec");
		// The index is the list size before the add, so a list holding 5 clips gives the new clip
		// index 5 and the indices stay equal to list positions.
		BlankClip e = new BlankClip(0, 0, getEffectCount(41));
		e.sourcePath = StorageUtil.workDir + fullName;
		e.loadThumbnail();
		imageBaseEffects.add(e);
	}
	public static void addImageFrameClip(String filename) {
		String dirName = "EffectClips/ImageEffect/FrameClips";
		String fullName = String.format("%s/%s.%s", dirName, filename, "eec");
		String dataDirName = "EffectData/ImageEffect/FrameData";
		String dataName = String.format("%s/%s.%s", dataDirName, filename, "eed");
		// Frame clips also get a matching .eed data path under EffectData, built from the same
		// file name.
		ImageFrameClip e = new ImageFrameClip(0, 0, getEffectCount(42));
		e.sourcePath = StorageUtil.workDir + fullName;
		e.dataPath = StorageUtil.workDir + dataName;
		e.loadThumbnail();
		imageFrameEffects.add(e);
	}
	public static void addImageAniClip(String filename) {
		String dirName = "EffectClips/ImageEffect/AniClips";
		String fullName = String.format("%s/%s.%s", dirName, filename, "eec");
		String dataDirName = "EffectData/ImageEffect/AniData";
		// "%03d" is passed as an argument, not as part of the format, so it survives literally:
		// name "A" yields "EffectData/ImageEffect/AniData/A/A_%03d.eed", a pattern rather than one
		// file.
		String dataName = String.format("%s/%s/%s_%s.%s", dataDirName, filename, filename, "%03d", "eed");
		ImageAniClip e = new ImageAniClip(0, 0, getEffectCount(43));
		e.sourcePath = StorageUtil.workDir + fullName;
		e.dataPath = StorageUtil.workDir + dataName;
		e.loadThumbnail();
		imageAniEffects.add(e);
	}
	public static void addImageFilterClip(String filename) {
		String dirName = "EffectClips/ImageEffect/FilterClips";
		String fullName = String.format("%s/%s.%s", dirName, filename, "eec");
		ImageFilterClip e = new ImageFilterClip(0, 0, getEffectCount(45));
		e.sourcePath = StorageUtil.workDir + fullName;
		e.loadThumbnail();
		imageFilterEffects.add(e);
	}
	public static void addTextBaseClip(String filename) {
		String dirName = "EffectClips/TextEffect/BaseClips";
		String fullName = String.format("%s/%s.%s", dirName, filename, "eec");
		TextBaseClip e = new TextBaseClip(0, 0, getEffectCount(51));
		e.sourcePath = StorageUtil.workDir + fullName;
		e.loadThumbnail();
		textBaseEffects.add(e);
	}
	public static void addTextTitleClip(String filename) {
		String dirName = "EffectClips/TextEffect/TitleClips";
		String fullName = String.format("%s/%s.%s", dirName, filename, "eec");
		TextTitleClip e = new TextTitleClip(0, 0, getEffectCount(52));
		e.sourcePath = StorageUtil.workDir + fullName;
		e.loadThumbnail();
		textTitleEffects.add(e);
	}
	public static void addTextBalloonClip(String filename) {
		String dirName = "EffectClips/TextEffect/BalloonClips";
		String fullName = String.format("%s/%s.%s", dirName, filename, "eec");
		String dataDirName = "EffectData/TextEffect/BalloonData";
		// Like the animation clips, the data path keeps a literal "%d" slot, e.g.
		// "EffectData/TextEffect/BalloonData/A/A_%d.eed" for name "A".
		String dataName = String.format("%s/%s/%s_%s.%s", dataDirName, filename, filename, "%d", "eed");
		TextBalloonClip e = new TextBalloonClip(0, 0, getEffectCount(54));
		e.sourcePath = StorageUtil.workDir + fullName;
		e.dataPath = StorageUtil.workDir + dataName;
		e.loadThumbnail();
		textBalloonEffects.add(e);
	}
	/**
	 * News text clips are held as FadeOutEffect instances in textNewsEffects under category 53.
	 */
	public static void addTextNewsClip(String filename) {
		String dirName = "EffectClips/TextEffect/NewsClips";
		String fullName = String.format("%s/%s.%s", dirName, filename, "eec");
		String dataDirName = "EffectData/TextEffect/NewsData";
		String dataName = String.format("%s/%s.%s", dataDirName, filename, "eed");
		FadeOutEffect e = new FadeOutEffect(0, 0, getEffectCount(53));
		e.sourcePath = StorageUtil.workDir + fullName;
		e.dataPath = StorageUtil.workDir + dataName;
		e.loadThumbnail();
		textNewsEffects.add(e);
	}
	public static void addTextActionClip(String filename) {
		String dirName = "EffectClips/TextEffect/ActionClips";
		String fullName = String.format("%s/%s.%s", dirName, filename, "eec");
		String dataDirName = "EffectData/TextEffect/ActionData";
		String dataName = String.format("%s/%s.%s", dataDirName, filename, "eed");
		TextActionClip e = new TextActionClip(0, 0, getEffectCount(55));
		// The preset is set before the paths and the thumbnail load, so the clip carries the
		// current actionStyle from the start.
		e.setPreset(actionStyle);
		e.sourcePath = StorageUtil.workDir + fullName;
		e.dataPath = StorageUtil.workDir + dataName;
		e.loadThumbnail();
		textActionEffects.add(e);
	}

	/**
	 * Passes every clip in the list to RenderUtil.releaseEffect and then empties the list; a null
	 * list is ignored.
	 */
	private static void recycleList(ArrayList list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				RenderUtil.releaseEffect((EffectClip)list.get(i));
			}
			list.clear();
		}
	}

	/**
	 * Turns each scanned movie path with a known video extension into a FileMovieClip in
	 * movieClips. Returns false if the flag shows movies were already loaded; the flag is set
	 * before the loop, so a failure part way through is not retried. Needs movieFiles to be filled
	 * by loadAllClipFiles first.
	 */
	public static boolean loadMovies(boolean createThumbnail) {
		if (loadStatus != null) {
			if (loadStatus.moviesLoaded) {
				return false;
			} else {
				loadStatus.moviesLoaded = true;
			}
		}
		for (int i = 0; i < movieFiles.size(); i++) {
			String file = (String)movieFiles.get(i);
			String filename = StorageUtil.stripToFileName(file);
			boolean isSupported = isMovieFile(filename);
			if (isSupported) {
				try {
					FileMovieClip e1 = new FileMovieClip(0, 0, file);
					e1.sourcePath = file;
					e1.captionBox[0] = filename;
					// With thumbnails, a clip whose loaded duration is not above zero is released
					// instead of kept; without them, every clip with a supported extension is kept
					// unchecked.
					if (createThumbnail) {
						e1.loadThumbnail();
						if (e1.duration > 0) {
							movieClips.addTrack(e1);
						} else {
							RenderUtil.releaseEffect(e1);
						}
					} else {
						movieClips.addTrack(e1);
					}
				} catch (Exception e) {
					Logger.logError("QditorData", "loadMovies exception path=" + file + ", err=" + e.toString());
				}
			}
		}
		return true;
	}
	
	/**
	 * Builds transition effects from bundled PNGs under qditorDir, one for each entry in the
	 * string array, taking captions from that array. Returns false on a repeat call once the flag
	 * is set.
	 */
	public static boolean loadTransEffects(boolean createThumbnail, Context context) {
		if (loadStatus != null) {
			if (loadStatus.transLoaded) {
				return false;
			} else {
				loadStatus.transLoaded = true;
			}
		}
		
		String transDir = "EffectClips/TransEffect/BaseClips";
		String basePattern = transDir + "/" + "KDef_TransBase0000";
		// Dropping the last two characters of "...0000" and adding "%02d.png" gives a four-digit
		// name, e.g. k = 0 formats 1 into "KDef_TransBase0001.png" and k = 12 gives
		// "KDef_TransBase0013.png".
		String format = basePattern.substring(0, basePattern.length() - 2) + "%02d.png";

		String names[] = null;
		if (context != null) {
			names = context.getResources().getStringArray(ArrayResources.trans_effect_array);
		}
		// A null context yields no names, so the loop runs zero times and the method still returns
		// true.
		int length = (names == null) ? 0 : names.length;
		for (int k = 0; k < length; k++) {
			String filename = String.format(format, k + 1);
			try {
				// The effect index comes from AppConfig.frameIds at the same position; if that
				// array is shorter than the names, the index error is caught below and the entry
				// is logged and skipped.
				RotateEffect e = new RotateEffect(0, 0, AppConfig.frameIds[k]);
				e.sourcePath = StorageUtil.qditorDir + "/" + filename;
				e.setCaption(names[k]);
				if (createThumbnail) {
					e.loadThumbnail();
				}
				transEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadTransEffects error", e);
			}
		}
		return true;
	}
	/**
	 * Maps a category number to the current size of its list; an unknown category gives 0. The add
	 * methods rely on this to pick the next index.
	 */
	public static int getEffectCount(int category) {
		int count = 0; 
		switch (category) {
		case 41: count = imageBaseEffects.size(); break;
		case 42: count = imageFrameEffects.size(); break;
		case 43: count = imageAniEffects.size(); break;
		case 45: count = imageFilterEffects.size(); break;
		case 31: count = transEffects.size(); break;
		case 21: count = titleOpeningEffects.size(); break;
		case 22: count = titleEndingEffects.size(); break;
		case 51: count = textBaseEffects.size(); break;
		case 52: count = textTitleEffects.size(); break;
		case 53: count = textNewsEffects.size(); break;
		case 54: count = textBalloonEffects.size(); break;
		case 55: count = textActionEffects.size(); break;
		}
		return count;
	}
	/**
	 * Same pattern as the transitions: a numbered PNG per name under ImageEffect/BaseClips, with
	 * the index taken from AppConfig.effectIds[k].
	 */
	public static boolean loadImageBaseEffects(boolean createThumbnail, Context context) {
		if (loadStatus != null) {
			if (loadStatus.imageBaseLoaded) {
				return false;
			} else {
				loadStatus.imageBaseLoaded = true;
			}
		}
		String imageDir = "EffectClips/ImageEffect/BaseClips";
		String basePattern = imageDir + "/" + "KDef_ImageBase0000";
		String format = basePattern.substring(0, basePattern.length() - 2) + "%02d.png";
		String names[] = null;
		if (context != null) {
			names = context.getResources().getStringArray(ArrayResources.fx_effect_array);
		}
		int length = (names == null) ? 0 : names.length; 
		for (int k = 0; k < length; k++) {
			String filename = String.format(format, k + 1);
			try {
				// k counts from 0 here, so the file number is k + 1 and names[k] is used directly.
				BlankClip e = new BlankClip(0, 0, AppConfig.effectIds[k]);
				e.sourcePath = StorageUtil.qditorDir + "/" + filename;
				e.setCaption(names[k]);
				if (createThumbnail) {
					e.loadThumbnail();
				}
				imageBaseEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadImageBaseEffects error", e);
			}
		}
		return true;
	}
	/**
	 * Loads bundled frame clips numbered 1 to the name count, each with a PNG and an .eed data
	 * file under qditorDir. It then adds any .eec frame clips found in the work directory. Returns
	 * false on a repeat call.
	 */
	public static boolean loadImageFrameEffects(boolean createThumbnail, Context context) {
		if (loadStatus != null) {
			if (loadStatus.imageFrameLoaded) {
				return false;
			} else {
				loadStatus.imageFrameLoaded = true;
			}
		}

		String clipDir = StorageUtil.qditorDir + "/" + "EffectClips/ImageEffect/FrameClips";
		String clipPattern = "KDef_ImageFrame0000";
		// Here k counts from 1, so the PNG number equals the clip index and the caption comes from
		// names[k - 1]; for example k = 3 gives "KDef_ImageFrame0003.png" and
		// "KDef_ImageFrame0003.eed".
		String clipFormat = clipPattern.substring(0, clipPattern.length() - 2) + "%02d";
		String names[] = null;
		if (context != null) {
			names = context.getResources().getStringArray(ArrayResources.frame_effect_array);
		}
		int length = (names == null) ? 0 : names.length; 
		for (int k = 1; k <= length; k++) {
			String filename = "EffectClips/ImageEffect/FrameClips" + "/" + String.format(clipFormat, k) + ".png";
			String dataname = "EffectData/ImageEffect/FrameData" + "/" + String.format(clipFormat, k) + ".eed";
			try {
				ImageFrameClip e = new ImageFrameClip(0, 0, k);
				e.sourcePath = StorageUtil.qditorDir + "/" + filename;
				e.dataPath = StorageUtil.qditorDir + "/" + dataname;
				e.setCaption(names[k - 1]);
				if (createThumbnail) {
					e.loadThumbnail();
				}
				imageFrameEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadImageFrameEffects error", e);
			}
		}
		
		// load effects in work dir
		String workDirectory = StorageUtil.workDir;
		// Work-directory clips are found by file prefix and .eec extension; their paths are built
		// by appending straight to workDir with no "/" added.
		String workPrefix = "KDef_ImageFrame0000";
		String workClipDir = workDirectory + "EffectClips/ImageEffect/FrameClips";
		int minIndex = 1; 

		ArrayList numberedList = new ArrayList(); 
		// collectMatchingNames fills numberedList with the matching base names, which are then
		// used for both the .eec and the .eed path.
		StorageUtil.collectMatchingNames(workClipDir, workPrefix, "eec", numberedList);
		for (int k = 0; k < numberedList.size(); k++) {
			String filename = "EffectClips/ImageEffect/FrameClips" + "/" + numberedList.get(k) + ".eec";
			String dataname = "EffectData/ImageEffect/FrameData" + "/" + numberedList.get(k) + ".eed";
			try {
				// Work-directory indices start again at 1 in list order and take no caption,
				// whatever bundled clips came before them.
				ImageFrameClip e = new ImageFrameClip(0, 0, minIndex + k);
				e.sourcePath = workDirectory + filename;
				e.dataPath = workDirectory + dataname;
				if (createThumbnail) {
					e.loadThumbnail();
				}
				imageFrameEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadImageFrameEffects error", e);
			}
		}
		numberedList.clear();
		
		return true;
	}
	/**
	 * Loads bundled animation clips with a per-frame .eed path pattern and a fixed frame count per
	 * number, then adds work-directory .eec clips. Returns false on a repeat call.
	 */
	public static boolean loadImageAniEffects(boolean createThumbnail, Context context) {
		if (loadStatus != null) {
			if (loadStatus.imageAniLoaded) {
				return false;
			} else {
				loadStatus.imageAniLoaded = true;
			}
		}
		
		String filePath =  StorageUtil.qditorDir + "/" + "EffectClips/ImageEffect/AniClips"; 
		String filePattern = "KDef_ImageAni0000";
		String fileFormat = filePattern.substring(0, filePattern.length() - 2) + "%02d";
		String names[] = null;
		if (context != null) {
			names = context.getResources().getStringArray(ArrayResources.animation_effect_array);
		}
		int length = (names == null) ? 0 : names.length; 
		for (int k = 1; k <= length; k++) {
			String imageName = "EffectClips/ImageEffect/AniClips" + "/" + String.format(fileFormat, k) + ".png";
			// The "_%03d" part is joined as plain text after format runs, so the data path stays a
			// pattern, e.g.
			// "EffectData/ImageEffect/AniData/KDef_ImageAni0001/KDef_ImageAni0001_%03d.eed" for k
			// = 1.
			String folderName = "EffectData/ImageEffect/AniData" + "/" + String.format(fileFormat, k) + "/" + String.format(fileFormat, k) + "_%03d" + ".eed";
			try {
				ImageAniClip e = new ImageAniClip(0, 0, k);
				e.sourcePath = StorageUtil.qditorDir + "/" + imageName;
				e.dataPath = StorageUtil.qditorDir + "/" + folderName;
				
				// Frame counts are hard-wired for numbers 1 to 12; a clip numbered above 12 keeps
				// whatever frameCount its constructor set.
				switch (k) {
					case 1: e.frameCount = 30; break;
					case 2: e.frameCount = 20; break;
					case 3: e.frameCount = 12; break;
					case 4: e.frameCount = 11; break;
					case 5: e.frameCount = 24; break;
					case 6: e.frameCount = 26; break;
					case 7: e.frameCount = 20; break;
					case 8: e.frameCount = 7; break;
					case 9: e.frameCount = 12; break;
					case 10: e.frameCount = 10; break;
					case 11: e.frameCount = 28; break;
					case 12: e.frameCount = 25; break;
				}
				e.setCaption(names[k - 1]);
				if (createThumbnail) {
					e.loadThumbnail();
				}
				imageAniEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadImageAniEffects error", e);
			}
		}
		
		// load effects in work dir
		String workDirectory = StorageUtil.workDir;
		String workPrefix = "KDef_ImageAni0000";
		String workClipDir = workDirectory + "EffectClips/ImageEffect/AniClips";
		int minIndex = 1; 

		ArrayList numberedList = new ArrayList(); 
		StorageUtil.collectMatchingNames(workClipDir, workPrefix, "eec", numberedList);
		for (int k = 0; k < numberedList.size(); k++) {
			String imageName = "EffectClips/ImageEffect/AniClips" + "/" + numberedList.get(k) + ".eec";
			// Work-directory animation clips get the same "_%03d" data pattern, but no frameCount
			// is assigned to them here.
			String folderName = "EffectData/ImageEffect/AniData" + "/" + numberedList.get(k) + "/" + numberedList.get(k) + "_%03d" + ".eed";
			try {
				ImageAniClip e = new ImageAniClip(0, 0, minIndex + k);
				e.sourcePath = workDirectory + imageName;
				e.dataPath = workDirectory + folderName;
				if (createThumbnail) {
					e.loadThumbnail();
				}
				imageAniEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadImageAniEffects error", e);
			}
		}
		numberedList.clear();
		
		return true;
	}
	/**
	 * Loads bundled filter clips, one numbered PNG per name, with the index taken from
	 * AppConfig.transitionIds[k]; no work-directory pass and no .eed data path. Returns false on a
	 * repeat call.
	 */
	public static boolean loadImageFilterEffects(boolean createThumbnail, Context context) {
		if (loadStatus != null) {
			if (loadStatus.imageFilterLoaded) {
				return false;
			} else {
				loadStatus.imageFilterLoaded = true;
			}
		}

		// Same two-character trim as elsewhere: the format "KDef_ImageFilter00%02d" turns 1 into
		// "KDef_ImageFilter0001".
		String filterName = "KDef_ImageFilter0000".substring(0, "KDef_ImageFilter0000".length() - 2) + "%02d";
		String names[] = null;
		if (context != null) {
			names = context.getResources().getStringArray(ArrayResources.filter_effect_array);
		}
		int length = (names == null) ? 0 : names.length; 
		for (int k = 0; k < length; k++) {
			String filename = "EffectClips/ImageEffect/FilterClips" + "/" + String.format(filterName, k + 1) + ".png";
			try {
				ImageFilterClip e = new ImageFilterClip(0, 0, AppConfig.transitionIds[k]);
				e.sourcePath = StorageUtil.qditorDir + "/" + filename;
				e.setCaption(names[k]);
				if (createThumbnail) {
					e.loadThumbnail();
				}
				imageFilterEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadImageFilterEffects error", e);
			}
		}
		return true;
	}
	/**
	 * Loads the bundled base text clips as numbered PNGs under qditorDir, with indices 1 to the
	 * name count and captions from the array. Returns false on a repeat call.
	 */
	public static boolean loadStringBaseEffects(boolean createThumbnail, Context context) {
		if (loadStatus != null) {
			if (loadStatus.stringBaseLoaded) {
				return false;
			} else {
				loadStatus.stringBaseLoaded = true;
			}
		}
		
		String baseDir = "EffectClips/TextEffect/BaseClips";
		String basePattern = baseDir + "/" + "KDef_TextBase0000";
		String fmtName = basePattern.substring(0, basePattern.length() - 2) + "%02d.png";
		String names[] = null;
		if (context != null) {
			names = context.getResources().getStringArray(ArrayResources.base_effect_array);
		}
		int length = (names == null) ? 0 : names.length; 
		for (int k = 1; k <= length; k++) {
			String filename = String.format(fmtName, k);
			try {
				TextBaseClip e = new TextBaseClip(0, 0, k);
				e.sourcePath = StorageUtil.qditorDir + "/" + filename;
				e.setCaption(names[k - 1]);
				if (createThumbnail) {
					e.loadThumbnail();
				}
				textBaseEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadStringBaseEffects error", e);
			}
		}
		return true;
	}
	/**
	 * Same numbering as the base text clips, using the TitleClips folder and the title names
	 * array.
	 */
	public static boolean loadStringTitleEffects(boolean createThumbnail, Context context) {
		if (loadStatus != null) {
			if (loadStatus.stringTitleLoaded) {
				return false;
			} else {
				loadStatus.stringTitleLoaded = true;
			}
		}
		
		String titleDir = "EffectClips/TextEffect/TitleClips";
		String titlePattern = titleDir + "/" + "KDef_TextTitle0000";
		String fmtName = titlePattern.substring(0, titlePattern.length() - 2) + "%02d.png";
		String names[] = null;
		if (context != null) {
			names = context.getResources().getStringArray(ArrayResources.title_effect_array); 
		}
		int length = (names == null) ? 0 : names.length; 
		for (int k = 1; k <= length; k++) {
			String filename = String.format(fmtName, k);
			try {
				TextTitleClip e = new TextTitleClip(0, 0, k);
				e.sourcePath = StorageUtil.qditorDir + "/" + filename;
				e.setCaption(names[k - 1]);
				if (createThumbnail) {
					e.loadThumbnail();
				}
				textTitleEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadStringTitleEffects error", e);
			}
		}
		return true;
	}
	/**
	 * Loads bundled balloon text clips, each with a PNG and a data path pattern in its own
	 * numbered folder. Returns false on a repeat call.
	 */
	public static boolean loadStringBalloonEffects(boolean createThumbnail, Context context) {
		if (loadStatus != null) {
			if (loadStatus.stringBalloonLoaded) {
				return false;
			} else {
				loadStatus.stringBalloonLoaded = true;
			}
		}
		
		String baseDir = "EffectClips/TextEffect/BalloonClips";
		String basePattern = "KDef_TextBalloon0000";
		String fmtName = basePattern.substring(0, basePattern.length() - 2) + "%02d";
		String names[] = null;
		if (context != null) {
			names = context.getResources().getStringArray(ArrayResources.dialog_effect_array);
		}
		int length = (names == null) ? 0 : names.length; 
		for (int k = 1; k <= length; k++) {
			String filename = baseDir + "/" + String.format(fmtName, k) + ".png";
			// The "_%d" is joined as text after formatting, so the data path for k = 2 ends in
			// "KDef_TextBalloon0002/KDef_TextBalloon0002_%d.eed".
			String filename2 = "EffectData/TextEffect/BalloonData" + "/" + String.format(fmtName, k) + "/" + String.format(fmtName, k) + "_%d" + ".eed";
			try {
				TextBalloonClip e = new TextBalloonClip(0, 0, k);
				e.sourcePath = StorageUtil.qditorDir + "/" + filename;
				e.dataPath = StorageUtil.qditorDir + "/" + filename2;
				e.setCaption(names[k - 1]);
				if (createThumbnail) {
					e.loadThumbnail();
				}
				textBalloonEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadStringBalloonEffects error", e);
			}
		}
		return true;
	}
	/**
	 * Loads bundled news text clips, as FadeOutEffect objects with a PNG and one .eed each, then
	 * adds work-directory .eec clips found by prefix. Returns false on a repeat call.
	 */
	public static boolean loadStringNewsEffects(boolean createThumbnail, Context context) {
		if (loadStatus != null) {
			if (loadStatus.stringNewsLoaded) {
				return false;
			} else {
				loadStatus.stringNewsLoaded = true;
			}
		}
		
		String newsDir = "EffectClips/TextEffect/NewsClips";
		String newsPattern = "KDef_TextNews0000";
		String fmtName = newsPattern.substring(0, newsPattern.length() - 2) + "%02d";
		String jsonFile = "EffectData/TextEffect/NewsData";
		String names[] = null;
		if (context != null) {
			names = context.getResources().getStringArray(ArrayResources.news_effect_array);
		}
		int length = (names == null) ? 0 : names.length; 
		for (int k = 1; k <= length; k++) {
			String filename = newsDir + "/" + String.format(fmtName, k) + ".png";
			String filename2 = jsonFile + "/" + String.format(fmtName, k) + ".eed";
			try {
				FadeOutEffect e = new FadeOutEffect(0, 0, k);
				e.sourcePath = StorageUtil.qditorDir + "/" + filename;
				e.dataPath = StorageUtil.qditorDir + "/" + filename2;
				e.setCaption(names[k - 1]);
				if (createThumbnail) {
					e.loadThumbnail();
				}
				textNewsEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadStringNewsEffects exception path=" + filename + ", error=" + e.toString());
			}
		}
		
		
		// load effects in work dir
		String workDirectory = StorageUtil.workDir;
		String workPrefix = "KDef_TextNews0000";
		String workNewsDir = workDirectory + "EffectClips/TextEffect/NewsClips";
		int minIndex = 1; 

		ArrayList numberedList = new ArrayList(); 
		// The work-directory pass reuses newsDir and the data folder, joined straight to workDir;
		// its indices start again at 1.
		StorageUtil.collectMatchingNames(workNewsDir, workPrefix, "eec", numberedList);
		for (int k = 0; k < numberedList.size(); k++) {
			String filename = newsDir + "/" + numberedList.get(k) + ".eec";
			String filename2 = jsonFile + "/" + numberedList.get(k) + ".eed";
			try {
				FadeOutEffect e = new FadeOutEffect(0, 0, minIndex + k);
				e.sourcePath = workDirectory + filename;
				e.dataPath = workDirectory + filename2;
				if (createThumbnail) {
					e.loadThumbnail();
				}
				textNewsEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadStringNewsEffects2 error", e);
			}
		}
		numberedList.clear();
		
		return true;
	}
	/**
	 * Loads bundled text action clips, then work-directory .eec ones, giving each the current
	 * actionStyle preset before its paths and thumbnail. Returns false on a repeat call.
	 */
	public static boolean loadStringActionEffects(boolean createThumbnail, Context context) {
		if (loadStatus != null) {
			if (loadStatus.stringActionLoaded) {
				return false;
			} else {
				loadStatus.stringActionLoaded = true;
			}
		}
		String actionDir = "EffectClips/TextEffect/ActionClips";
		String actionPattern = "KDef_TextAction0000";
		String fmtName = actionPattern.substring(0, actionPattern.length() - 2) + "%02d";
		String names[] = null;
		if (context != null) {
			names = context.getResources().getStringArray(ArrayResources.sticker_effect_array);
		}
		int length = (names == null) ? 0 : names.length;
		for (int k = 1; k <= length; k++) {
			String filename = actionDir + "/" + String.format(fmtName, k) + ".png";
			String filename3 = "EffectData/TextEffect/ActionData" + "/" + String.format(fmtName, k) + ".eed";
			try {
				TextActionClip e = new TextActionClip(0, 0, k);
				e.setPreset(actionStyle);
				e.sourcePath = StorageUtil.qditorDir + "/" + filename;
				e.dataPath = StorageUtil.qditorDir + "/" + filename3;
				e.setCaption(names[k - 1]);
				if (createThumbnail) {
					e.loadThumbnail();
				}
				textActionEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadStringActionEffects error", e);
			}
		}

		// load effects in work dir
		String workDirectory = StorageUtil.workDir;
		String workPrefix = "KDef_TextAction0000";
		String workActionDir = workDirectory + "EffectClips/TextEffect/ActionClips";
		int minIndex = 1; 

		ArrayList numberedList = new ArrayList(); 
		// Work-directory action clips get the same preset and indices counted from 1, but no
		// caption.
		StorageUtil.collectMatchingNames(workActionDir, workPrefix, "eec", numberedList);
		for (int k = 0; k < numberedList.size(); k++) {
			String filename = actionDir + "/" + numberedList.get(k) + ".eec";
			String filename3 = "EffectData/TextEffect/ActionData" + "/" + numberedList.get(k) + ".eed";
			try {
				TextActionClip e = new TextActionClip(0, 0, minIndex + k);
				e.setPreset(actionStyle);
				e.sourcePath = workDirectory + filename;
				e.dataPath = workDirectory + filename3;
				if (createThumbnail) {
					e.loadThumbnail();
				}
				textActionEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadStringActionEffects error", e);
			}
		}
		numberedList.clear();
		
		return true;
	}
	
	/**
	 * Turns scanned image paths into PhotoClips and keeps only those that pass a check; rejected
	 * clips are released. Returns false on a repeat call and needs photoFiles from
	 * loadAllClipFiles.
	 */
	public static boolean loadPhotos(boolean createThumbnail) {
		if (loadStatus != null) {
			if (loadStatus.photosLoaded) {
				return false;
			} else {
				loadStatus.photosLoaded = true;
			}
		}
		for (int i = 0; i < photoFiles.size(); i++) {
			String path = (String)photoFiles.get(i);
			try {
				PhotoClip p = new PhotoClip(0, 0, path);
				boolean accepted = false;
				// With thumbnails, acceptance is whatever thumbReady reports after loading; in
				// that case the extension is not checked.
				if (createThumbnail) {
					p.loadThumbnail();
					accepted = p.thumbReady;
				} else if (isPhotoFile(path)) {
					File file = new File(path);
					// The cache key hashes path, modified time and size together, so a change to
					// any of them yields a different thumbnail folder and file name.
					int key = (path + file.lastModified() + file.length()).hashCode();
					String thbPath = StorageUtil.workDir + "Thumbnail" + "/" + 
							key + "/" + "p" + key + ".thb";
					File thbFile = new File(thbPath);
					// If the source or its cached thumbnail is missing, the image is not taken on
					// trust and falls through to a decode check.
					accepted = file.exists() && thbFile.exists();
					if (!accepted) {
						// only read the image bounds to check that it decodes
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(path, opt);
						
						// A bounds-only decode that fails leaves the outputs at zero or below, so
						// such a file is rejected.
						accepted = opt.outWidth > 0 && opt.outHeight > 0;
					}
				}
				if (accepted) {
					photoClips.add(p);
				} else {
					RenderUtil.releaseEffect(p);
				}
			} catch (Exception e) {
				Logger.logError("QditorData", "loadPhotos exception path=" + path + ",err=" + e.toString());
			}
		}
		return true;
	}
	/**
	 * Turns scanned audio paths with a known audio extension into FileBgmClips in audioClips. With
	 * thumbnails, a clip is kept only if loadAudio leaves a positive duration. Returns false on a
	 * repeat call and needs audioFiles from loadAllClipFiles.
	 */
	public static boolean loadAudio(boolean createThumbnail) {
		if (loadStatus != null) {
			if (loadStatus.audioLoaded) {
				return false;
			} else {
				loadStatus.audioLoaded = true;
			}
		}
		for (int i = 0; i < audioFiles.size(); i++) {
			String file = (String)audioFiles.get(i);
			String filename = StorageUtil.stripToFileName(file);
			boolean isSupported = isAudioFile(filename);
			if (isSupported) {
				try {
					FileBgmClip e1 = new FileBgmClip(0, 0, file);
					e1.sourcePath = file;
					e1.captionBox[0] = filename;
					if (createThumbnail) {
						e1.loadAudio(createThumbnail);
						if (e1.duration > 0) {
							audioClips.addTrack(e1);
						} else {
							RenderUtil.releaseEffect(e1);
						}
					} else {
						audioClips.addTrack(e1);
					}
				} catch (Exception e) {
					Logger.logError("QditorData", "loadAudio exception err=" + e.toString());
				}
			}
		}
		return true;
	}
	

	 /**
	  * The extension checks lower-case the name and test it against the matching AppConfig suffix
	  * array; null gives false.
	  */
	 private static boolean isMovieFile(String file) {
		 if (file == null) {
			 return false;
		 }
		 
		 String fname = file.toLowerCase();
		 for (int i = 0; i < AppConfig.videoExtensions.length; i++) {
			 if (fname.endsWith(AppConfig.videoExtensions[i])) {
				 return true;
			 }
		 }
		 return false;
	 }
	 
	 private static boolean isPhotoFile(String file) {
		 if (file == null) {
			 return false;
		 }
		 
		 String fname = file.toLowerCase();
		 for (int i = 0; i < AppConfig.imageExtensions.length; i++) {
			 if (fname.endsWith(AppConfig.imageExtensions[i])) {
				 return true;
			 }
		 }
		 return false;
	 }
	 
	 private static boolean isAudioFile(String file) {
		 if (file == null) {
			 return false;
		 }
		 
		 String fname = file.toLowerCase();
		 for (int i = 0; i < AppConfig.audioExtensions.length; i++) {
			 if (fname.endsWith(AppConfig.audioExtensions[i])) {
				 return true;
			 }
		 }
		 return false;
	 }
	 
	 /**
	  * Builds the font name to path map once; later calls do nothing until freeData nulls the map.
	  * It scans the system font folder and then a "font" folder under each storage path from the
	  * environment, or "/fonts" when a variable is unset.
	  */
	 public static void initFontNames(Context context) {
		 if (fontPaths == null) {
			 Logger.logWarning("QditorData", "initFontNames s");
			 fontPaths = new HashMap();
			
			// read font list
			String dir1 = System.getenv("EXTERNAL_STORAGE");
			if (dir1 != null) {
				dir1 += File.separator + "font";
			} else {
				dir1 = "/fonts";
			}
			String dir2 = System.getenv("SECONDARY_STORAGE");
			if (dir2 != null) {
				dir2 += File.separator + "font";
			} else {
				dir2 = "/fonts";
			}
			// Folders are scanned in this order, and put overwrites on a repeated name, so a font
			// found later in the list wins over one of the same name found earlier.
			String fonts[] = new String[]{"/system/fonts", dir1, dir2 };
			int lang = getSystemLanguageCode(context);
			FontNameReader reader = new FontNameReader(lang);
			for (String fontDir : fonts) {
				File fd = new File(fontDir);
				if (!fd.exists()) continue;
				File[] fileList = fd.listFiles();
				if (fileList == null) continue;
				for (File f : fileList) {
					if (f.isDirectory()) continue;
					String path = f.getAbsolutePath();
					String fname = f.getName();
					// Only files whose path ends in lower-case ".ttf" are read; names with
					// "Clock", "-", "_" or "DroidSansFallback" in them are skipped.
					if (!path.endsWith(".ttf")) continue;
					if (fname.contains("Clock")) continue;
					if (fname.contains("-")) continue;
					if (fname.contains("_")) continue;
					if (fname.contains("DroidSansFallback")) continue;
					// A font the reader cannot parse is skipped silently, and a null name is not
					// stored.
					try {
						String tfName = reader.readFontName(f); 
						if (tfName == null) continue;
						fontPaths.put(tfName, path);
					} catch (Exception e) {}
				}
			}
			Logger.logWarning("QditorData", "initFontNames e");
		 }
	 }
	 
	 /**
	  * Chooses the numeric language code passed to FontNameReader from the app's current locale.
	  * Locale.equals compares the whole locale, so "ko" and "ko_KR" both match, while a locale
	  * such as "de_AT" matches neither German entry and gets the default code.
	  */
	 private static int getSystemLanguageCode(Context context) {
			int rc = 0x0409;
			Locale locale = context.getResources().getConfiguration().locale;
			if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
				rc = 0x0412;
			} else if (locale.equals(Locale.GERMAN) || locale.equals(Locale.GERMANY)) {
				rc = 0x0407;
			} else if (locale.equals(Locale.FRANCE) || locale.equals(Locale.FRENCH)) {
				rc = 0x040c;
			} else if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
				rc = 0x0411;
			} else if (locale.equals(Locale.TAIWAN) || locale.equals(Locale.TRADITIONAL_CHINESE)) {
				rc = 0x0404;
			} else if (locale.equals(Locale.CHINA) || locale.equals(Locale.SIMPLIFIED_CHINESE) || locale.equals(Locale.PRC)) {
				rc = 0x0804;
			} else {
				rc = 0x0409;
			}
			return rc;
	}
	 
	/**
	 * Returns the stored path for a font name, or "" when the map is not built or the name is
	 * unknown; it never returns null.
	 */
	public static String getFontPath(String name) {
		 if (fontPaths == null) {
			 return "";
		 } else {
			 String path = (String)fontPaths.get(name);
			 if (path != null) {
				 return path;
			 } else {
				 return "";
			 }
		 }
	}
	
	/**
	 * Empties and drops the file clip lists; only the photos go through recycleList, while the two
	 * track lists are cleared by their own clear method.
	 */
	private static void removeFileClips() {
		Logger.logWarning("QditorData", "RemoveFileClips s");
		movieClips.clear();
		movieClips = null;
		audioClips.clear();
		audioClips = null;
		recycleList(photoClips);
		photoClips = null;
		Logger.logWarning("QditorData", "RemoveFileClips e");
	}
	
	/**
	 * Releases every clip in all twelve effect lists and then nulls each list, so the add and load
	 * methods need initData again before further use.
	 */
	private static void removeEffectClips() {
		Logger.logWarning("QditorData", "RemoveEffectClips s");
		recycleList(transEffects);
		transEffects = null;
		recycleList(imageBaseEffects);
		imageBaseEffects = null;
		recycleList(imageFrameEffects);
		imageFrameEffects = null;
		recycleList(imageAniEffects);
		imageAniEffects = null;
		recycleList(imageFilterEffects);
		imageFilterEffects = null;
		recycleList(textBaseEffects);
		textBaseEffects = null;
		recycleList(textTitleEffects);
		textTitleEffects = null;
		recycleList(textNewsEffects);
		textNewsEffects = null;
		recycleList(textBalloonEffects);
		textBalloonEffects = null;
		recycleList(textActionEffects);
		textActionEffects = null;
		recycleList(titleOpeningEffects);
		titleOpeningEffects = null;
		recycleList(titleEndingEffects);
		titleEndingEffects = null;
		Logger.logWarning("QditorData", "RemoveEffectClips e");
	}
	/**
	 * Loads all twelve effect categories with thumbnails in a fixed order. Each category is still
	 * guarded by its own flag, so a second call before reset reloads nothing.
	 */
	public static void loadEffectClips(Context c) {
		Logger.logWarning("QditorData", "loadEffectClips s");
		loadTransEffects(true, c); // 1
		loadImageBaseEffects(true, c); // 2
		loadImageFrameEffects(true, c); // 3
		loadImageAniEffects(true, c); // 4
		loadImageFilterEffects(true, c); // 5
		loadStringActionEffects(true, c); // 6
		loadStringBaseEffects(true, c); // 7
		loadStringBalloonEffects(true, c); // 8
		loadStringNewsEffects(true, c); // 9
		loadStringTitleEffects(true, c); //10
		loadTitleOpeningEffects(true, c);
		loadTitleEndingEffects(true, c);
		Logger.logWarning("QditorData", "loadEffectClips e");
	}
	/**
	 * Clears the undo history if one exists; the manager object itself is kept.
	 */
	public static void releaseManager() {
		if (effectManager != null) {
			effectManager.clear();
		}
	}
	/**
	 * Loads the file-based clips without thumbnails; each call only has an effect if that
	 * category's flag is still unset.
	 */
	public static void reloadWithoutPreview() {
		QditorData.loadMovies(false);
		QditorData.loadPhotos(false);
		QditorData.loadAudio(false);
	}
	/**
	 * Shows a short toast made of the given name followed by the "resource does not exist" string;
	 * it does nothing if no context was stored by initData.
	 */
	public static void showResourceMissing(String name) {
		if (appContext != null) {
			String resName = appContext.getString(ResourceIds.msg_resource_noexist);
			String info = name + " " + resName;
			Toast toast = Toast.makeText(appContext, info, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**
	 * Loads bundled opening title clips as numbered PNGs with indices 1 to the name count and
	 * captions from the array. Returns false on a repeat call.
	 */
	public static boolean loadTitleOpeningEffects(boolean createThumbnail, Context context) {
		if (loadStatus != null) {
			if (loadStatus.titleOpeningLoaded) {
				return false;
			} else {
				loadStatus.titleOpeningLoaded = true;
			}
		}

		String basePath = "EffectClips/TitleEffect/OpeningClips";
		// The format is built in one step; for example k = 4 gives
		// "EffectClips/TitleEffect/OpeningClips/KDef_TitleOpening0004.png".
		String baseFormat = basePath + "/" + "KDef_TitleOpening0000".substring(0, "KDef_TitleOpening0000".length() - 2) + "%02d" + ".png";
		String names[] = null;
		if (context != null) {
			names = context.getResources().getStringArray(ArrayResources.opening_effect_array);
		}
		int length = (names == null) ? 0 : names.length; 
		for (int k = 1; k <= length; k++) {
			String filename = String.format(baseFormat, k);
			try {
				TitleOpeningClip e = new TitleOpeningClip(0, 0, k);
				e.sourcePath = StorageUtil.qditorDir + "/" + filename;
				e.setCaption(names[k - 1]);
				if (createThumbnail) {
					e.loadThumbnail();
				}
				titleOpeningEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadTitleOpeningEffects exception path=" + filename + ", error=" + e.toString());
			}
		}
		return true;
	}
	/**
	 * Mirrors the opening loader for ending titles, using the EndingClips folder and the ending
	 * names array.
	 */
	public static boolean loadTitleEndingEffects(boolean createThumbnail, Context context) {
		if (loadStatus != null) {
			if (loadStatus.titleEndingLoaded) {
				return false;
			} else {
				loadStatus.titleEndingLoaded = true;
			}
		}

		String basePath = "EffectClips/TitleEffect/EndingClips";
		String baseFormat = basePath + "/" + "KDef_TitleEnding0000".substring(0, "KDef_TitleEnding0000".length() - 2) + "%02d" + ".png";
		String names[] = null;
		if (context != null) {
			names = context.getResources().getStringArray(ArrayResources.ending_effect_array);
		}
		
		int length = (names == null) ? 0 : names.length; 
		for (int k = 1; k <= length; k++) {
			String filename = String.format(baseFormat, k);
			try {
				TitleEndingClip e = new TitleEndingClip(0, 0, k);
				e.sourcePath = StorageUtil.qditorDir + "/" + filename;
				e.setCaption(names[k - 1]);
				if (createThumbnail) {
					e.loadThumbnail();
				}
				titleEndingEffects.add(e);
			} catch (Exception e) {
				Logger.logError("QditorData", "loadTitleEndingEffects exception path=" + filename + ", error=" + e.toString());
			}
		}
		return true;
	}
	
}
