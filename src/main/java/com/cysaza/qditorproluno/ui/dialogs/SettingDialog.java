/*
 * Settings dialog for the current project: the constructor reads RenderUtil.project.settings into
 * spinners, a check box, a seek bar and a logo editor, and the small listener classes in this
 * package call back into its package-visible fields. saveAndClose turns the selections back into a
 * ClipProperties and applies and saves it. Depending on showRatio, it then either swaps the
 * background-music clip on timeline track 4 or stores the ratio choice in QditorData.actionStyle.
 * collectSettings and restoreSettings round-trip the whole on-screen state, including open child
 * dialogs and the current tab, through one ClipProperties, and onStop dismisses any child dialog
 * still open.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.widget.slidingtab.SlidingTabLayout;
import com.android.widget.slidingtab.ViewSlider;
import com.cysaza.qditorproluno.ArrayResources;
import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.ClipProperties;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.player.CPlayer;
import com.cysaza.qditorproluno.ui.activities.EditActivity;
import com.cysaza.qditorproluno.ui.views.LogoEdit;
import com.cysaza.qditorproluno.ui.views.SimpleSpinner;
import com.cysaza.qditorproluno.ui.views.TimelineView;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;
import com.cysaza.qditorproluno.upgrade.VersionInfo;

/**
 * Also acts as the click listener for the row containers, so a tap anywhere on a row opens that
 * row's spinner.
 */
public class SettingDialog extends BaseDialog implements
        View.OnClickListener {

    private SlidingTabLayout tabLayout;
    private ViewSlider pager;
    private SimpleSpinner photoSpinner;
    private SimpleSpinner textSpinner;
    private SimpleSpinner imageSpinner;
    private SimpleSpinner transSpinner;
    private ImageButton backButton;
    private ImageButton completeButton;
    private SimpleSpinner titleSpinner;
    /**
     * First clip on timeline track 4 whose isBackground() is true, found in initSpinners; it stays
     * null when showRatio is set or when no such clip exists.
     */
    private EffectClip bgmEffect;
    private SimpleSpinner bgmSpinner;
    /**
     * Faded to 0.25 alpha while the logo tab is locked during AppConfig.isSaving.
     */
    View logoLayout;

    /**
     * Range 0 to 255; its progress is stored in settings.duration, and that same value is passed
     * to the logo editor as its alpha.
     */
    MySeekBar transSeekBar;
    CheckBox useFlagCheck;
    Button openButton;
    Button deleteButton;
    Button undoButton;
    /**
     * Reset in initTabs and set by TabChangeListener, so that listener shows the trial message at
     * most once per dialog instance.
     */
    boolean trialShown;
    // true shows the ratio setting instead of the background music setting
    private boolean showRatio = false;


    LogoEdit logoView;

    private SimpleSpinner ratioSpinner;
    /**
     * Current logo file picker, or null; OpenClickListener replaces it, FileChosenCallback clears
     * it and onStop dismisses it.
     */
    public FileOpenDialog openDialog = null;
    /**
     * Current trial message dialog, or null; set by showTrialLogo and TabChangeListener and
     * dismissed in onStop.
     */
    public TrialMessageDialog trialDialog = null;

    /**
     * Kept for child dialogs, toasts and resources; the listener classes reach it through
     * owner.context.
     */
    Context context;

    /**
     * remove_edge becomes showRatio, which selects the ratio spinner over the background-music
     * spinner. The layout must be set before initViews, because every init step looks its views up
     * by id.
     */
    public SettingDialog(Context context, boolean remove_edge) {
        super(context);
        this.context = context;
        showRatio = remove_edge;
        openDialog = null;
        trialDialog = null;
        // Turns off the default back and outside-touch cancelling; back still closes the dialog
        // through the overridden onBackPressed.
        setCancelable(false);
        setContentView(Layouts.dialog_setting);
        initViews();
    }

    /**
     * Both version-check outcomes take the same path, so the index alone decides between offering
     * the update and showing the up-to-date toast.
     */
    final void onVersionAvailable(
            final VersionInfo item, final int index) {
        showUpdateDialog(item, index);
    }

    final void onVersionError(
            final VersionInfo versionInfo, final int index) {
        showUpdateDialog(versionInfo, index);
    }

    /**
     * Only index 10006, 10000 or 1000 together with a non-null VersionInfo offers the update, as a
     * non-cancelable confirm dialog that shows the description and is handled by
     * UpdateCallbackImpl. Any other index, or a null item, shows msg_recent_version instead.
     */
    private void showUpdateDialog(VersionInfo versionInfo, int index) {
        if ((index == 10006 || index == 10000 || index == 1000)
                && versionInfo != null) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(context,
                    versionInfo.description, new UpdateCallbackImpl(this ,versionInfo));
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        } else {
            Toast.makeText(context, ResourceIds.msg_recent_version,
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs once from the constructor; initSpinners reads showRatio, so that flag has to be set
     * before this call.
     */
    private void initViews() {
        initSpinners();
        initTabs();
        initButtons();
        initSeekBar();
        initLogo();
        initFooter();
    }

    private void initSpinners() {
        findViewById(ViewIds.photoContainer).setOnClickListener(this);
        findViewById(ViewIds.textContainer).setOnClickListener(this);
        findViewById(ViewIds.imageContainer).setOnClickListener(this);
        findViewById(ViewIds.transContainer).setOnClickListener(this);
        findViewById(ViewIds.titleContainer).setOnClickListener(this);
        findViewById(ViewIds.bgmContainer).setOnClickListener(this);
        findViewById(ViewIds.ratioContainer).setOnClickListener(this);
        photoSpinner = (SimpleSpinner) findViewById(ViewIds.spinnerPhoto);
        photoSpinner.setData(ArrayResources.imagetime_array);

        // The spinner position is the offset from the first item in steps of 0.5, so the items
        // must run in 0.5 steps. For example, a first item of 1.0 and a scaleX of 2.5 give (2.5 -
        // 1.0) / 0.5 = 3. The int cast truncates, so an off-step value such as 2.7 (giving 3.4)
        // lands on position 3.
        int val = (int) ((RenderUtil.project.settings.scaleX -
                Float.parseFloat(photoSpinner.getItem(0))) / 0.5);

        photoSpinner.setSelection(val);

        textSpinner = (SimpleSpinner) findViewById(ViewIds.spinnerText);
        textSpinner.setData(ArrayResources.imagetime_array);
        val = (int) ((RenderUtil.project.settings.scaleY -
                Float.parseFloat(textSpinner.getItem(0))) / 0.5);

        textSpinner.setSelection(val);


        imageSpinner = (SimpleSpinner) findViewById(ViewIds.spinnerImage);
        imageSpinner.setData(ArrayResources.imagetime_array);

        val = (int) ((RenderUtil.project.settings.translateX -
                Float.parseFloat(imageSpinner.getItem(0))) / 0.5);

        imageSpinner.setSelection(val);

        transSpinner = (SimpleSpinner) findViewById(ViewIds.spinnerTrans);
        // This row uses transsetting_array but the same 0.5-step formula, so that list must also
        // step by 0.5 from its first item.
        transSpinner.setData(ArrayResources.transsetting_array);

        val = (int) ((RenderUtil.project.settings.translateY -
                Float.parseFloat(transSpinner.getItem(0))) / 0.5);

        transSpinner.setSelection(val);


        titleSpinner = (SimpleSpinner) findViewById(ViewIds.spinnerTitle);
        titleSpinner.setData(ArrayResources.imagetime_array);


        val = (int) ((RenderUtil.project.settings.rotation -
                Float.parseFloat(titleSpinner.getItem(0))) / 0.5);

        titleSpinner.setSelection(val);


        // Only one of the ratio and background-music rows is shown. The hidden row's spinner field
        // stays null, which is why bgmSpinner is null-checked in collectSettings and
        // restoreSettings.
        if (showRatio) {
            findViewById(ViewIds.bgmContainer).setVisibility(View.GONE);
            findViewById(ViewIds.ratioContainer).setVisibility(View.VISIBLE);
            ratioSpinner = (SimpleSpinner) findViewById(ViewIds.spinnerRatio);
            ratioSpinner.setData(ArrayResources.ratio_array);

            int pos = 0;
            // actionStyle 0, 1 and 2 map to the same positions, and any other value shows position
            // 0.
            switch (QditorData.actionStyle) {
                case 0:
                    pos = 0;
                    break;
                case 1:
                    pos = 1;
                    break;
                case 2:
                    pos = 2;
                    break;
                default:
                    pos = 0;
                    break;
            }

            ratioSpinner.setSelection(pos);
        } else {
            findViewById(ViewIds.ratioContainer).setVisibility(View.GONE);
            findViewById(ViewIds.bgmContainer).setVisibility(View.VISIBLE);
            bgmSpinner = (SimpleSpinner) findViewById(ViewIds.spinnerBGMusic);
            bgmSpinner.setData(ArrayResources.bgmusic_caption_array);
            bgmSpinner.setSelection(0);
            // Scans timeline track 4 for the first clip marked as background; every clip on that
            // track is cast to FileBgmClip.
            if (TimelineView.instance != null &&
                    TimelineView.instance.tracks[4].clips.size() > 0) {

                for (int i = 0; i < TimelineView.instance.tracks[4].
                        clips.size(); i++) {
                    FileBgmClip bgm = (FileBgmClip) TimelineView.instance.
                            tracks[4].clips.get(i);
                    if (bgm.isBackground()) {
                        bgmEffect = bgm;
                        break;
                    }
                }
            }

            // Captions are matched ignoring case; with no background clip or an unknown caption,
            // position 0 set above stays. The order of names here must match the switch in
            // saveAndClose, which maps position n to case n + 1, for example Love.mp3 at position
            // 1 and case 2.
            if (bgmEffect == null || bgmEffect.captionBox[0].
                    equalsIgnoreCase("None")) {
                bgmSpinner.setSelection(0);
            } else if (bgmEffect.captionBox[0].
                    equalsIgnoreCase("Love.mp3")) {
                bgmSpinner.setSelection(1);
            } else if (bgmEffect.captionBox[0].
                    equalsIgnoreCase("Dream.mp3")) {
                bgmSpinner.setSelection(2);
            } else if (bgmEffect.captionBox[0].
                    equalsIgnoreCase("Happiness.mp3")) {
                bgmSpinner.setSelection(3);
            } else if (bgmEffect.captionBox[0].
                    equalsIgnoreCase("Childhood.mp3")) {
                bgmSpinner.setSelection(4);
            } else if (bgmEffect.captionBox[0].
                    equalsIgnoreCase("Nostalgia.mp3")) {
                bgmSpinner.setSelection(5);
            } else if (bgmEffect.captionBox[0].
                    equalsIgnoreCase("Rock.mp3")) {
                bgmSpinner.setSelection(6);
            } else if (bgmEffect.captionBox[0].
                    equalsIgnoreCase("Story.mp3")) {
                bgmSpinner.setSelection(7);
            } else if (bgmEffect.captionBox[0].
                    equalsIgnoreCase("Sad.mp3")) {
                bgmSpinner.setSelection(8);
            } else if (bgmEffect.captionBox[0].
                    equalsIgnoreCase("Travel.mp3")) {
                bgmSpinner.setSelection(9);
            } else if (bgmEffect.captionBox[0].
                    equalsIgnoreCase("Party.mp3")) {
                bgmSpinner.setSelection(10);
            } else if (bgmEffect.captionBox[0].
                    equalsIgnoreCase("Youth.mp3")) {
                bgmSpinner.setSelection(11);
            } else if (bgmEffect.captionBox[0].
                    equalsIgnoreCase("Vivid.mp3")) {
                bgmSpinner.setSelection(12);
            } else if (bgmEffect.captionBox[0].
                    equalsIgnoreCase("Joyful.mp3")) {
                bgmSpinner.setSelection(13);
            }
        }
    }

    private void initButtons() {
        useFlagCheck = (CheckBox) findViewById(ViewIds.chkuseflag);
        // The check box mirrors settings.muted; its listener keeps the open and delete buttons in
        // step with later changes.
        useFlagCheck.setChecked(RenderUtil.project.settings.muted);
        useFlagCheck.setOnCheckedChangeListener(new UseFlagListener(this));


        backButton = (ImageButton) findViewById(ViewIds.btnBack);
        backButton.setOnClickListener(new SettingBackClickListener(this));

        completeButton = (ImageButton) findViewById(ViewIds.btn_complete);
        completeButton.setOnClickListener(new CompleteClickListener(this));

        openButton = (Button) findViewById(ViewIds.imgBtnOpen);
        openButton.setOnClickListener(new OpenClickListener(this));

        deleteButton = (Button) findViewById(ViewIds.imgBtnDelete);
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        undoButton = (Button) findViewById(ViewIds.imgBtnUndo);
        undoButton.setOnClickListener(new UndoClickListener(this));

        // Open and delete start disabled while muted is set, the same rule UseFlagListener applies
        // when the box changes.
        openButton.setEnabled(!RenderUtil.project.settings.muted);
        deleteButton.setEnabled(!RenderUtil.project.settings.muted);
    }

    private void initTabs() {
        trialShown = false;
        logoLayout = findViewById(ViewIds.layout_logo);
        pager = (ViewSlider) findViewById(android.R.id.tabcontent);

        // Tab order fixes the positions: 0 is setting, 1 is logo and 2 is about. TabChangeListener
        // and restoreSettings both test for position 1.
        pager.addTab(ResourceIds.setting);
        pager.addTab(ResourceIds.logo);
        pager.addTab(ResourceIds.about);

        tabLayout = (SlidingTabLayout) findViewById(android.R.id.tabs);
        tabLayout.setOnTabChangeListener(new TabChangeListener(this));

        tabLayout.setCustomTabView(Layouts.tab, ViewIds.tab);
        tabLayout.setViewSlider(pager);
    }

    private void initSeekBar() {
        transSeekBar = (MySeekBar) findViewById(ViewIds.seektransbar);
        transSeekBar.setDrawables(DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);

        // A maximum of 255 bounds the value saved into settings.duration, which initLogo and
        // restoreSettings also use as the logo alpha.
        transSeekBar.setMax(255);
        transSeekBar.setProgress((int) (RenderUtil.project.settings.duration));
        transSeekBar.setOnTouchListener(new UpdateSeekTouchListener(this));
    }

    private void initLogo() {
        logoView = (LogoEdit) findViewById(ViewIds.imgLogoView);
        logoView.reset();
        // The logo path comes from settings.label and its alpha from settings.duration, the seek
        // bar's value.
        logoView.setLogoPath((RenderUtil.project.settings.label));
        logoView.setLogoAlpha((int) RenderUtil.project.settings.duration);
        logoView.setShowKeditorLogo(RenderUtil.project.settings.muted);
        logoView.setLogoRect(RenderUtil.project.settings.bounds);
    }

    private void initFooter() {
        findViewById(ViewIds.btn_update).setOnClickListener(new UpdateClickListener(this));
        ((TextView) findViewById(ViewIds.txt_version)).
                setText(RenderUtil.getAppVersionName(getContext()));
    }

    /**
     * Copies the current settings first, so fields this dialog does not edit keep their values,
     * and then overwrites the edited fields from the controls. It applies and saves the result
     * before handling music or ratio, and cancels the dialog and refreshes the preview last.
     */
    final void saveAndClose() {
        ClipProperties clip = new ClipProperties();
        clip.copyFrom(RenderUtil.project.settings);

        // Spinner items are parsed as floats, so each item's text must be a plain number.
        clip.scaleX = Float.parseFloat(photoSpinner.
                getSelectedItem().toString());
        clip.scaleY = Float.parseFloat(textSpinner.
                getSelectedItem().toString());
        clip.translateX = Float.parseFloat(imageSpinner.
                getSelectedItem().toString());
        clip.translateY = Float.parseFloat(transSpinner.
                getSelectedItem().toString());
        clip.rotation = Float.parseFloat(titleSpinner.
                getSelectedItem().toString());
        clip.duration = transSeekBar.getProgress();
        clip.muted = useFlagCheck.isChecked();
        clip.label = logoView.logoPath;

        // muted forces layerIndex 0. Otherwise the logo path's hash is used, and a hash of 0 is
        // moved to -1, so 0 is left to mean muted.
        if (clip.muted) {
            clip.layerIndex = 0;
        } else {
            clip.layerIndex = RenderUtil.hashString(logoView.logoPath);
            if (clip.layerIndex == 0) {
                clip.layerIndex = -1;
            }
        }

        // When the editor returns no rect, the bounds copied from the old settings are kept.
        RectF logoRect = logoView.getLogoRect();
        if (logoRect != null) {
            clip.bounds = logoRect;
        }

        RenderUtil.project.applySettings(clip);
        RenderUtil.project.saveSettings(getContext());

        if (!showRatio) {
            // Snapshot taken before the clip is changed; it goes to updateEffectTimeline together
            // with a copy of the changed clip.
            EffectClip oldBgm = RenderUtil.copyEffect(
                    bgmEffect, false, false);
            String[] strArr = context.getResources().
                    getStringArray(ArrayResources.bgmusic_caption_array);

            // Spinner position j gives defIndex j + 1, so position 0 and a selection found in no
            // caption both end at 1, which the switch maps to None. For example, position 2 gives
            // 3 and Dream.mp3.
            int defIndex = 1;

            for (int j = 0; j < strArr.length; j++) {
                if (bgmSpinner.getSelectedItem().toString().
                        equals(strArr[j])) {
                    defIndex = j + 1;
                    break;
                }
            }

            String str = "None";

            switch (defIndex) {
                case 2:
                    str = "Love.mp3";
                    break;
                case 3:
                    str = "Dream.mp3";
                    break;
                case 4:
                    str = "Happiness.mp3";
                    break;
                case 5:
                    str = "Childhood.mp3";
                    break;
                case 6:
                    str = "Nostalgia.mp3";
                    break;
                case 7:
                    str = "Rock.mp3";
                    break;
                case 8:
                    str = "Story.mp3";
                    break;
                case 9:
                    str = "Sad.mp3";
                    break;
                case 10:
                    str = "Travel.mp3";
                    break;
                case 11:
                    str = "Party.mp3";
                    break;
                case 12:
                    str = "Youth.mp3";
                    break;
                case 13:
                    str = "Vivid.mp3";
                    break;
                case 14:
                    str = "Joyful.mp3";
                    break;
                default:
                    str = "None";
                    break;
            }

            // Only a changed choice touches the clip. Playback, the player and the thumbnail are
            // released before sourcePath is pointed at the new file in the BackgroundMusic folder
            // under StorageUtil.qditorDir.
            if (!str.equals(bgmEffect.captionBox[0])) {
                FileBgmClip bgm = (FileBgmClip) bgmEffect;
                bgm.stop();
                bgm.player.close();
                bgm.releaseThumbnail();

                bgm.sourcePath = StorageUtil.qditorDir + "/" +
                        "BackgroundMusic" + "/" + str;
                bgm.captionBox[0] = str;
                // None deactivates the clip and sets its duration to 0. For any other file, the
                // duration is saved before loadThumbnail and put back afterwards, so the clip
                // keeps its previous length.
                if (str.equals("None")) {
                    bgm.active = false;
                    bgm.duration = 0;
                } else {
                    long dur = bgm.duration;
                    bgm.loadThumbnail();
                    bgm.duration = dur;
                }
                bgm.view.setLabel(bgm.captionBox[0]);
                bgm.view.invalidate();
                // The timeline receives the before and after copies for track 4, and the player is
                // then asked to resync video.
                TimelineView.instance.updateEffectTimeline(oldBgm,
                        RenderUtil.copyEffect(bgmEffect, false, false), 4);
                QditorApplication.cPlayer.requestVideoSync();
            }
            EditActivity.instance.updateFpsText();

        } else {
            // Positions 0 to 2 become actionStyle 0 to 2; any other position leaves actionStyle
            // unchanged.
            switch (ratioSpinner.getSelectedItemPosition()) {
                case 0:
                    QditorData.actionStyle = 0;
                    break;
                case 1:
                    QditorData.actionStyle = 1;
                    break;
                case 2:
                    QditorData.actionStyle = 2;
                    break;
                default:
                    break;
            }

        }
        // Closing comes only after every setting has been stored, and the preview is refreshed
        // after cancel.
        cancel();
        CPlayer.refreshPreview();
    }

    /**
     * Builds the same values as saveAndClose without applying them, and packs on-screen state into
     * ClipProperties fields. visible records whether the file picker is showing, locked whether
     * the trial dialog is, zOrder holds the current tab and lockState the music spinner position.
     * restoreSettings reads zOrder and lockState back, but not visible or locked.
     */
    public ClipProperties collectSettings() {
        ClipProperties clip = new ClipProperties();
        clip.copyFrom(RenderUtil.project.settings);
        clip.scaleX = Float.parseFloat(photoSpinner
                .getSelectedItem().toString());
        clip.scaleY = Float.parseFloat(textSpinner.
                getSelectedItem().toString());
        clip.translateX = Float.parseFloat(imageSpinner.
                getSelectedItem().toString());
        clip.translateY = Float.parseFloat(transSpinner.
                getSelectedItem().toString());
        clip.rotation = Float.parseFloat(titleSpinner.
                getSelectedItem().toString());
        clip.duration = transSeekBar.getProgress();
        clip.muted = useFlagCheck.isChecked();
        clip.label = logoView.logoPath;

        clip.visible = openDialog != null && openDialog.isShowing();
        clip.locked = trialDialog != null && trialDialog.isShowing();

        if (clip.muted) {
            clip.layerIndex = 0;
        } else {
            clip.layerIndex = RenderUtil.
                    hashString(logoView.logoPath);
            if (clip.layerIndex == 0) {
                clip.layerIndex = -1;
            }
        }

        // Unlike saveAndClose, the rect is stored as returned, even when it is null.
        clip.bounds = logoView.getLogoRect();

        clip.zOrder = pager.getCurrentItem();

        // lockState keeps the value copied from settings when the music spinner is absent.
        if (bgmSpinner != null) clip.lockState = bgmSpinner.getSelectedItemPosition();

        return clip;
    }

    /**
     * Reverses collectSettings onto the controls, using the same 0.5-step position mapping as
     * initSpinners, then refreshes the logo editor from the same clip last.
     */
    public void restoreSettings(ClipProperties clip) {
        photoSpinner.setSelection((int) ((clip.scaleX -
                Float.parseFloat(photoSpinner.getItem(0))) / 0.5));
        textSpinner.setSelection((int) ((clip.scaleY -
                Float.parseFloat(textSpinner.getItem(0))) / 0.5));
        imageSpinner.setSelection((int) ((clip.translateX -
                Float.parseFloat(imageSpinner.getItem(0))) / 0.5));
        transSpinner.setSelection((int) ((clip.translateY -
                Float.parseFloat(transSpinner.getItem(0))) / 0.5));
        titleSpinner.setSelection((int) ((clip.rotation -
                Float.parseFloat(titleSpinner.getItem(0))) / 0.5));
        if (bgmSpinner != null) bgmSpinner.setSelection((clip.lockState));
        useFlagCheck.setChecked(clip.muted);

        // muted decides open and delete first; the saving lock below may then disable them along
        // with the rest of the logo controls.
        openButton.setEnabled(!clip.muted);
        deleteButton.setEnabled(!clip.muted);

        pager.setCurrentPosition(clip.zOrder);

        // Repeats the lock TabChangeListener applies on the logo tab during AppConfig.isSaving,
        // but without showing the trial message.
        if (clip.zOrder == 1 && AppConfig.isSaving) {
            useFlagCheck.setEnabled(false);
            openButton.setEnabled(false);
            deleteButton.setEnabled(false);
            undoButton.setEnabled(false);
            transSeekBar.setEnabled(false);
            logoLayout.setAlpha(0.25f);
        }

        transSeekBar.setProgress((int) clip.duration);

        logoView.setLogoPath(clip.label);
        logoView.setLogoAlpha((int) clip.duration);
        logoView.setShowKeditorLogo(clip.muted);
        logoView.setLogoRect(clip.bounds);
    }

    /**
     * Runs the same handler as a tap on the open button, including the dismissal of any picker
     * already showing.
     */
    public void clickOpen() {
        openButton.callOnClick();
    }

    /**
     * Unlike TabChangeListener, this shows the trial message without checking trialShown and
     * builds it on EditActivity.instance rather than the dialog's context.
     */
    public void showTrialLogo() {
        trialDialog = new TrialMessageDialog(EditActivity.instance,
                ResourceIds.msg_trial_logo);
        trialDialog.show();
    }

    /**
     * setCancelable(false) stops the default back handling from cancelling, so back is routed to
     * cancel here.
     */
    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * Each row container forwards a tap to its own spinner; of the music and ratio rows, only the
     * visible one has its spinner set.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (ViewIds.photoContainer == id) photoSpinner.performClick();
        else if (ViewIds.textContainer == id) textSpinner.performClick();
        else if (ViewIds.imageContainer == id) imageSpinner.performClick();
        else if (ViewIds.transContainer == id) transSpinner.performClick();
        else if (ViewIds.titleContainer == id) titleSpinner.performClick();
        else if (ViewIds.bgmContainer == id) bgmSpinner.performClick();
        else if (ViewIds.ratioContainer == id) ratioSpinner.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dismisses and forgets any picker or trial dialog still showing, so none outlives this
     * dialog, then releases the logo editor through releaseAll.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (openDialog != null) {
            if (openDialog.isShowing()) openDialog.dismiss();
            openDialog = null;
        }

        if (trialDialog != null) {
            if (trialDialog.isShowing()) trialDialog.dismiss();
            trialDialog = null;
        }

        logoView.releaseAll();
    }
}
