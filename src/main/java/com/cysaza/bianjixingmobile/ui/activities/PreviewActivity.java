/*
 * Previews one effect clip in the shared player and, for video (type 11) and sticker (type 61)
 * clips, lets the user trim it with two handles laid over the seek bar. selectEffect stores the
 * chosen clip in QditorActivity.effectProcessorA, clears the shared timeline and builds a short
 * demo timeline around clones of the clip and of sample clips from QditorMainActivity. It then
 * starts playback. Player callbacks move the seek bar and post coded messages to a
 * ProgressHandler. trimEffect writes a trimmed clone back into the main video or sticker track,
 * then calls releasePlayer before finish to stop the player, free native textures and clear the
 * static instance.
 */
package com.cysaza.bianjixingmobile.ui.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cysaza.bianjixingmobile.QditorActivity;
import com.cysaza.bianjixingmobile.QditorApplication;
import com.cysaza.bianjixingmobile.R;
import com.cysaza.bianjixingmobile.util.AppSettings;
import com.cysaza.bianjixingmobile.util.ClipUtils;
import com.cysaza.bianjixingmobile.util.Logger;
import com.cysaza.bianjixingmobile.effect.clip.EffectClip;
import com.cysaza.bianjixingmobile.effect.clip.FilterEffect;
import com.cysaza.bianjixingmobile.effect.clip.ImageEffect;
import com.cysaza.bianjixingmobile.effect.clip.SplitEffect;
import com.cysaza.bianjixingmobile.effect.clip.StickerEffect;
import com.cysaza.bianjixingmobile.effect.clip.TimedEffectClip;
import com.cysaza.bianjixingmobile.effect.clip.TrackEffect;
import com.cysaza.bianjixingmobile.effect.clip.VideoEffect;
import com.cysaza.bianjixingmobile.player.CPlayer;
import com.cysaza.bianjixingmobile.ui.views.CPlayerScreen;
import com.cysaza.bianjixingmobile.ui.views.CTimelineCtrl;
import com.cysaza.bianjixingmobile.ui.views.MySeekBar;
import com.cysaza.bianjixingmobile.ui.views.StrokeTextView;

import java.util.Timer;

public class PreviewActivity extends BaseActivity {
    MySeekBar seekBar;

    /**
     * Codes carried in what: 1 or 2 after a state change (playing or not), 3 with the position in
     * arg1, 4 with the duration in arg1, 0x1D from sendRefresh and 0x2B from requestSeekUpdate.
     */
    private Handler uiHandler;

    public CPlayerScreen playerScreen;
    public LinearLayout playerCover;
    /**
     * One-shot timer from startPlayback that runs PlaybackTimerTask after 3000 ms; every method
     * that changes the play button cancels and nulls it first, so at most one is pending.
     */
    public Timer hideTimer;

    Button playButton;
    public Button leftLimitButton;
    public Button rightLimitButton;
    /**
     * Handle geometry in pixels; initLimitHandles replaces these defaults with values read from
     * the layout.
     */
    public float buttonHalfWidth = 0;
    public int seekBarHalfHeight = 21;
    public int seekBarLeft = 0;
    public int seekBarWidth = 575;

    private ImageButton finishButton;
    private ImageButton importButton;
    private ImageButton scissorButton;
    private View limitLayout;

    /**
     * Set in onCreate and cleared in releasePlayer, so it is non-null only while this preview is
     * open.
     */
    public static PreviewActivity instance = null;
    /**
     * The clip that setDuration snapshots into selectedEffect and that applyPreview either
     * confirms or restores from that snapshot.
     */
    public static EffectClip previewEffect = null;
    /**
     * Position of the previewed clip in its track, passed to replaceClip and sendExportMessage by
     * trimEffect.
     */
    public static int trackIndex = -1;
    /**
     * Audio path that selectEffect uses once for types 51–55 in place of the sample clip, then
     * resets to null.
     */
    public static String pendingPath = null;
    public int pendingOffset = 0;
    public int lastPosition = 0;

    /**
     * Copy of previewEffect taken in setDuration for import-capable types; null means applyPreview
     * has nothing to confirm or restore.
     */
    private EffectClip selectedEffect = null;

    private StrokeTextView curTimeText = null;
    private StrokeTextView totalTimeText = null;

    /**
     * initLimitHandles reads the seek bar's layout params, so initSeekBar must run before it.
     */
    private void initializeUi() {
        initPlayer();
        initButtons();
        initSeekBar();
        initLimitHandles();
        initHandler();
    }

    private void initPlayer() {
        hideTimer = null;
        QditorApplication.player.setListener(this);
        QditorActivity.nativeSetPlayerScreenMode(0, Logger.screenWidth, Logger.screenHeight);
        QditorActivity.nativeSetFullScreenMode(0);
        bindPlayerViews();
    }

    private void bindPlayerViews() {
        playerScreen = (CPlayerScreen)findViewById(R.id.playerscreen);
        playerScreen.setEditText((EditText)findViewById(R.id.txtEditClip));
        playerScreen.setPlayer(QditorApplication.player);
        playerScreen.onSurfaceSized(Logger.screenWidth, Logger.screenHeight);
        playerScreen.setActivity(this);

        playerCover = (LinearLayout)findViewById(R.id.playerscreencover);
    }

    private void initButtons() {
        importButton = (ImageButton)findViewById(R.id.btn_import);
        importButton.setOnClickListener(new ImportClickListener(this));
        // Import and scissor stay hidden until updateButtonVisibility picks them by effect type.
        importButton.setVisibility(View.INVISIBLE);

        scissorButton = (ImageButton)findViewById(R.id.btn_scissor);
        scissorButton.setOnClickListener(new ScissorClickListener(this));
        scissorButton.setVisibility(View.INVISIBLE);

        finishButton = (ImageButton)findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(new FinishClickListener(this));

        playButton = (Button)findViewById(R.id.btnPlay);
        playButton.setOnClickListener(new PlayClickListener(this));

        curTimeText = (StrokeTextView)findViewById(R.id.curTimeTxt);
        totalTimeText = (StrokeTextView)findViewById(R.id.totalTimeTxt);
    }

    private void initSeekBar() {
        seekBar = (MySeekBar)findViewById(R.id.seekPlayBar);
        seekBar.setDrawables(R.drawable.seekbar_selectedprogress,
                R.drawable.seekbar_selectedprogress_back, R.drawable.seekbar_thumb);
        // Progress runs on a 0–1000 scale; millisecond positions reach the bar through setPosition
        // and setDuration.
        seekBar.setMax(1000);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    private void initLimitHandles() {
        limitLayout = findViewById(R.id.layout_limit);
        limitLayout.setVisibility(View.GONE);

        leftLimitButton = (Button)findViewById(R.id.btnLimitLeft);
        rightLimitButton = (Button)findViewById(R.id.btnLimitRight);
        // The division is done on ints before the cast, so a 41-pixel-wide button gives 20.0, not
        // 20.5.
        buttonHalfWidth = (float)(leftLimitButton.getLayoutParams().width / 2);

        LinearLayout.LayoutParams seekLayout = (LinearLayout.LayoutParams)seekBar.getLayoutParams();
        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.previewdlg_frame);
        seekBarHalfHeight = seekLayout.height / 2;

        if (seekLayout.height < 40)
            seekBarHalfHeight = seekLayout.height / 2;

        seekBarLeft = seekLayout.leftMargin;
        // Usable bar width is the frame width minus both bar margins and the frame's left padding,
        // e.g. 640 − 30 − 30 − 5 = 575.
        seekBarWidth = frameLayout.getLayoutParams().width - seekLayout.leftMargin
                - seekLayout.rightMargin - frameLayout.getPaddingLeft();

        // Centres the left handle on the bar's left edge, then pushes it inward by half the bar
        // height; with left 30, half-width 20 and half-height 21 the margin is 30 − 20 + 21 = 31.
        float halfWidth = (float)seekBarLeft - buttonHalfWidth;
        FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams)leftLimitButton.getLayoutParams();
        leftParams.leftMargin = (int)halfWidth + seekBarHalfHeight;
        leftParams.topMargin = -2;
        leftLimitButton.setLayoutParams(leftParams);

        // Mirrors the left handle from the bar's right end: with 30 + 575 − 20 = 585, minus 21,
        // the margin is 564.
        halfWidth = (float)seekBarLeft + (float)seekBarWidth - buttonHalfWidth;
        FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams)rightLimitButton.getLayoutParams();
        rightParams.leftMargin = (int)halfWidth - seekBarHalfHeight;
        rightParams.topMargin = -2;
        rightLimitButton.setLayoutParams(rightParams);

        leftLimitButton.setOnTouchListener(new LeftLimitTouchListener(this));
        rightLimitButton.setOnTouchListener(new RightLimitTouchListener(this));
    }

    private void initHandler() {
        uiHandler = new ProgressHandler(this);
    }

    /**
     * The timer is cancelled first so its task cannot run after the player has stopped and native
     * resources are gone.
     */
    final void releasePlayer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }

        QditorApplication.player.stop();
        QditorActivity.nativeReleaseTexture();
        CPlayer.releaseAll();
        instance = null;
    }

    /**
     * The back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Playback pauses before the configuration is handled.
        QditorApplication.player.pause();
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logTag = "PreviewActivity";

        super.onCreate(savedInstanceState);
        // When the activity is being recreated from saved state, it closes at once instead of
        // rebuilding the preview.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_preview);
        // Published before initializeUi, so objects created there can already reach the activity
        // through instance.
        instance = this;
        QditorActivity.defaultSizeIndex = 3;
        initializeUi();
    }

    @Override
    protected void onPause() {
        // Cancels any pending hide task, shows the play icon again and pauses both the player and
        // its surface.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }

        super.onPause();
        playButton.setBackgroundResource(R.drawable.btn_play);
        QditorApplication.player.pause();
        playerScreen.onPause();
    }

    @Override
    protected void onResume() {
        playerScreen.onResume();
        super.onResume();
    }

    /**
     * Always returns 0. If the player is not ready, the bar resets and message 3 carries 0;
     * otherwise the bar and message 3 both get the current position in milliseconds.
     */
    @Override
    public int onPlayerTick(int position, int duration) {
        super.onPlayerTick(position, duration);
        if (!QditorApplication.player.isReady()) {
            seekBar.setProgress(0);
            Message msg = uiHandler.obtainMessage();
            msg.what = 3;
            msg.arg1 = 0;
            uiHandler.sendMessage(msg);
        } else {
            int timestamp = (int)QditorApplication.player.getPosition();
            seekBar.setPosition(timestamp);
            Message msg = uiHandler.obtainMessage();
            msg.what = 3;
            msg.arg1 = timestamp;
            uiHandler.sendMessage(msg);
        }
        return 0;
    }

    /**
     * startMs and endMs are relative to the current clip's trimStart. With trimStart 5000, start
     * 1000 and end 3500, the new range is 6000–8500. Its 2500 ms length is under 3000 ms, so only
     * video clips are rejected with −2. Returns 0 when no clip is loaded, when the type is neither
     * 11 nor 61, and after a successful trim.
     */
    public int trimEffect(long startMs, long endMs) {
        if (QditorActivity.effectProcessorA == null)
            return 0;

        if (QditorActivity.effectProcessorA.type == 11L) {
            VideoEffect video = (VideoEffect)ClipUtils.cloneClip(QditorActivity.effectProcessorA, false, true);
            VideoEffect source = (VideoEffect)QditorActivity.effectProcessorA;

            video.trimStart = source.trimStart + startMs;
            video.trimEnd = source.trimStart + endMs;

            if (video.trimEnd - video.trimStart < 3000L) {
                // A duration of 1 is Toast.LENGTH_LONG.
                Toast.makeText(this, getString(R.string.msg_video_short_time), 1).show();
                return -2;
            } else {
                // original always points at the first untrimmed clip, so repeated trims stay
                // measured against one root.
                if (QditorActivity.effectProcessorA.original != null)
                    video.original = QditorActivity.effectProcessorA.original;
                else
                    video.original = QditorActivity.effectProcessorA;

                if (video.media.cache != null)
                    video.media.cache = null;

                video.trimmed = true;
                video.update();
                AppSettings.videoTrack.replaceClip(video, trackIndex);
                // true marks a video-track export; the sticker branch passes false.
                QditorMainActivity.instance.sendExportMessage(true, trackIndex);

                // Releases the player before finishing so playback and native textures do not
                // outlive the screen.
                releasePlayer();
                finish();
                return 0;
            }
        } else {
            // Sticker trims have no minimum-length check.
            if (QditorActivity.effectProcessorA.type != 61L)
                return 0;

            StickerEffect sticker = (StickerEffect)ClipUtils.cloneClip(QditorActivity.effectProcessorA, false, true);
            StickerEffect source = (StickerEffect)QditorActivity.effectProcessorA;

            sticker.trimStart = source.trimStart + startMs;
            sticker.trimEnd = source.trimStart + endMs;

            if (QditorActivity.effectProcessorA.original != null)
                sticker.original = QditorActivity.effectProcessorA.original;
            else
                sticker.original = QditorActivity.effectProcessorA;

            sticker.update();
            AppSettings.stickerTrack.replaceClip(sticker, trackIndex);
            QditorMainActivity.instance.sendExportMessage(false, trackIndex);

            releasePlayer();
            finish();
            return 0;
        }
    }

    public void sendRefresh() {
        Message msg = uiHandler.obtainMessage();
        msg.what = 0x1D;
        uiHandler.sendMessage(msg);
    }

    /**
     * Formats hh:mm:ss.cc; for 3723456 ms the steps give 1 h, 2 min, 3 s and 45 hundredths, so
     * "01:02:03.45". Hours above 99 print with more digits.
     */
    public void setCurrentTime(int ms) {
        int hours = ms / 3600000;
        int minutes = ms % 3600000 / 60000;
        int seconds = ms % 60000 / 1000;
        int centis = ms % 1000 / 10;
        curTimeText.setText(String.format("%02d:%02d:%02d.%02d", hours, minutes, seconds, centis));
    }

    /**
     * Same format as setCurrentTime on a long, and it also tells the seek bar the duration.
     */
    public void setTotalTime(long ms) {
        seekBar.setDuration(ms);
        long hours = ms / 3600000L;
        long minutes = ms % 3600000L / 60000L;
        long seconds = ms % 60000L / 1000L;
        long centis = ms % 1000L / 10L;
        totalTimeText.setText(String.format("%02d:%02d:%02d.%02d", hours, minutes, seconds, centis));
    }

    /**
     * Ignored while a clip is already loaded in effectProcessorA. The editor state is reset before
     * the editMode check, so it is cleared even when editMode is not 2 and nothing else happens.
     * Each case adds clones made by ClipUtils.cloneClip, not the passed clip itself.
     */
    public void selectEffect(EffectClip effect) {
        if (QditorActivity.effectProcessorA != null)
            return;

        playerScreen.editState = CPlayerScreen.EDIT_NONE;

        if (CTimelineCtrl.editMode != 2)
            return;

        setCurrentEffect(effect);

        switch ((int)effect.type) {
            case 11:
                // Fades are turned off and the start is moved to 0 so the preview starts on the
                // clip's own frames.
                VideoEffect video = (VideoEffect)ClipUtils.cloneClip(effect, true, false);
                video.fadeIn = false;
                video.fadeOut = false;
                video.startTime = 0L;
                video.prepare();
                QditorApplication.timeline.addClip(video, true, false);
                break;
            case 12:
                TrackEffect audio = (TrackEffect)ClipUtils.cloneClip(effect, true, false);
                audio.startTime = 0L;
                audio.prepare();
                QditorApplication.timeline.addClip(audio, true, false);
                break;
            case 21:
            case 22:
                // Image clips are also kept in effectProcessorB.
                ImageEffect image = (ImageEffect)ClipUtils.cloneClip(effect, true, false);
                QditorActivity.effectProcessorB = image;
                image.startTime = 0L;
                QditorApplication.timeline.addClip(image, true, false);
                break;
            case 31:
                // Two sample clips each last split.duration + 100 ms and play back to back, with
                // the transition starting at their boundary; for a 1000 ms split, front runs
                // 0–1100 and both back and split start at 1100.
                TrackEffect front = (TrackEffect)ClipUtils.cloneClip(
                        QditorMainActivity.instance.sampleClips[1], true, false);
                TrackEffect back = (TrackEffect)ClipUtils.cloneClip(
                        QditorMainActivity.instance.sampleClips[2], true, false);
                SplitEffect split = (SplitEffect)ClipUtils.cloneClip(effect, true, false);
                front.prepare();
                back.prepare();
                front.startTime = 0L;
                front.maxDuration = -1L;
                front.duration = split.duration + 100L;
                back.startTime = split.duration + 100L;
                back.maxDuration = -1L;
                back.duration = split.duration + 100L;
                split.startTime = split.duration + 100L;
                QditorApplication.timeline.addClip(front, false, false);
                QditorApplication.timeline.addClip(back, false, false);
                QditorApplication.timeline.addTransition(split, null);
                break;
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
                // Types 41 and 45 use sample clip 3 as the background and 42–44 use sample clip 0;
                // the background lasts exactly as long as the filter.
                int matteIdx = (effect.type == 41 || effect.type == 45) ? 3 : 0;
                TrackEffect background = (TrackEffect)ClipUtils.cloneClip(
                        QditorMainActivity.instance.sampleClips[matteIdx], true, false);
                FilterEffect matte = (FilterEffect)ClipUtils.cloneClip(effect, true, false);
                background.prepare();
                background.startTime = 0L;
                background.duration = matte.duration;
                matte.startTime = 0L;
                QditorApplication.timeline.addClip(background, true, false);
                QditorApplication.timeline.addFilter(matte);
                break;
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
                TrackEffect bgAudio;
                // A pending imported path takes priority over sample clip 0 and is consumed here.
                if (pendingPath != null) {
                    bgAudio = new TrackEffect(0L, 0L, pendingPath);
                    pendingPath = null;
                } else {
                    bgAudio = (TrackEffect)ClipUtils.cloneClip(QditorMainActivity.instance.sampleClips[0],
                            true, false);
                }

                TimedEffectClip timed = (TimedEffectClip)ClipUtils.cloneClip(effect, true, false);
                QditorActivity.effectProcessorB = timed;
                bgAudio.prepare();
                bgAudio.startTime = 0L;
                bgAudio.duration = timed.duration;
                timed.startTime = 0L;
                QditorApplication.timeline.addClip(bgAudio, true, false);
                QditorApplication.timeline.addOverlay(timed);
                break;
            case 61:
                // The sticker is shown over the sample music, which is cut to the sticker's
                // duration.
                StickerEffect sticker = (StickerEffect)ClipUtils.cloneClip(effect, true, false);
                sticker.fadeIn = false;
                sticker.fadeOut = false;
                sticker.startTime = 0L;
                sticker.prepare();
                TrackEffect music = (TrackEffect)ClipUtils.cloneClip(
                        QditorMainActivity.instance.sampleMusic, true, false);
                music.prepare();
                music.startTime = 0L;
                music.duration = sticker.duration;
                QditorApplication.timeline.addClip(music, true, false);
                QditorApplication.timeline.addSticker(sticker);
                break;
            default:
                break;
        }

        // Runs for every type, including unknown ones that added nothing.
        startPlayback();
    }

    /**
     * Stops the player before the timeline it plays is cleared.
     */
    private void setCurrentEffect(EffectClip effect) {
        QditorApplication.player.stop();
        QditorApplication.timeline.clear(true);
        QditorActivity.effectProcessorA = effect;
    }

    /**
     * Hides the cover, replaces any pending hide timer with a new 3000 ms one and refreshes the
     * buttons.
     */
    private void startPlayback() {
        QditorApplication.player.setTimeline(QditorApplication.timeline);
        QditorApplication.player.play();
        playerCover.setVisibility(View.INVISIBLE);

        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }

        hideTimer = new Timer();
        PlaybackTimerTask task = new PlaybackTimerTask(this);
        hideTimer.schedule(task, 3000L);

        updateButtonVisibility();
    }

    /**
     * Needs effectProcessorA to be non-null, which setCurrentEffect guarantees. Scissor and trim
     * handles appear only for types 11 and 61, and import only for 51–55, 21 and 22.
     */
    private void updateButtonVisibility() {
        if (QditorActivity.effectProcessorA.type == 11L || QditorActivity.effectProcessorA.type == 61L) {
            scissorButton.setVisibility(View.VISIBLE);
            limitLayout.setVisibility(View.VISIBLE);
        } else {
            scissorButton.setVisibility(View.INVISIBLE);
            limitLayout.setVisibility(View.GONE);
        }

        long effectId = QditorActivity.effectProcessorA.type;
        if (effectId == 51L || effectId == 52L || effectId == 53L
                || effectId == 54L || effectId == 55L || effectId == 21L || effectId == 22L) {
            importButton.setVisibility(View.VISIBLE);
        } else {
            importButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always returns 0. Not ready: the bar and snapshot are reset through resetProgress. Ready:
     * message 1 or 2 is sent, then the duration is set, then the bar is moved to the position.
     */
    @Override
    public int onPlayerStateChanged(int nCurrent, int newState) {
        super.onPlayerStateChanged(nCurrent, newState);

        boolean isPlaying;
        int position;
        if (!QditorApplication.player.isReady()) {
            resetProgress(0, 0);
        } else {
            isPlaying = QditorApplication.player.isPlaying();
            position = (int)QditorApplication.player.getPosition();
            Message msg = uiHandler.obtainMessage();
            if (isPlaying)
                msg.what = 1;
            else
                msg.what = 2;
            uiHandler.sendMessage(msg);
            setDuration((int)QditorApplication.player.getDuration());
            seekBar.setPosition(position);
        }

        return 0;
    }

    public void requestSeekUpdate() {
        Message msg = uiHandler.obtainMessage();
        msg.what = 0x2B;
        uiHandler.sendMessage(msg);
    }

    /**
     * Zero clears the bar. For types 51–55, 21 and 22 the snapshot of previewEffect is retaken on
     * every call, and for other types it is cleared. The duration always reaches the handler as
     * message 4.
     */
    public void setDuration(int duration) {
        Message msg;
        Logger.debug(logTag, "SetDuration nDuration=" + duration);
        if (duration == 0)
            seekBar.setProgress(0);

        seekBar.setDuration(duration);
        if (QditorActivity.effectProcessorA != null &&
                (QditorActivity.effectProcessorA.type == 51L
                        || QditorActivity.effectProcessorA.type == 52L
                        || QditorActivity.effectProcessorA.type == 53L
                        || QditorActivity.effectProcessorA.type == 54L
                        || QditorActivity.effectProcessorA.type == 55L
                        || QditorActivity.effectProcessorA.type == 21L
                        || QditorActivity.effectProcessorA.type == 22L)) {
            selectedEffect = ClipUtils.cloneClip(previewEffect, false, true);
        } else {
            selectedEffect = null;
        }

        msg = uiHandler.obtainMessage();
        msg.what = 4;
        msg.arg1 = duration;
        uiHandler.sendMessage(msg);
    }

    /**
     * Clears the bar and runs setDuration(0), which also retakes or clears the snapshot; always
     * returns 0.
     */
    public int resetProgress(int nCurrent, int newState) {
        seekBar.setProgress(0);
        setDuration(0);
        return 0;
    }

    /**
     * Cancels any pending auto-hide, then fades the play button out if it is shown or in if it is
     * not.
     */
    public void toggleControls() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }

        if (playButton.isShown()) {
            Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            playButton.startAnimation(fadeOut);
            playButton.setVisibility(View.INVISIBLE);
        } else {
            Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            playButton.startAnimation(fadeIn);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    public void hidePlayButton() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        playButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public CPlayerScreen getPlayerScreen() {
        return playerScreen;
    }

    public void showPlayButton() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing without a snapshot. On confirm, the clip is marked confirmed only if it reports
     * changes, and the main tab is refreshed either way.
     */
    private void applyPreview(boolean confirmed) {
        if (selectedEffect != null) {
            if (confirmed) {
                if (previewEffect.changed)
                    previewEffect.confirmed = true;
                QditorMainActivity.instance.sendRefreshTabMessage();
            } else {
                // Restore the effect from the snapshot taken when playback started
                ClipUtils.copyClip(selectedEffect, previewEffect);
                // Duration is zeroed after the restore, so the copied duration does not remain.
                previewEffect.duration = 0L;
            }
        }
    }
}
