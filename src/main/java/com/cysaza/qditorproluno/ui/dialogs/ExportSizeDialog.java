/*
 * Lets the user choose an output path and resolution for the current project, then drives the
 * export and its progress display. The export button leads to checkAndExport, which refuses a path
 * that a type-11 clip on the first track reads from and resolves media-store and existing-file
 * conflicts. It then calls saveToMediaStore, which registers the path and calls startExport.
 * Progress and finish reports go through updateProgress and onExportFinished, which post to an
 * ExportHandler. The listener classes read and set exporting, callback, exportPath and the size
 * fields directly.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysaza.qditorproluno.ArrayResources;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.core.model.BmpInfoHeader;
import com.cysaza.qditorproluno.core.model.Clip;
import com.cysaza.qditorproluno.core.model.Project;
import com.cysaza.qditorproluno.core.model.TrackInfo;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.player.CPlayer;
import com.cysaza.qditorproluno.ui.activities.EditActivity;

import java.io.File;
import java.util.ArrayList;

public class ExportSizeDialog extends BaseDialog {
	
	/**
	 * Full output path; the save-path picker replaces it, and the media-store lookup and overwrite
	 * check use its current value.
	 */
	String exportPath;
	TextView	savePathView;
	ArrayList resolutions;
	int resolutionIndex;
	TextView resolutionView;
	private Handler handler;
	ProgressBar progressBar;
	private ImageButton exportButton;
	private View resolutionButton;
	private View savePathButton;
	/**
	 * True between startExport and stopExport; the finish button and back key use it to decide
	 * whether to stop the export first.
	 */
	boolean exporting;
	/**
	 * Total timeline length in ms, set at export start; the handler divides progress by it.
	 */
	int duration = 0;
	/**
	 * Defaults to 640x480, matching resolution index 2; startExport rounds both to multiples of 32
	 * and may recompute height.
	 */
	int width = 0;
	int height = 0;
	String extension = "mp4";
	/**
	 * Optional; error and dismissal reports clear it afterwards so it hears each of them at most
	 * once.
	 */
	ExportCallback callback = null;
	public boolean notifyEditor = false;
	/**
	 * The constructing context, cast to Activity for window flags and, by the handler, to
	 * EditActivity or PlayerActivity.
	 */
	Context context2;
	
	/**
	 * Without a callback, the trial checks on the export button show their own message dialogs
	 * instead.
	 */
	public ExportSizeDialog(Context context, String path, boolean notifyTimeline) {
        super(context);
        context2 = context;
        exportPath = path;
        notifyEditor = notifyTimeline;
        initViews();
	}
	
	public ExportSizeDialog(Context context, String path, boolean notifyTimeline, ExportCallback cbk) {
        super(context);
        context2 = context;
        exportPath = path;
        notifyEditor = notifyTimeline;
        callback = cbk;
        initViews();
	}

	/**
	 * The MediaStore row is inserted before the export starts, so it points at a file not yet
	 * written. onSaved fires after startExport returns, unless the export could not start.
	 */
	void saveToMediaStore(String p)
	{
		ContentValues valuesvideos;
        valuesvideos = new ContentValues();
        valuesvideos.put( MediaStore.Video.Media.DATA, p );
        // The uri of the inserted row is not kept; later lookups find rows by their DATA path.
        context.getContentResolver().insert( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, valuesvideos);
        startExport();
        if(callback != null)
        {
        	callback.onSaved();
        }
	}

	final String getNameFromPath(String p)
	{
		//get name without extension
		int slash = p.lastIndexOf("/");
		// The slash index found in p is applied to exportPath, so callers pass the displayed path,
		// which equals exportPath. "/sdcard/out/clip.mp4" gives "clip". The name must contain
		// ".mp4"; otherwise dot is -1 and substring throws.
		String name = exportPath.substring(slash + 1, p.length());
		int dot = name.lastIndexOf(".mp4");
		return name.substring(0, dot);
	}
	
	private void initViews()
	{
		// Starts false so the finish button and back key do not try to stop an export that never
		// ran.
		exporting = false;
		
		setContentView(Layouts.dialog_exportsize);
		initProgress();
		initControls();
		initHandler();
	}
	
	private void initProgress()
	{
		progressBar = (ProgressBar) findViewById(ViewIds.progressSaving);
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	private void initControls()
	{
		ImageButton finishButton = (ImageButton) findViewById(ViewIds.btn_finish);
		finishButton.setOnClickListener(new FinishClickListener(this));
		
		exportButton = (ImageButton) findViewById(ViewIds.btn_export_ok);
		exportButton.setOnClickListener(new ExportOkClickListener(this));
		
		savePathView = (TextView) findViewById(ViewIds.txtSavePath);
		savePathView.setText(exportPath);
		savePathView.setSelected(true); //started scrolling text
		
		savePathButton = findViewById(ViewIds.btnSavePath);
		savePathButton.setOnClickListener(new SavePathClickListener(this));
		
		//get list of resolutions from resources
		String[] resStrings = getContext().getResources().getStringArray(ArrayResources.resolution_array);
		//convert      
		resolutions = new ArrayList(resStrings.length);
		for(String item : resStrings)
			resolutions.add(item);
		resolutionIndex = 2; // the default resolution
		
		resolutionView = (TextView) findViewById(ViewIds.txtSaveResolution);
	    resolutionView.setText(resStrings[resolutionIndex]);
	    // Must match index 2 of the table in ResolutionSelectListener, since only a spinner pick
	    // changes these.
	    width = 640; height = 480;
		//second button
		resolutionButton = findViewById(ViewIds.btnSaveResolution);
		resolutionButton.setOnClickListener(new ResolutionClickListener(this));
	}
	
	final void checkAndExport()
    {
    	Logger.logWarning("ExportSizeDlg", "OverWriteExportFile, exportPath=" 
    			+ exportPath);
    	ArrayList effectClipArray = QditorApplication.dataManager.tracks[0].clips;
        int effectClipLength = effectClipArray.size();
        boolean usingExportFile = false;
        // Compares paths case-insensitively, and casts every clip on the first track to
        // EffectClip.
        for(int j=0;j<effectClipLength;j++)
        {
            EffectClip clip = (EffectClip) effectClipArray.get(j);
            if(clip.type == 11 
            		&& clip.sourcePath.equalsIgnoreCase(exportPath))
            {
                usingExportFile = true;
                break;
            }
        }
        if(usingExportFile)
        {
        	MessageDialog msg = new MessageDialog(context2,
            		ResourceIds.msg_export_usedfile);
        	msg.show();
            return;
        }

		final String idColumn[] = new String[]{"_id"};
		long exportFileId = -1;
		File exportFile = new File(exportPath);
		boolean inMediaStore = false;

		// Looks up any media-store row whose DATA column equals the path and keeps the first row's
		// id.
		Cursor mediaCursor = context2.getContentResolver().query(
									MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									idColumn, MediaStore.Video.Media.DATA +" = ?",
									new String[] { exportPath }, null);

		if (mediaCursor != null && mediaCursor.moveToFirst())
		{
			exportFileId = mediaCursor.getLong(
									mediaCursor.getColumnIndex(
											idColumn[0]));
			inMediaStore = true;
		}
		if (mediaCursor != null)
		{
			mediaCursor.close();
		}

		//set up export
		if(exportFile.exists())
		{
			ConfirmDialog dlg = new ConfirmDialog(context2, 
					ResourceIds.question_delete_file,
							new ExportOverwriteCallback(this, inMediaStore, idColumn, exportFileId));
			dlg.show();
		}
		else
		{
			if(inMediaStore)
			{
				context2.getContentResolver().delete(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						idColumn[0] + "=" + exportFileId, null);
			}
			saveToMediaStore(exportPath);
		}
		
    }
	
	private void initHandler()
	{
		 handler = new ExportHandler(this);
	}
	
	public void startExport()
	{
		Project project = QditorApplication.cPlayer.getExportParams();
		Clip clip = project.track.clip;
		TrackInfo audioInfo = project.timeline.info;
		
		// Rounds width down to a multiple of 32: 720 becomes 704, 400 becomes 384, and 1280 stays.
		width = ((width>>5)<<5);
		if(width < 1280)
		{			
			// Below 1280, height follows the preview aspect ratio rather than the picked height,
			// then rounds down to 32. With a 4:3 preview, width 640 gives 640*3/4 = 480, which
			// stays 480.
			height = ((width*AppConfig.previewHeight/AppConfig.previewWidth)>>5)<<5;
		}
		else
		{					
			height = ((height>>5)<<5);
		}
		
		// The player's current work is stopped before it is switched to the output size.
		QditorApplication.cPlayer.stopAll();
		QditorApplication.cPlayer.setupOutputFormat(width, height);
		
		//save bitmap size first
		project.name = extension;
		project.description = exportPath;
		clip.bitmapInfo.width = width;
		clip.bitmapInfo.height = height;
		clip.bitmapInfo.size = BmpInfoHeader.headerSize();
        clip.bitmapInfo.bitCount = 32;
        clip.bitmapInfo.planes = 1;	               
        
        //use design width/height
        clip.bitmapInfo.width = RenderUtil.designWidth;
        clip.bitmapInfo.height = RenderUtil.designHeight;
        clip.bitmapInfo.imageSize    = (clip.bitmapInfo.width * clip.bitmapInfo.height
                                            * clip.bitmapInfo.bitCount) >> 3;

        clip.sourceRange.width = clip.targetRange.width = 
        		RenderUtil.designWidth;
        clip.sourceRange.height = clip.targetRange.height = 
        		RenderUtil.designHeight;
        
		// Fixed 16-bit stereo audio at 44100 Hz: blockAlign is 16*2/8 = 4 bytes, and byteRate is
		// 44100*4 = 176400.
		audioInfo.format	= 0;
		audioInfo.sampleSize = 16; //16bit
		audioInfo.channels		= 2; //stereo
		audioInfo.sampleRate = 44100;
		audioInfo.blockAlign   = (short)(audioInfo.sampleSize*audioInfo.channels/8);
		audioInfo.byteRate = audioInfo.sampleRate*audioInfo.blockAlign;
		duration = (int) (QditorApplication.dataManager.getTotalDuration());
		
    	QditorApplication.cPlayer.setUiHandler(ExportSizeDialog.this);
    	QditorApplication.cPlayer.stop();
    	if(EditActivity.instance != null)
    		EditActivity.instance.setPlaybackProgress(duration);
    	
    	// Locks the UI for the export: three buttons disabled, back handling made non-cancelable
    	// and the window kept awake. stopExport reverses each of these.
    	exporting = true;
    	exportButton.setEnabled(false);
    	resolutionButton.setEnabled(false);
    	savePathButton.setEnabled(false);
    	setCancelable(false);//ignore back button while exporting
    	progressBar.setVisibility(View.VISIBLE);    			        			        	        	  
     	((Activity) context2).getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD );
		
    	// A negative return means the export did not start, so the dialog is restored, closed and
    	// the callback told of dismissal. saveToMediaStore then skips onSaved because the callback
    	// is now null.
    	if(QditorApplication.cPlayer.startExport(
    			QditorApplication.dataManager, project)<0)
    	{
    		stopExport();
    		cancel();
    		if(callback != null)
    		{
    			callback.onDismissed();
    			callback = null;
    		}
    	}		
	}

	public void updateProgress(int curTime)
	{
		// Posting through the handler moves the progress update onto the thread that created the
		// handler.
		Message msg = handler.obtainMessage();
		msg.what = 7;
		msg.arg1 = curTime;
		handler.sendMessage(msg);
	}

    public void onExportFinished(boolean result)
    {
    	Message msg = handler.obtainMessage();
    	msg.what = 10;
        // The handler reads 1 as success, which sets the bar to full and allows the editor notice.
        msg.arg1 = result ? 1 : 0;
        handler.sendMessage(msg);
    }

    public void stopExport()
    {                       
    	// Switches the player back to preview size and playback, waits briefly around the seek and
    	// the busy-indicator hide, and swallows any exception they throw. It then undoes every UI
    	// lock that startExport set.
    	QditorApplication.cPlayer.stopAll();
		QditorApplication.cPlayer.setupOutputFormat(AppConfig.previewWidth, AppConfig.previewHeight);
		QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);
		try {	
			QditorApplication.cPlayer.seekToTimelineScroll();
			Thread.sleep(100);
			CPlayer.hideBusy();  
		    Thread.sleep(100);
		} catch (Exception e) {
		}
                   
    	((Activity) context2).getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD );
    	
    	exporting = false;
        exportButton.setEnabled(true);
        resolutionButton.setEnabled(true);
        savePathButton.setEnabled(true);
        setCancelable(true);
        progressBar.setVisibility(View.INVISIBLE);
    }
    
	@Override
	public void onBackPressed() {
		if(exporting)
		{
			// stopExport restores cancelability before the default back handling runs.
			stopExport();
		}
		if(callback != null)
		{
			callback.onDismissed();
			callback = null;
		}
		super.onBackPressed();
	}
}
