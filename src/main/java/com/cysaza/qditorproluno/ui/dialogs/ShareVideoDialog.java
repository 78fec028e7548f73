/*
 * Shows a preview of an exported video with play/pause, a seek bar and a running time label, plus
 * back, share and upload actions. Playback is wired through three helper objects that all read and
 * write this dialog's package-private fields. SharePreparedListener records the duration and
 * auto-starts, and ShareProgressHandler repeats message 2 every 100 ms to refresh the label and
 * bar. ShareCompletionListener rewinds and resets at the end. Every path that pauses or leaves the
 * dialog removes message 2 to end that loop. The share action hands the file to one external
 * package, and the upload action replaces this dialog with UploadDialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.model.UploadInfo;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;
import com.cysaza.qditorproluno.ui.widgets.RatioFrameLayout;
import com.cysaza.qditorproluno.ui.widgets.StrokeTextView;
import com.cysaza.qditorproluno.ui.widgets.VideoView;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ShareVideoDialog extends BaseDialog
        implements
        android.view.View.OnClickListener,
        android.widget.SeekBar.OnSeekBarChangeListener {

    VideoView videoView;
    MySeekBar seekBar;
    StrokeTextView timeText;
    Handler handler;
    /**
     * Equals the literal 2 that the handler switches on and that every removeMessages call uses.
     */
    private final int progressMessageId = 2;
    private String coverPath;
    private String videoPath;
    private UploadInfo videoInfo;
    Context context;
    /**
     * Only the value 1 changes anything: it sets the preview frame's ratio in initViews.
     */
    private int layoutMode;
    /**
     * Milliseconds; 1000 is only used until onPrepared stores the real duration.
     */
    int duration = 1000;

    private void createHandler() {
        handler = new ShareProgressHandler(this);

    }

    private void setupPlayer() {
        try {
            // Listeners are registered before setVideoPath so they are in place when preparation
            // and playback finish; any exception is shown as a long toast.
            videoView.setOnCompletionListener(new ShareCompletionListener(this));
            videoView.setOnPreparedListener(new SharePreparedListener(this));
            videoView.setVideoPath(videoPath);
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    // Formats a time as "mm:ss"; flag means the value is in milliseconds, otherwise seconds.
    public static String formatTime(int i, boolean flag) {
        int j = 0;
        int k = 0;
        if (flag)
            k = i / 1000;
        if (!flag)
            k = i;
        // Example with the milliseconds flag: 65000 becomes 65 seconds, then 1 minute and 5
        // seconds, returned as "01:05".
        if (k >= 60) {
            j = k / 60;
            k %= 60;
        }

        StringBuilder stringbuilder = new StringBuilder();
        // Minutes are not wrapped into hours, so 3725000 ms gives "62:05".
        if (j < 10)
            stringbuilder.append("0" + j);
        else
            stringbuilder.append(j);
        stringbuilder.append(":");
        if (k < 10)
            stringbuilder.append("0" + k);
        else
            stringbuilder.append(k);
        return stringbuilder.toString();
    }

    private void startPlayback() {
        try {
            // The tick is queued before start, so the label begins refreshing immediately;
            // exceptions here are swallowed.
            handler.sendEmptyMessage(progressMessageId);
            if (videoView != null)
                videoView.start();
        } catch (Exception exception) {
        }
    }

    private void pausePlayback() {
        if (videoView != null && videoView.isPlaying())
            videoView.pause();
    }

    /**
     * Needs the content view already set, since every lookup below goes through findViewById on
     * the dialog.
     */
    private void initViews() {
        createHandler();
        timeText = (StrokeTextView) findViewById(ViewIds.play_total_time);
        videoView = (VideoView) findViewById(ViewIds.play_view);
        findViewById(ViewIds.videoevent).setOnClickListener(this);
        if (layoutMode == 1) {
            RatioFrameLayout ratioframelayout = (RatioFrameLayout) findViewById(ViewIds.surface_frame);
            // Values of actionStyle other than 0, 1 and 2 leave the frame's ratio as the layout
            // defines it.
            switch (QditorData.actionStyle) {
                case 0:
                    ratioframelayout.setRatio(0.75F);
                    break;

                case 1:
                    ratioframelayout.setRatio(0.6666667F);
                    break;

                case 2:
                    ratioframelayout.setRatio(0.5625F);
                    break;
            }
        }
        findViewById(ViewIds.btnBack).setOnClickListener(this);
        findViewById(ViewIds.btnWeixin).setOnClickListener(this);
        findViewById(ViewIds.btnUpload).setOnClickListener(this);
        findViewById(ViewIds.start_preview).setOnClickListener(this);
        seekBar = (MySeekBar) findViewById(ViewIds.video_seekbar);
        seekBar.setDrawables(
                DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        seekBar.setMax(100);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(this);
        // Runs last because it needs videoView already bound.
        setupPlayer();
    }

    private void shareToWeixin() {
        // If the package is missing, the user only gets a toast and playback is left untouched.
        if (!isWeixinInstalled(context)) {
            Toast.makeText(context, ResourceIds.weixin_not_install,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        pausePlayback();
        if (handler.hasMessages(2))
            handler.removeMessages(2);
        // Only used to list activities that accept a video send; a fresh intent is built for the
        // matched target.
        android.content.Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        List list = context.getPackageManager().queryIntentActivities(intent,
                0);
        if (list.isEmpty())
            return;
        ActivityInfo activityinfo;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            ResolveInfo resolveinfo = (ResolveInfo) iterator.next();
            activityinfo = resolveinfo.activityInfo;
            // A target is picked only when both its package name and its activity class name
            // contain the package string; if none matches, nothing is launched and playback stays
            // paused.
            if (!activityinfo.packageName.contains("com.tencent.mm")
                    || !activityinfo.name.contains("com.tencent.mm"))
                continue;
            intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            intent.putExtra("android.intent.extra.SUBJECT", videoPath);
            intent.putExtra("android.intent.extra.TEXT", videoPath);
            // The video is attached as a file Uri, and its path is also passed as subject and
            // text.
            intent.putExtra("android.intent.extra.STREAM",
                    Uri.fromFile(new File(videoPath)));
            intent.setPackage(activityinfo.packageName);
            context.startActivity(Intent.createChooser(intent, "Select"));
            // Only the first matching activity is used.
            break;
        }

    }

    private void showUploadDialog() {
        pausePlayback();
        if (handler.hasMessages(2))
            handler.removeMessages(2);
        // The upload dialog takes the same cover, video and info, and this dialog is cancelled
        // right after it is shown.
        new UploadDialog(context, coverPath, videoPath, videoInfo).show();
        cancel();
    }

    public ShareVideoDialog(Context context, String path1, String path2,
                            UploadInfo videoinfo, int layoutmode) {
        super(context);
        // The layout is inflated before initViews so its findViewById calls can resolve the views.
        setContentView(Layouts.dialog_share);
        this.context = context;
        // Without cancelling on outside touch, the dialog closes only through the back key, the
        // back button or the upload action.
        setCancelable(false);
        coverPath = path1;
        videoPath = path2;
        videoInfo = videoinfo;
        layoutMode = layoutmode;
        initViews();
    }

    public void updateLayout(int layoutmode) {
        layoutMode = layoutmode;
        // Re-inflating replaces every view, so initViews must rebind fields and listeners to the
        // new instances.
        setContentView(Layouts.dialog_share);
        initViews();
        setupPlayer();
    }

    public boolean isWeixinInstalled(Context context) {
        boolean flag;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // maps to false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            flag = true;
        } catch (PackageManager.NameNotFoundException namenotfoundexception) {
            flag = false;
        }
        return flag;
    }

    private void stopAndDismiss() {
        if (handler.hasMessages(2))
            handler.removeMessages(2);
        cancel();
    }

    @Override
    public void onBackPressed() {
        // The base handling dismisses first, then the tick loop is stopped.
        super.onBackPressed();
        stopAndDismiss();
    }

    @Override
    public void onClick(android.view.View view) {
        int i = view.getId();
        if (ViewIds.btnBack == i) {
            stopAndDismiss();
            cancel();
        } else if (ViewIds.btnUpload == i) {
            showUploadDialog();
        } else if (ViewIds.btnWeixin == i) {
            shareToWeixin();
        } else if (ViewIds.videoevent == i) {
            // Tapping the video surface pauses, stops the tick loop and shows the start button, so
            // the next tap on start_preview resumes.
            pausePlayback();
            if (handler.hasMessages(2))
                handler.removeMessages(2);
            findViewById(ViewIds.start_preview).setVisibility(View.VISIBLE);
        } else if (ViewIds.start_preview == i) {
            startPlayback();
            findViewById(ViewIds.start_preview).setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // Only drags by the user seek; programmatic setProgress from the handler or listeners does
        // not re-enter here.
        if (flag) {
            if (handler.hasMessages(2))
                handler.removeMessages(2);
            // Maps percent back to milliseconds; for example duration 8000 and progress 25 give
            // 2000 ms, shown as "00:02".
            i = (int) (duration * i / 100.0);
            if (videoView != null)
                videoView.seekTo(i);
            String s = formatTime(duration, true);
            String s1 = formatTime(i, true);
            String s2 = String.format(context
                    .getString(ResourceIds.play_total_time), new Object[]{s1,
                    s});
            timeText.setText(s2);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        // Playback pauses for the drag; the tick loop is cleared by onProgressChanged once the
        // user moves the bar.
        findViewById(ViewIds.start_preview).setVisibility(View.GONE);
        pausePlayback();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        // Playback is not resumed after the drag; the user must tap the start button.
        findViewById(ViewIds.start_preview).setVisibility(View.VISIBLE);
    }
}
