/*
 * Edits the photo clip that is selected in the timeline. The clip's frame bitmap is copied,
 * rotated by the clip's angle and scaled to fit the screen, then handed to a DisplaySettingView.
 * Buttons switch between five sections: two global colour sections (0 and 1) and three brush
 * sections (2 to 4), each brush section with a brush and an eraser mode. onCreate and
 * onConfigurationChanged build the widgets in the same order, and a rebuild carries the view's
 * bitmaps and slider values over through an ImageBitmapSet snapshot. Filter values go onto
 * undoStates on the origin button and on some section changes, and the back button pops them.
 * Confirm saves the view's result as a JPEG and points the clip at it, while recycle hands copies
 * of the clip and a transition to TimelineView.moveEffect and closes.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysaza.qditorproluno.AnimRes;
import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.effect.clip.PhotoClip;
import com.cysaza.qditorproluno.player.CPlayer;
import com.cysaza.qditorproluno.ui.views.DisplaySettingView;
import com.cysaza.qditorproluno.ui.views.TimelineView;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * <p> Activity for editing the colours and local effects of the selected photo clip. </p>
 *
 */
public class ImageActivity extends WakeLockActivity implements View.OnClickListener {

    /**
     * Set by initImageView from TimelineView's selected clip, which onCreate has already checked
     * to be a PhotoClip. Confirm rewrites its source path, cache key and frame, and recycle passes
     * a copy of it to the timeline. It stays null when onCreate finishes early, and the recycle
     * branch checks for that.
     */
    private PhotoClip photoClip;
    private View backBtn, confirmBtn, recycleBtn;
    /**
     * The five section buttons act as a radio group through setSelected in selectSection, and
     * onClick keeps each brush/eraser pair exclusive. Both setupButtons and restoreState rely on
     * isSelected to remember a section's brush or eraser choice across section switches.
     */
    private View originBtn, baseColorBtn, colorPaintBtn, sectionPaintBtn,
            sectionMosaicBtn, sectionMistyBtn, naturalBrushBtn, naturalEraserBtn,
            mosaicBrushBtn, mosaicEraserBtn, emptyBrushBtn, emptyEraserBtn;
    /**
     * The size and strength labels switch between brush and eraser strings in onClick, so they
     * must be bound by findTextViews before any brush or eraser click is handled.
     */
    private TextView titleText, penSizeText, penSizeMosaicText,
            penSizeEmptyText, penStrengthText, emptyStrengthText;

    /**
     * selectSection keeps exactly one of these panels visible. findViews shows basicColorLayout
     * first to match section 0.
     */
    private LinearLayout basicColorLayout, naturalColorLayout,
            localNaturalColorLayout, localMosaicLayout, localEmptyLayout;

    /**
     * Global colour sliders, each from 0 to 100 and starting at 50, the same value the reset
     * methods restore.
     */
    private MySeekBar saturationSeekBar, brightnessSeekBar, contrastSeekBar,
            sharpnessSeekBar, colorSeekBar, blueRedSeekBar, purpleGreenSeekBar,
            yellowBlueSeekBar;

    /**
     * Brush sliders. The size bars run from 0 to 100. The mosaic strength bar runs from 0 to 36
     * and the misty strength bar from 0 to 14, and both start at their middle value.
     */
    private MySeekBar naturalSizeSeekBar, mosaicSizeSeekBar, mosaicSolidSeekBar,
            emptySizeSeekBar, emptySolidSeekBar;

    /**
     * Holds the working bitmaps and filter fields. This activity writes those fields directly and
     * then calls a refresh, apply or invalidate method so the change is drawn.
     */
    DisplaySettingView displayView;
    /**
     * Indexed by section number 0 to 4. The order must match the switch in selectSection and the
     * section codes in onClick, restoreState and popUndo.
     */
    private int[] sectionTitleIds = {
            ResourceIds.display_setting_base_color,
            ResourceIds.display_setting_color_paint,
            ResourceIds.display_setting_section_paint,
            ResourceIds.display_setting_section_mosaic,
            ResourceIds.display_setting_section_misty
    };
    /**
     * section is 0 to 4 as used by selectSection; eraseMode is 0 for brush and 1 for eraser and is
     * stored as ImageBitmapSet.count.
     */
    private int section, eraseMode;

    /**
     * Size and strength for the mosaic (section 3) and misty (section 4) brushes. They are passed
     * to setFilterParams and updateEffect and saved in ImageBitmapSet layers 3 and 4. Defaults are
     * 50/18 and 50/7.
     */
    int mosaicSize, mosaicSolid, emptySize, emptySolid;

    /**
     * Values of the four colour sliders in section 1, all starting at 50. pushUndo and popUndo
     * carry them, and layer 1 of ImageBitmapSet stores them.
     */
    int blueRedValue, purpleGreenValue, yellowBlueValue, colorValue;

    /**
     * Brush size for section 2, starting at 50, with the same start value as naturalSizeSeekBar.
     */
    int naturalSize;
    /**
     * Strength for section 2's brush and eraser. resetNatural does not change it and passes the
     * current value on to updateEffect. loadNaturalState restores it from layer 2.
     */
    private int naturalStrength;

    public static int defaultSection = 2;

    /** ArrayList of undo states */
    public ArrayList undoStates = new ArrayList();
    /** ArrayList of Rectangles */
    public ArrayList imageRects = new ArrayList();
    /** Flag to check if it is a restore state */
    boolean restoring = false;

    /**
     * Changes only the title, the section button highlight and the visible panel. Callers must set
     * the section field and the filter parameters themselves. btn is marked selected after all
     * five buttons are cleared, so exactly that view stays highlighted. A section outside 0 to 4
     * throws on sectionTitleIds before anything else changes.
     */
    private void selectSection(int section, View btn) {
        titleText.setText(sectionTitleIds[section]);
        baseColorBtn.setSelected(false);
        colorPaintBtn.setSelected(false);
        sectionPaintBtn.setSelected(false);
        sectionMosaicBtn.setSelected(false);
        sectionMistyBtn.setSelected(false);
        btn.setSelected(true);

        // Every panel is hidden first, so the switch below only has to show one of them.
        basicColorLayout.setVisibility(View.INVISIBLE);
        naturalColorLayout.setVisibility(View.INVISIBLE);
        localNaturalColorLayout.setVisibility(View.INVISIBLE);
        localMosaicLayout.setVisibility(View.INVISIBLE);
        localEmptyLayout.setVisibility(View.INVISIBLE);
        switch (section) {
            case 0:
                basicColorLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                naturalColorLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                localNaturalColorLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                localMosaicLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                localEmptyLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Applies a captureState snapshot to freshly built widgets. It sets slider values and filter
     * fields first, then the view's size, rotation and bitmaps, and last it replays the section
     * and brush or eraser clicks. The replay lets onClick rebuild the panels, the labels,
     * eraseMode and the filter parameters exactly as a user click would.
     */
    private void restoreState(ImageBitmapSet state) {
        loadBaseColorState(state);
        loadColorState(state);
        loadNaturalState(state);
        loadMosaicState(state);
        loadEmptyState(state);

        // state.depth carries the view's rotation, the same mapping captureState writes.
        displayView.width = state.width;
        displayView.height = state.height;
        displayView.rotation = state.depth;

        // Each bitmap is copied, so the view and the state never share a Bitmap and
        // ImageBitmapSet.release can free the state's copies.
        displayView.setDataBitmap(BitmapUtils.copy(state.scratch));
        displayView.setEffectBitmap(BitmapUtils.copy(state.result));
        displayView.setFirstBitmap(BitmapUtils.copy(state.original));
        displayView.setSrcBitmap(BitmapUtils.copy(state.mask));
        displayView.setTabCompleteDataBitmap(BitmapUtils.copy(state.preview));

        // Bounds cover the whole restored image, from (0, 0) to width by height, e.g. 1040 by 780.
        displayView.bounds = new Rect(0, 0, state.width, state.height);
        restoring = false;

        // findViews has just set section to 0, so index 0 clicks the current section and changes
        // nothing. For indices 2 to 4 the click runs the branch for section > 1 being false. The
        // following brush or eraser click then restores eraseMode from state.count (0 selects the
        // brush, anything else the eraser).
        switch (state.index) {
            case 0:
                baseColorBtn.callOnClick();
                break;
            case 1:
                colorPaintBtn.callOnClick();
                break;
            case 2:
                sectionPaintBtn.callOnClick();
                if (state.count == 0) {
                    naturalBrushBtn.callOnClick();
                } else {
                    naturalEraserBtn.callOnClick();
                }
                break;
            case 3:
                sectionMosaicBtn.callOnClick();
                if (state.count == 0) {
                    mosaicBrushBtn.callOnClick();
                } else {
                    mosaicEraserBtn.callOnClick();
                }
                break;
            case 4:
                sectionMistyBtn.callOnClick();
                if (state.count == 0) {
                    emptyBrushBtn.callOnClick();
                } else {
                    emptyEraserBtn.callOnClick();
                }
                break;
        }
        // Set after the replay, whose section change clears it.
        displayView.touchStarted = state.dirty;
    }

    /**
     * layers[0..4] of ImageBitmapSet mirror sections 0 to 4. progress holds slider positions, values
     * holds this activity's fields, and filterValues holds the view's filter fields.
     */
    private void saveBaseColorState(ImageBitmapSet state) {
        // Slots 0 to 3 follow the on-screen order saturation, brightness, contrast, sharpness.
        // filterValues[3] holds the view's progress field, which resetBaseColor sets to 50.
        state.layers[0].progress[0] = saturationSeekBar.getProgress();
        state.layers[0].progress[1] = brightnessSeekBar.getProgress();
        state.layers[0].progress[2] = contrastSeekBar.getProgress();
        state.layers[0].progress[3] = sharpnessSeekBar.getProgress();
        state.layers[0].filterValues[0] = displayView.filterSaturation;
        state.layers[0].filterValues[1] = displayView.filterBrightness;
        state.layers[0].filterValues[2] = displayView.filterContrast;
        state.layers[0].filterValues[3] = displayView.progress;
    }

    /**
     * Reverse of saveBaseColorState, slot for slot. Changing an index in one method without the
     * other would restore values into the wrong slider or filter.
     */
    private void loadBaseColorState(ImageBitmapSet state) {
        saturationSeekBar.setProgress(state.layers[0].progress[0]);
        brightnessSeekBar.setProgress(state.layers[0].progress[1]);
        contrastSeekBar.setProgress(state.layers[0].progress[2]);
        sharpnessSeekBar.setProgress(state.layers[0].progress[3]);
        displayView.filterSaturation = state.layers[0].filterValues[0];
        displayView.filterBrightness = state.layers[0].filterValues[1];
        displayView.filterContrast = state.layers[0].filterValues[2];
        displayView.progress = state.layers[0].filterValues[3];
    }

    /**
     * Layer 1 is the only layer that fills all three arrays: the four slider positions, the
     * activity's four colour values and the view's four colour filter fields.
     */
    private void saveColorState(ImageBitmapSet state) {
        state.layers[1].progress[0] = colorSeekBar.getProgress();
        state.layers[1].progress[1] = blueRedSeekBar.getProgress();
        state.layers[1].progress[2] = purpleGreenSeekBar.getProgress();
        state.layers[1].progress[3] = yellowBlueSeekBar.getProgress();
        state.layers[1].values[0] = colorValue;
        state.layers[1].values[1] = blueRedValue;
        state.layers[1].values[2] = purpleGreenValue;
        state.layers[1].values[3] = yellowBlueValue;
        state.layers[1].filterValues[0] = displayView.filterTint;
        state.layers[1].filterValues[1] = displayView.filterColorA;
        state.layers[1].filterValues[2] = displayView.filterColorB;
        state.layers[1].filterValues[3] = displayView.filterColorC;
    }

    /**
     * Reverse of saveColorState. The sliders, fields and view filters are set independently, so
     * the restored values need not agree with one another.
     */
    private void loadColorState(ImageBitmapSet state) {
        colorSeekBar.setProgress(state.layers[1].progress[0]);
        blueRedSeekBar.setProgress(state.layers[1].progress[1]);
        purpleGreenSeekBar.setProgress(state.layers[1].progress[2]);
        yellowBlueSeekBar.setProgress(state.layers[1].progress[3]);
        colorValue = state.layers[1].values[0];
        blueRedValue = state.layers[1].values[1];
        purpleGreenValue = state.layers[1].values[2];
        yellowBlueValue = state.layers[1].values[3];
        displayView.filterTint = state.layers[1].filterValues[0];
        displayView.filterColorA = state.layers[1].filterValues[1];
        displayView.filterColorB = state.layers[1].filterValues[2];
        displayView.filterColorC = state.layers[1].filterValues[3];
    }

    /**
     * Only the size slider has a position to keep. values[1] carries naturalStrength, which has no
     * slider in this class.
     */
    private void saveNaturalState(ImageBitmapSet state) {
        state.layers[2].progress[0] = naturalSizeSeekBar.getProgress();
        state.layers[2].values[0] = naturalSize;
        state.layers[2].values[1] = naturalStrength;
    }

    /**
     * Reverse of saveNaturalState. It only restores the fields; the view's brush settings are
     * applied later by the replayed section click in restoreState.
     */
    private void loadNaturalState(ImageBitmapSet state) {
        naturalSizeSeekBar.setProgress(state.layers[2].progress[0]);
        naturalSize = state.layers[2].values[0];
        naturalStrength = state.layers[2].values[1];
    }

    /**
     * progress holds the two slider positions and values holds the matching fields, so both
     * survive a rebuild even if they differ.
     */
    private void saveMosaicState(ImageBitmapSet state) {
        state.layers[3].progress[0] = mosaicSizeSeekBar.getProgress();
        state.layers[3].progress[1] = mosaicSolidSeekBar.getProgress();
        state.layers[3].values[0] = mosaicSize;
        state.layers[3].values[1] = mosaicSolid;
    }

    /**
     * Reverse of saveMosaicState for layer 3.
     */
    private void loadMosaicState(ImageBitmapSet state) {
        mosaicSizeSeekBar.setProgress(state.layers[3].progress[0]);
        mosaicSolidSeekBar.setProgress(state.layers[3].progress[1]);
        mosaicSize = state.layers[3].values[0];
        mosaicSolid = state.layers[3].values[1];
    }

    /**
     * Same layout as the mosaic layer: size in slot 0 and strength in slot 1.
     */
    private void saveEmptyState(ImageBitmapSet state) {
        state.layers[4].progress[0] = emptySizeSeekBar.getProgress();
        state.layers[4].progress[1] = emptySolidSeekBar.getProgress();
        state.layers[4].values[0] = emptySize;
        state.layers[4].values[1] = emptySolid;
    }

    /**
     * Reverse of saveEmptyState for layer 4.
     */
    private void loadEmptyState(ImageBitmapSet state) {
        emptySizeSeekBar.setProgress(state.layers[4].progress[0]);
        emptySolidSeekBar.setProgress(state.layers[4].progress[1]);
        emptySize = state.layers[4].values[0];
        emptySolid = state.layers[4].values[1];
    }

    /**
     * Builds the working image. If the clip's frame has no bitmap, the clip is started so one
     * exists. The bitmap is then copied rotated by rotateAngle, and the clip is stopped again only
     * if this method started it. Finally the copy is scaled to a box derived from the screen size
     * and passed to displayView.initBitmaps.
     */
    private void initImageView() {
        photoClip = (PhotoClip) TimelineView.instance.getSelectedClip();
        boolean started = false;
        if (photoClip.frame.bitmap == null) {
            photoClip.start();
            started = true;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(photoClip.rotateAngle);

        Bitmap bitmap = null;
        // If the rotated copy cannot be made, the clip is stopped when it was started here and the
        // activity closes, so displayView never receives bitmaps.
        try {
            bitmap = BitmapUtils.copyWithMatrix(photoClip.frame.bitmap, 0, 0,
                    photoClip.frame.bitmap.getWidth(), photoClip.frame.bitmap.getHeight(), matrix, false);

        } catch (Exception e) {
            Logger.logError(logTag, "ImageActivity initview image create error", e);
            if (started) {
                photoClip.stop();
            }
            finish();
            return;
        }

        // The clip is stopped right after the copy, since the edit works only on the rotated copy
        // from here on.
        if (started) {
            photoClip.stop();
        }

        // A null copy also closes the activity. The clip was already stopped above, so there is
        // nothing left to undo.
        if (bitmap == null) {
            Logger.logError(logTag, "ImageActivity initview image create error");
            finish();
        } else {

            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);

            // The box is based on the display size as reported by the window manager, so it
            // follows the current orientation.
            int maxDimension = Math.max(size.x, size.y);
            int minDimension = Math.min(size.x, size.y);

            int width = 0;
            int height = 0;

            boolean portrait = size.y > size.x;

            // Portrait on 1080x1920 gives width 1080 and height 1920*520/1280 = 780. Landscape on
            // 1920x1080 gives width 1920*2/3 = 1280 and height 1080*2/3 = 720.
            if (portrait) {
                width = minDimension;
                height = maxDimension * 520 / 1280;
            } else {
                width = maxDimension * 2 / 3;
                height = minDimension * 2 / 3;
            }

            // Fitting shrinks one side of the box. Example: a 4000x3000 bitmap (ratio 1.333) in a
            // 1080x780 box has 1080/780 = 1.385 > 1.333, so width becomes (int)(780*1.333) = 1040
            // and height stays 780. Without keepAspect the bitmap is stretched to the full box.
            if (photoClip.keepAspect) {
                float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();

                if (((float) width) / ((float) height) > aspectRatio) {
                    width = (int) (height * aspectRatio);
                } else {
                    height = (int) (width / aspectRatio);
                }
            }

            // Only the scaled copy is kept. The full-size rotated copy is recycled right after
            // initBitmaps receives the scaled one.
            displayView.initBitmaps(Bitmap.createScaledBitmap(bitmap, width, height, true), width, height, 0);
            BitmapUtils.recycle(bitmap);
        }
    }

    /**
     * Binds the panels, the title and the display view after setContentView and puts the panels
     * into the section 0 layout. Resetting section to 0 here is what the click replay in
     * restoreState relies on.
     */
    private void findViews() {
        basicColorLayout = (LinearLayout) findViewById(ViewIds.layoutbasiccolor);
        basicColorLayout.setVisibility(View.VISIBLE);

        naturalColorLayout = (LinearLayout) findViewById(ViewIds.layoutnaturalcolor);
        naturalColorLayout.setVisibility(View.INVISIBLE);

        localNaturalColorLayout = (LinearLayout) findViewById(ViewIds.layoutlocalnaturalcolor);
        localNaturalColorLayout.setVisibility(View.INVISIBLE);

        localMosaicLayout = (LinearLayout) findViewById(ViewIds.layoutlocalmosaic);
        localMosaicLayout.setVisibility(View.INVISIBLE);

        localEmptyLayout = (LinearLayout) findViewById(ViewIds.layoutlocalempty);
        localEmptyLayout.setVisibility(View.INVISIBLE);

        titleText = (TextView) findViewById(ViewIds.text_title);

        displayView = (DisplaySettingView) findViewById(ViewIds.preview_view);

        section = 0;
    }

    /**
     * Registers this activity as the click listener of every button, so all actions go through
     * onClick. The base colour button and all three brush buttons start selected, matching section
     * 0 and brush mode.
     */
    private void setupButtons() {
        originBtn = findViewById(ViewIds.btn_origin);
        originBtn.setOnClickListener(this);
        backBtn = findViewById(ViewIds.btn_back);
        backBtn.setOnClickListener(this);
        confirmBtn = findViewById(ViewIds.btn_confirm);
        confirmBtn.setOnClickListener(this);
        recycleBtn = findViewById(ViewIds.btn_recycle);
        recycleBtn.setOnClickListener(this);
        baseColorBtn = findViewById(ViewIds.btn_base_color);
        baseColorBtn.setOnClickListener(this);
        baseColorBtn.setSelected(true);
        colorPaintBtn = findViewById(ViewIds.btn_color_paint);
        colorPaintBtn.setOnClickListener(this);
        sectionPaintBtn = findViewById(ViewIds.btn_section_paint);
        sectionPaintBtn.setOnClickListener(this);
        sectionMosaicBtn = findViewById(ViewIds.btn_section_mosaic);
        sectionMosaicBtn.setOnClickListener(this);
        sectionMistyBtn = findViewById(ViewIds.btn_section_misty);
        sectionMistyBtn.setOnClickListener(this);

        naturalBrushBtn = findViewById(ViewIds.btn_localnaturalcolorbrush);
        naturalBrushBtn.setOnClickListener(this);
        naturalBrushBtn.setSelected(true);
        naturalEraserBtn = findViewById(ViewIds.btn_localnaturalcoloreraser);
        naturalEraserBtn.setOnClickListener(this);

        mosaicBrushBtn = findViewById(ViewIds.btn_localmosaicbrush);
        mosaicBrushBtn.setOnClickListener(this);
        mosaicBrushBtn.setSelected(true);
        mosaicEraserBtn = findViewById(ViewIds.btn_localmosaiceraser);
        mosaicEraserBtn.setOnClickListener(this);

        emptyBrushBtn = findViewById(ViewIds.btn_localemptybrush);
        emptyBrushBtn.setOnClickListener(this);
        emptyBrushBtn.setSelected(true);
        emptyEraserBtn = findViewById(ViewIds.btn_localemptyeraser);
        emptyEraserBtn.setOnClickListener(this);
    }

    /**
     * Sets each bar's drawables, range, start position and listener, and sets the matching
     * activity field to the same start value. The origin button calls it again, which gives every
     * bar a new listener object and puts the fields back to these start values.
     */
    private void setupSeekBars() {
        saturationSeekBar = (MySeekBar) findViewById(ViewIds.sb_baohedu);
        saturationSeekBar.setDrawables(
                DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        saturationSeekBar.setMax(100);
        saturationSeekBar.setProgress(50);
        saturationSeekBar.setOnSeekBarChangeListener(new ImageLevelSeekListener(this));

        brightnessSeekBar = (MySeekBar) findViewById(ViewIds.sb_liangdu);
        brightnessSeekBar.setDrawables(
                DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setProgress(50);
        brightnessSeekBar.setOnSeekBarChangeListener(new ImageContrastSeekListener(this));

        contrastSeekBar = (MySeekBar) findViewById(ViewIds.sb_duibidu);
        contrastSeekBar.setDrawables(
                DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        contrastSeekBar.setMax(100);
        contrastSeekBar.setProgress(50);
        contrastSeekBar.setOnSeekBarChangeListener(new ImageSaturationSeekListener(this));

        sharpnessSeekBar = (MySeekBar) findViewById(ViewIds.sb_qingxidu);
        sharpnessSeekBar.setDrawables(
                DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        sharpnessSeekBar.setMax(100);
        sharpnessSeekBar.setProgress(50);
        sharpnessSeekBar.setOnSeekBarChangeListener(new ImageHueSeekListener(this));

        colorSeekBar = (MySeekBar) findViewById(ViewIds.sb_color);
        colorSeekBar.setDrawables(
                DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        colorSeekBar.setMax(100);
        colorSeekBar.setProgress(50);
        // The colour bars keep a field copy of their position, which pushUndo and popUndo save and
        // restore alongside the view's filters.
        colorValue = 50;

        blueRedSeekBar = (MySeekBar) findViewById(ViewIds.sb_bluered);
        blueRedSeekBar.setDrawables(
                DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        blueRedSeekBar.setMax(100);
        blueRedSeekBar.setProgress(50);
        blueRedValue = 50;

        colorSeekBar.setOnSeekBarChangeListener(new ImageTintSeekListener(this));
        blueRedSeekBar.setOnSeekBarChangeListener(new ImageColorBalanceRedSeekListener(this));

        purpleGreenSeekBar = (MySeekBar) findViewById(ViewIds.sb_purplegreen);
        purpleGreenSeekBar.setDrawables(
                DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        purpleGreenSeekBar.setMax(100);
        purpleGreenSeekBar.setProgress(50);
        purpleGreenValue = 50;
        purpleGreenSeekBar.setOnSeekBarChangeListener(new ImageColorBalanceSeekListener(this));

        yellowBlueSeekBar = (MySeekBar) findViewById(ViewIds.sb_yellowblue);
        yellowBlueSeekBar.setDrawables(
                DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        yellowBlueSeekBar.setMax(100);
        yellowBlueSeekBar.setProgress(50);
        yellowBlueValue = 50;
        yellowBlueSeekBar.setOnSeekBarChangeListener(new ImageColorBalanceAltSeekListener(this));

        naturalSizeSeekBar = (MySeekBar) findViewById(ViewIds.sb_localnaturalcolor_brusherasersize);
        naturalSizeSeekBar.setDrawables(
                DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        naturalSizeSeekBar.setMax(100);
        naturalSizeSeekBar.setProgress(50);
        naturalSize = 50;
        naturalSizeSeekBar.setOnSeekBarChangeListener(new ImageZoomSeekListener(this));

        mosaicSizeSeekBar = (MySeekBar) findViewById(ViewIds.sb_localmosaic_brusherasersize);
        mosaicSizeSeekBar.setDrawables(
                DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        mosaicSizeSeekBar.setMax(100);
        mosaicSizeSeekBar.setProgress(50);
        mosaicSize = 50;
        mosaicSizeSeekBar.setOnSeekBarChangeListener(new ImageSizeSeekListener(this));

        mosaicSolidSeekBar = (MySeekBar) findViewById(ViewIds.sb_localmosaic_brusherasersolid);
        mosaicSolidSeekBar.setDrawables(
                DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        // Mosaic strength runs from 0 to 36 and starts at 18, the value resetMosaic restores.
        mosaicSolidSeekBar.setMax(36);
        mosaicSolidSeekBar.setProgress(18);
        mosaicSolid = 18;
        mosaicSolidSeekBar.setOnSeekBarChangeListener(new ImageIntensitySeekListener(this));


        emptySizeSeekBar = (MySeekBar) findViewById(ViewIds.sb_localempty_brusherasersize);
        emptySizeSeekBar.setDrawables(
                DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        emptySizeSeekBar.setMax(100);
        emptySizeSeekBar.setProgress(50);
        emptySize = 50;
        emptySizeSeekBar.setOnSeekBarChangeListener(new ImageSecondarySizeSeekListener(this));

        emptySolidSeekBar = (MySeekBar) findViewById(ViewIds.sb_localempty_brusherasersolid);
        emptySolidSeekBar.setDrawables(
                DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        // Misty strength runs from 0 to 14 and starts at 7, the value resetEmpty restores.
        emptySolidSeekBar.setMax(14);
        emptySolidSeekBar.setProgress(7);
        emptySolid = 7;
        emptySolidSeekBar.setOnSeekBarChangeListener(new ImageSecondaryIntensitySeekListener(this));
    }

    /**
     * onConfigurationChanged calls this before restoreState, because the replayed brush and eraser
     * clicks write to these labels.
     */
    private void findTextViews() {
        penSizeText = (TextView) findViewById(ViewIds.txt_pen_size);
        penSizeMosaicText = (TextView) findViewById(ViewIds.txt_pen_size_mos);
        penSizeEmptyText = (TextView) findViewById(ViewIds.txt_pen_size_emp);
        penStrengthText = (TextView) findViewById(ViewIds.txt_pen_strength);
        emptyStrengthText = (TextView) findViewById(ViewIds.txt_emp_strength);
    }

    /**
     * Must run after setupSeekBars and findViews, because each reset writes to the bars and to
     * displayView. The natural, mosaic and misty resets also send size and strength to the view.
     */
    private void resetAllDefaults() {
        resetBaseColor();
        resetColor();
        resetNatural();
        resetMosaic();
        resetEmpty();
    }

    /**
     * Snapshot for a layout rebuild. It records section, eraseMode, the view's touchStarted flag,
     * width, height and rotation, copies of its five bitmaps, and the values of all five layers.
     * The caller owns the result and must call release on it.
     */
    private ImageBitmapSet captureState() {
        ImageBitmapSet state = new ImageBitmapSet(this);
        state.index = section;
        state.count = eraseMode;

        state.dirty = displayView.touchStarted;
        state.width = displayView.width;
        state.height = displayView.height;
        state.depth = displayView.rotation;

        // tabBitmap is saved as preview and later goes back through setTabCompleteDataBitmap.
        state.scratch = BitmapUtils.copy(displayView.dataBitmap);
        state.result = BitmapUtils.copy(displayView.effectBitmap);
        state.original = BitmapUtils.copy(displayView.firstBitmap);
        state.mask = BitmapUtils.copy(displayView.srcBitmap);
        state.preview = BitmapUtils.copy(displayView.tabBitmap);

        saveBaseColorState(state);
        saveColorState(state);
        saveNaturalState(state);
        saveMosaicState(state);
        saveEmptyState(state);

        return state;
    }

    /**
     * <p> This method set base parameters to default or reset state. </p>
     */
    public void resetBaseColor() {
        // Sliders return to their midpoint while the first three filter fields return to 0, so
        // filter offset 0 matches position 50. No redraw happens here; callers invalidate or
        // refresh afterwards.
        saturationSeekBar.setProgress(50);
        brightnessSeekBar.setProgress(50);
        contrastSeekBar.setProgress(50);
        sharpnessSeekBar.setProgress(50);

        displayView.filterSaturation = 0;
        displayView.filterBrightness = 0;
        displayView.filterContrast = 0;
        displayView.progress = 50;
    }

    /**
     * <p> This adds an image rectangle to the list of rectangles. </p>
     */
    public void addRect(int left, int right, int bottom, int top) {
        // The parameters come in the order left, right, bottom, top, which differs from Rect's
        // constructor order. Callers must pass them in this order.
        ImageRect rect = new ImageRect(this);
        rect.left = left;
        rect.right = right;
        rect.top = top;
        rect.bottom = bottom;
        imageRects.add(rect);
    }

    /**
     * <p> This method set color parameters to default or reset state. </p>
     */
    public void resetColor() {
        // The four sliders and fields all return to 50, but on the view only filterTint returns to
        // 50 while the three colour filters return to 0.
        colorSeekBar.setProgress(50);
        blueRedSeekBar.setProgress(50);
        purpleGreenSeekBar.setProgress(50);
        yellowBlueSeekBar.setProgress(50);
        colorValue = 50;
        blueRedValue = 50;
        purpleGreenValue = 50;
        yellowBlueValue = 50;

        displayView.filterTint = 50;
        displayView.filterColorA = 0;
        displayView.filterColorB = 0;
        displayView.filterColorC = 0;
    }

    /**
     * <p> This method set local natural colour parameters to default or reset state. </p>
     */
    public void resetNatural() {
        // Only the size returns to its default. The current naturalStrength is sent again with
        // code 1, the same code setFilterParams uses for this section's brush.
        naturalSizeSeekBar.setProgress(50);
        naturalSize = 50;
        displayView.setSize(naturalSize);
        displayView.updateEffect(naturalStrength, 1, false);
    }

    /**
     * <p> This method set Mosaic filter parameters to default or reset state. </p>
     */
    public void resetMosaic() {
        // Both size and strength are reset. Code 3 matches the mosaic brush code used in
        // setFilterParams.
        mosaicSizeSeekBar.setProgress(50);
        mosaicSize = 50;
        mosaicSolidSeekBar.setProgress(18);
        mosaicSolid = 18;

        displayView.setSize(mosaicSize);
        displayView.updateEffect(mosaicSolid, 3, false);
    }

    /**
     * <p> This method set Misty parameters to default or reset state. </p>
     */
    public void resetEmpty() {
        // Code 5 matches the misty brush code used in setFilterParams. This is the only reset
        // whose final argument is true.
        emptySizeSeekBar.setProgress(50);
        emptySize = 50;
        emptySolidSeekBar.setProgress(7);
        emptySolid = 7;
        displayView.setSize(emptySize);
        displayView.updateEffect(emptySolid, 5, true);
    }

    /**
     * <p> This method pushes the current filter values onto the undo stack. </p>
     */
    public void pushUndo() {
        // Records only the view's eight filter fields and the four colour values. Brush sizes,
        // brush strokes and section are not part of an undo entry, and its bitmap field is left
        // unset here.
        UndoState state = new UndoState(this);
        state.saturation = displayView.filterSaturation;
        state.brightness = displayView.filterBrightness;
        state.contrast = displayView.filterContrast;
        state.progress = displayView.progress;
        state.tint = displayView.filterTint;
        state.colorA = displayView.filterColorA;
        state.colorB = displayView.filterColorB;
        state.colorC = displayView.filterColorC;
        state.colorValue = colorValue;
        state.blueRedValue = blueRedValue;
        state.purpleGreenValue = purpleGreenValue;
        state.yellowBlueValue = yellowBlueValue;
        undoStates.add(state);
    }

    /**
     * <p> This method pops the last undo state, restores its values
     * and removes it from the stack. </p>
     */
    public void popUndo() {
        // With an empty stack, the only action is BitmapUtils.drawInto between tabBitmap and
        // dataBitmap followed by a redraw. No filter or slider value changes.
        if (undoStates.size() == 0) {
            BitmapUtils.drawInto(displayView.tabBitmap, displayView.dataBitmap);
            displayView.invalidate();

        } else {
            // Reads the newest entry without removing it; the entry is removed only after its
            // bitmap has been handled.
            UndoState state = (UndoState) undoStates.get(undoStates.size() - 1);

            displayView.filterSaturation = state.saturation;
            displayView.filterBrightness = state.brightness;
            displayView.filterContrast = state.contrast;
            displayView.progress = state.progress;
            displayView.filterTint = state.tint;
            displayView.filterColorA = state.colorA;
            displayView.filterColorB = state.colorB;
            displayView.filterColorC = state.colorC;

            // The first three filter fields are offsets from the slider centre, so 50 is added
            // back. A saturation of -20 puts its bar at 30. The sharpness bar takes progress
            // unchanged.
            saturationSeekBar.setProgress(state.saturation + 50);
            brightnessSeekBar.setProgress(state.brightness + 50);
            contrastSeekBar.setProgress(state.contrast + 50);
            sharpnessSeekBar.setProgress(state.progress);
            colorValue = state.colorValue;
            colorSeekBar.setProgress(state.colorValue);
            blueRedValue = state.blueRedValue;
            blueRedSeekBar.setProgress(state.blueRedValue);
            purpleGreenValue = state.purpleGreenValue;
            purpleGreenSeekBar.setProgress(state.purpleGreenValue);
            yellowBlueValue = state.yellowBlueValue;
            yellowBlueSeekBar.setProgress(state.yellowBlueValue);

            // Brush sections sync the two view bitmaps and then run their own refresh, while the
            // global sections reapply the filters through applyFilterWithDialog.
            if (section == 2 || section == 3 || section == 4) {
                BitmapUtils.drawInto(displayView.tabBitmap, displayView.dataBitmap);
            }
            if (section == 0 || section == 1) {
                displayView.applyFilterWithDialog();
            }
            if (section == 2) {
                displayView.refreshFilter();
            } else if (section == 3) {
                displayView.refreshSizedFilter();
            } else if (section == 4) {
                displayView.refreshBlur();
            }

            // The popped entry's bitmap is recycled and cleared before the entry leaves the stack,
            // so no further reference to it remains in the list.
            BitmapUtils.recycle(state.bitmap);
            state.bitmap = null;
            displayView.invalidate();
            undoStates.remove(undoStates.size() - 1);
        }
    }

    /**
     *  <p> This method releases the view bitmaps and the undo stack.</p>
     *
     */
    public void releaseUndo() {
        // The null checks let this run after onCreate finished before setContentView, when
        // displayView was never bound. Afterwards undoStates is null, so pushUndo and popUndo must
        // not be called again.
        if (displayView != null) {
            displayView.recycleBitmaps();
        }
        if (undoStates != null) {
            for (int i = 0; i < undoStates.size(); i++) {
                ((UndoState) undoStates.get(i)).bitmap = null;
            }
            undoStates.clear();
            undoStates = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Adds a slide-out-right transition to the default back handling; the confirm button uses
        // it too.
        super.onBackPressed();
        overridePendingTransition(AnimRes.move_out_right, AnimRes.move_out_right);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Every button registered in setupButtons ends up in this
        // chain.
        int viewId = v.getId();

        // Resets the view, rebuilds the sliders and fields at their start values, resets every
        // section, records the defaults as an undo entry and redraws.
        if (ViewIds.btn_origin == viewId) {
            displayView.resetAll();
            setupSeekBars();
            resetAllDefaults();
            pushUndo();
            displayView.invalidate();
        } else if (ViewIds.btn_back == viewId) {
            popUndo();
        } else if (ViewIds.btn_confirm == viewId) {
            // Leaves the screen first. The save and the clip update below still run in this same
            // call, reading getData from the view.
            onBackPressed();
            Bitmap out = displayView.getData();

            if (out != null) {
                //save bitmap to a temporary image file in the work directory
                String name = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                // workDir is concatenated directly, so it must end with a path separator for
                // tmpImage to sit inside it. mkdir creates only that last directory.
                String path = StorageUtil.workDir + "tmpImage";
                // The stream is closed only when compress and flush succeed. When the write fails,
                // the clip keeps its old source and the edit is dropped.
                File tmpImageDir = new File(path);
                if (!tmpImageDir.exists()) {
                    tmpImageDir.mkdir();
                }
                path = StorageUtil.workDir + "tmpImage/";

                try {
                    FileOutputStream fos = new FileOutputStream(path + name);
                    // JPEG at quality 100. The result of compress decides whether the clip is
                    // updated.
                    boolean written = out.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    if (!written) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }

                //Load bitmap into current photo clip
                EffectClip oldEffect = RenderUtil.copyEffect(photoClip, false, false);

                ((FileClip) oldEffect).transitionIndex = photoClip.transitionIndex;

                // oldEffect is copied before any field changes, so updateEffectTimeline receives
                // the clip as it was. rotateAngle is zeroed because the saved image already has
                // the rotation applied in initImageView.
                photoClip.rotateAngle = 0;
                photoClip.sourcePath = path + name;
                // The cache key hashes the new path with the angle and keepAspect, so the saved
                // file gets a key different from the old source.
                photoClip.cacheKey = RenderUtil.hashString("" + photoClip.sourcePath + photoClip.rotateAngle + photoClip.keepAspect);

                // The clip's frame is replaced only when the clip currently holds a bitmap. The
                // new blank bitmap takes the output's size and receives it pixel for pixel, so
                // frame width and height follow the edited image.
                if (photoClip.frame.bitmap != null) {
                    //free old bitmap
                    BitmapUtils.recycle(photoClip.frame.bitmap);
                    photoClip.frame.bitmap = null;
                    photoClip.frame.bitmap = BitmapUtils.createBlank(out.getWidth(), out.getHeight());
                    photoClip.frame.width = photoClip.frame.bitmap.getWidth();
                    photoClip.frame.height = photoClip.frame.bitmap.getHeight();

                    Canvas c = new Canvas(photoClip.frame.bitmap);
                    c.drawBitmap(out, new Rect(0, 0, out.getWidth(), out.getHeight()), new Rect(0, 0, out.getWidth(), out.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
                }
                // The thumbnail is loaded from the saved file, so it shows the written JPEG.
                photoClip.view.setThumbnail(BitmapUtils.loadCopy(path + name));
                QditorApplication.cPlayer.seekToTimelineScroll();
                // The timeline gets the old copy and a fresh copy of the updated clip, so both
                // versions are recorded.
                TimelineView.instance.updateEffectTimeline(oldEffect, RenderUtil.copyEffect(photoClip, false, false), 4);

            }

        } else if (ViewIds.btn_recycle == viewId) {
            if (photoClip != null) {
                // For clips of type 61, every clip in dataManager track 4 with a higher layer
                // moves down by one. With layers 2, 3 and 5 and this clip at 3, layer 5 becomes 4.
                if (photoClip.type == 61) {
                    for (int i = 0; i < QditorApplication.dataManager.tracks[4].clips.size(); i++) {
                        EffectClip filter = (EffectClip) QditorApplication.dataManager.tracks[4].clips.get(i);
                        if (filter.layer > photoClip.layer) {
                            filter.layer--;
                        }
                    }
                }

                // Both indices stay -1 when the clip is not in track 0 or no transition is found.
                int transitionTrackIndex = -1;
                int clipTrackIndex = -1;
                for (int i = 0; i < TimelineView.instance.tracks[0].clips.size(); i++) {
                    EffectClip c = (EffectClip) TimelineView.instance.tracks[0].clips.get(i);
                    if (c == photoClip) {
                        clipTrackIndex = i;
                        break;
                    }
                }

                EffectClip targetTransition = null;

                // The clip's own transition index is used when it is set. Otherwise the first clip
                // of track 1 is used, and with an empty track 1 the target stays null.
                if (photoClip.transitionIndex != -1) {
                    transitionTrackIndex = photoClip.transitionIndex;
                    targetTransition = (EffectClip) TimelineView.instance.tracks[1].clips.get(transitionTrackIndex);
                } else {
                    if (TimelineView.instance.tracks[1].clips.size() > 0) {
                        targetTransition = (EffectClip) TimelineView.instance.tracks[1].clips.get(0);
                        transitionTrackIndex = 0;
                    }
                }

                // copy of the selected transition
                EffectClip newTargetEffect = RenderUtil.copyEffect(targetTransition, false, false);

                // The copy is given the source transition's duration explicitly.
                if (newTargetEffect != null && targetTransition != null) {
                    newTargetEffect.duration = targetTransition.duration;
                }

                // Copies of the clip and the transition are passed together with their track
                // positions, and the clip object itself is then selected again.
                TimelineView.instance.moveEffect(null, RenderUtil.copyEffect(photoClip, false, false), newTargetEffect, 2
                        , clipTrackIndex, transitionTrackIndex);

                TimelineView.instance.setSelectedEffect(photoClip, true);

                CPlayer.hideBusy();

                finish();
            }

        } else if (ViewIds.btn_base_color == viewId) {
            // When leaving a brush section after touchStarted was set, both global filter sets are
            // reset and copyDataToTab is called before the panel changes. The view's filter
            // parameters are then set to code 0 for global colour work.
            if (section != 0) {
                if (section > 1 && displayView.touchStarted) {
                    resetBaseColor();
                    resetColor();
                    displayView.copyDataToTab();
                }
                selectSection(0, v);
                section = 0;
                displayView.setFilterParams((byte) 0, 0, 0);
            }
        } else if (ViewIds.btn_color_paint == viewId) {
            // Same flow as the base colour button, with section 1 and the same code 0.
            if (section != 1) {
                if (section > 1 && displayView.touchStarted) {
                    resetBaseColor();
                    resetColor();
                    displayView.copyDataToTab();
                }
                selectSection(1, v);
                section = 1;
                displayView.setFilterParams((byte) 0, 0, 0);
            }
        } else if (ViewIds.btn_section_paint == viewId) {
            // Unlike the global sections, copyDataToTab runs before the resets, and the reset
            // values go onto the undo stack. Otherwise touchStarted is cleared, so the next switch
            // copies only when strokes were made in the new section.
            if (section != 2) {
                if (section > 1 && displayView.touchStarted) {
                    displayView.copyDataToTab();
                    resetBaseColor();
                    resetColor();
                    pushUndo();

                } else {
                    displayView.touchStarted = false;
                }
                selectSection(2, v);
                section = 2;
                // The brush or eraser choice remembered by the buttons picks code 1 or 2, and the
                // stored size and strength are passed with it.
                if (naturalBrushBtn.isSelected()) {
                    displayView.setFilterParams((byte) 1, naturalSize, naturalStrength);
                } else {
                    displayView.setFilterParams((byte) 2, naturalSize, naturalStrength);
                }
                displayView.refreshFilter();
            }
        } else if (ViewIds.btn_section_mosaic == viewId) {
            // Same flow as section 2, with codes 3 and 4 and refreshSizedFilter.
            if (section != 3) {
                if (section > 1 && displayView.touchStarted) {
                    displayView.copyDataToTab();
                    resetBaseColor();
                    resetColor();
                    pushUndo();
                } else {
                    displayView.touchStarted = false;
                }
                selectSection(3, v);
                section = 3;
                if (mosaicBrushBtn.isSelected()) {
                    displayView.setFilterParams((byte) 3, mosaicSize, mosaicSolid);
                } else {
                    displayView.setFilterParams((byte) 4, mosaicSize, mosaicSolid);
                }
                displayView.refreshSizedFilter();
            }
        } else if (ViewIds.btn_section_misty == viewId) {
            // Same flow as section 2, with codes 5 and 6 and refreshBlur.
            if (section != 4) {
                if (section > 1 && displayView.touchStarted) {
                    displayView.copyDataToTab();
                    resetBaseColor();
                    resetColor();
                    pushUndo();
                } else {
                    displayView.touchStarted = false;
                }
                selectSection(4, v);
                section = 4;
                if (emptyBrushBtn.isSelected()) {
                    displayView.setFilterParams((byte) 5, emptySize, emptySolid);
                } else {
                    displayView.setFilterParams((byte) 6, emptySize, emptySolid);
                }
                displayView.refreshBlur();
            }
        } else if (ViewIds.btn_localnaturalcolorbrush == viewId) {
            // eraseMode is one field shared by all three brush sections. The last brush or eraser
            // click in any section sets it, and captureState saves it.
            eraseMode = 0;
            naturalBrushBtn.setSelected(true);
            naturalEraserBtn.setSelected(false);
            displayView.setFilterParams((byte) 1, naturalSize, naturalStrength);
            penSizeText.setText(getResources().getString(ResourceIds.penSize));

        } else if (ViewIds.btn_localnaturalcoloreraser == viewId) {
            // The eraser uses code 2 with the same size and strength as the brush, and only the
            // size label text changes.
            eraseMode = 1;

            naturalBrushBtn.setSelected(false);
            naturalEraserBtn.setSelected(true);

            displayView.setFilterParams((byte) 2, naturalSize, naturalStrength);
            penSizeText.setText(getResources().getString(ResourceIds.penSize2));

        } else if (ViewIds.btn_localmosaicbrush == viewId) {
            // The mosaic brush restores code 3 and both brush labels.
            eraseMode = 0;

            mosaicBrushBtn.setSelected(true);
            mosaicEraserBtn.setSelected(false);

            displayView.setFilterParams((byte) 3, mosaicSize, mosaicSolid);
            penSizeMosaicText.setText(getResources().getString(ResourceIds.penSize));
            penStrengthText.setText(getResources().getString(ResourceIds.penStrength));

        } else if (ViewIds.btn_localmosaiceraser == viewId) {
            // The mosaic eraser uses code 4 and switches both labels to their eraser strings.
            eraseMode = 1;

            mosaicBrushBtn.setSelected(false);
            mosaicEraserBtn.setSelected(true);

            displayView.setFilterParams((byte) 4, mosaicSize, mosaicSolid);
            penSizeMosaicText.setText(getResources().getString(ResourceIds.penSize2));
            penStrengthText.setText(getResources().getString(ResourceIds.penStrength2));

        } else if (ViewIds.btn_localemptybrush == viewId) {
            // The misty brush restores code 5 and its size and strength labels.
            eraseMode = 0;

            emptyBrushBtn.setSelected(true);
            emptyEraserBtn.setSelected(false);

            displayView.setFilterParams((byte) 5, emptySize, emptySolid);
            penSizeEmptyText.setText(getResources().getString(ResourceIds.penSize));
            emptyStrengthText.setText(getResources().getString(ResourceIds.eraserStrength));

        } else if (ViewIds.btn_localemptyeraser == viewId) {
            // The misty eraser uses code 6 and switches both labels to their eraser strings.
            eraseMode = 1;

            emptyBrushBtn.setSelected(false);
            emptyEraserBtn.setSelected(true);

            displayView.setFilterParams((byte) 6, emptySize, emptySolid);
            penSizeEmptyText.setText(getResources().getString(ResourceIds.penSize2));
            emptyStrengthText.setText(getResources().getString(ResourceIds.eraserStrength2));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only portrait and landscape rebuild the layout; any other orientation value leaves the
        // screen as it is.
        switch (newConfig.orientation) {

            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                // The state has to be captured before setContentView, because the layout rebuild
                // replaces displayView and every widget these fields point at. ImageBitmapSet holds
                // its own bitmap copies, so the old view can be dropped.
                ImageBitmapSet state = captureState();

                // The same build order as onCreate, but initImageView is skipped, because the
                // image comes from the snapshot rather than from the clip.
                setContentView(Layouts.activity_image);

                findViews();
                setupButtons();
                setupSeekBars();
                resetAllDefaults();
                findTextViews();

                // restoring stays true while the slider values and bitmaps are applied, and
                // restoreState clears it before replaying the clicks.
                restoring = true;
                restoreState(state);
                // Released only after restoreState has given the view its own copies of the
                // snapshot's bitmaps.
                state.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance closes at once, so no edit state is restored after the system
        // rebuilds the activity.
        if (savedInstanceState != null) {
            finish();
        } else {
            EffectClip c = TimelineView.instance.getSelectedClip();
            // Only a selected PhotoClip is accepted, because initImageView casts the selected clip
            // to PhotoClip.
            if (c == null || !(c instanceof PhotoClip)) {
                finish();
            } else {
                setContentView(Layouts.activity_image);

                findViews();
                setupButtons();
                setupSeekBars();
                resetAllDefaults();
                findTextViews();

                initImageView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the view's bitmaps and the undo stack once the activity is gone; releaseUndo
        // handles a view that was never bound.
        releaseUndo();
    }
}
