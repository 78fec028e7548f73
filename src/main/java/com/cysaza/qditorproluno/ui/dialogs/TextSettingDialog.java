/*
 * Edits the style and text of one effect clip. The constructor picks the opening or regular
 * layout, fills the font and size combos, and wires each button to a small listener class that
 * reads and writes this dialog's package-visible fields. bindEffect copies a clip's values into
 * those fields and widgets. The listeners change the fields while the dialog is open, and the
 * confirm listener writes them back to the clip. onStop nulls the font arrays, and bindEffect
 * reads fontNames, so binding needs a dialog that has not stopped.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.TextClip;
import com.cysaza.qditorproluno.effect.clip.TitleEndingClip;
import com.cysaza.qditorproluno.effect.clip.TitleOpeningClip;
import com.cysaza.qditorproluno.ui.views.MyCombo;
import com.cysaza.qditorproluno.ui.widgets.ColorImageButton;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;

import java.util.Arrays;
import java.util.Set;

public class TextSettingDialog extends BaseDialog {
    private ImageButton backButton;
    /**
     * Package-visible for the delete and confirm listeners. Confirm reads its visibility to choose
     * between previewing the clip and requesting a video sync.
     */
    ImageButton recycleButton;
    private ImageButton completeButton;
    ImageButton boldButton;
    ImageButton italicButton;
    ImageButton underlineButton;
    ColorImageButton forecolorButton;
    ColorImageButton strokeButton;
    ColorImageButton shadowButton;
    ColorImageButton backcolorButton;
    EditText textInput;
    MyCombo fontCombo;
    MyCombo sizeCombo;
    MySeekBar seekBar;
    private TextView progressLabel;
    private View motionLayout;
    SwitchCompat motionSwitch;
    SwitchCompat audioSwitch;
    /**
     * True selects the opening layout. The seek bar, its label and the motion switches are never
     * looked up in that mode, so those fields stay null.
     */
    public boolean openingMode;
    /**
     * Mirrors the last value passed to setRecycleVisible. The confirm listener uses it to choose
     * between a timeline update and releasing its snapshot.
     */
    boolean recycleVisible = false;

    /**
     * Working copies of the clip's style. bindEffect sets them, the toggle and color listeners
     * change them, and the clip receives them from the confirm listener.
     */
    boolean boldOn = false;
    boolean italicOn = false;
    boolean underlineOn = false;
    int forecolor = 0;
    int strokeColor = 0;
    int shadowColor = 0;
    int backColor = 0;
    /**
     * Used only inside bindEffect to match the clip's size against fontSizes after truncation to
     * int.
     */
    private int fontSize = 20;
    /**
     * Sorted font keys, given as-is to the font combo, so a combo position indexes this array
     * directly.
     */
    String[] fontNames = null;
    /**
     * Indexed by the size combo's position, whose entries come from AppConfig.fontSizeLabels.
     */
    int fontSizes[] = AppConfig.fontSizes;

    /**
     * The clip being edited. It is null before binding and after cancel or delete, and the confirm
     * and delete listeners check for that.
     */
    EffectClip effect = null;

    /**
     * Kept for the color pickers that the color listeners open.
     */
    Context dialogContext;

    public TextSettingDialog(Context context, boolean openningMode) {
        super(context);
        dialogContext = context;
        this.openingMode = openningMode;
        if (openningMode)
            setContentView(Layouts.dialog_openningtextsetting);

        else
            setContentView(Layouts.dialog_textsetting);

        // Combos and buttons are looked up in both layouts; the seek bar and motion switches only
        // in the regular one.
        initFontCombos();
        initButtons();
        if (!openingMode){
            initSeekBar();
            initMotionSwitches();
        }
    }

    private void initSeekBar() {
        seekBar = (MySeekBar)this.findViewById(ViewIds.translateSeekbar);
        progressLabel = (TextView)this.findViewById(ViewIds.transTextView);
        seekBar.setDrawables(DrawableRes.seekbar_selectedprogress, DrawableRes.seekbar_selectedprogress_back, DrawableRes.seekbar_thumb);
        // The 0 to 255 range matches the clip's opacity scale, with progress counting transparency
        // instead of opacity.
        seekBar.setMax(255);
        seekBar.setProgress(0);
        seekBar.setOnTouchListener(new SeekBarTouchListener(this));
    }

    private void initFontCombos() {
        // Sized from the map so every key fits; the loop fills each slot before sorting.
        fontNames = new String[QditorData.fontPaths.size()];

        int idx = 0;
        for ( String key : (Set<String>) QditorData.fontPaths.keySet() ){
            fontNames[idx++] = key;
        }
        // Sorting gives the combo alphabetical order whatever order the map's key set returns.
        Arrays.sort(fontNames);

        fontCombo = (MyCombo) this.findViewById(ViewIds.text_combo);
        fontCombo.setDataArray(fontNames);
        // Position 0 stays selected until bindEffect finds the clip's font.
        fontCombo.setSelection(0);

        sizeCombo = (MyCombo) this.findViewById(ViewIds.size_combo);
        sizeCombo.setDataArray(AppConfig.fontSizeLabels);
        sizeCombo.setSelection(0);
    }

    private void initButtons() {
        backButton = (ImageButton)this.findViewById(ViewIds.btnBack);
        backButton.setOnClickListener(new TextSettingCancelClickListener(this));
        recycleButton = (ImageButton)this.findViewById(ViewIds.btn_recycle);
        // Hidden until setRecycleVisible shows it. INVISIBLE keeps its space in the layout.
        recycleButton.setVisibility(View.INVISIBLE);
        recycleButton.setOnClickListener(new TextSettingDeleteClickListener(this));
        completeButton = (ImageButton)this.findViewById(ViewIds.btn_complete);
        completeButton.setOnClickListener(new ConfirmClickListener(this));

        boldButton = (ImageButton) this.findViewById(ViewIds.btn_text_bold);
        boldButton.setOnClickListener(new BoldClickListener(this));
        italicButton = (ImageButton) this.findViewById(ViewIds.btn_text_italic);
        italicButton.setOnClickListener(new ItalicClickListener(this));
        underlineButton = (ImageButton) this.findViewById(ViewIds.btn_text_underline);
        underlineButton.setOnClickListener(new UnderlineClickListener(this));

        forecolorButton = (ColorImageButton) this.findViewById(ViewIds.btn_text_forecolor);
        forecolorButton.setColor(forecolor);
        forecolorButton.setOnClickListener(new ForeColorClickListener(this));
        strokeButton = (ColorImageButton) this.findViewById(ViewIds.btn_text_stroke);
        strokeButton.setColor(strokeColor);
        strokeButton.setOnClickListener(new StrokeClickListener(this));
        shadowButton = (ColorImageButton) this.findViewById(ViewIds.btn_text_shadow);
        shadowButton.setColor(shadowColor);
        shadowButton.setOnClickListener(new ShadowColorClickListener(this));
        backcolorButton = (ColorImageButton) this.findViewById(ViewIds.btn_text_backcolor);
        backcolorButton.setColor(backColor);
        backcolorButton.setOnClickListener(new BackColorClickListener(this));

        textInput = (EditText)this.findViewById(ViewIds.edtText);
    }

    private void initMotionSwitches() {
        motionLayout = this.findViewById(ViewIds.motion_layout);
        motionSwitch = (SwitchCompat)this.findViewById(ViewIds.motionSwitch);
        motionSwitch.setSwitchPadding(0);
        audioSwitch = (SwitchCompat)this.findViewById(ViewIds.audioSwitch);
        audioSwitch.setSwitchPadding(0);
    }

    /**
     * Drops the font name strings and both arrays. After this, bindEffect and the confirm
     * listener's lookups would meet null arrays.
     */
    public void releaseResources() {
        for (int i=0; i<fontNames.length; i++){
            fontNames[i] = null;
        }
        fontNames = null;
        fontSizes = null;
    }

    /**
     * Both combos reset to 0 first, so a clip whose font path or size matches no entry shows the
     * first entry rather than a previous clip's choice.
     */
    public void bindEffect(EffectClip effectClip) {
        effect = effectClip;
        sizeCombo.setSelection(0);
        fontCombo.setSelection(0);
        // Only types 54 and 55 show the motion and audio row; other clips hide it with GONE, which
        // frees its space.
        if (!openingMode){
            if (effect.type == 54 || effect.type == 55)
                motionLayout.setVisibility(View.VISIBLE);
            else
                motionLayout.setVisibility(View.GONE);
        }
        if (effect.type == 21){
            boldOn = ((TitleOpeningClip)effect).bold;
            boldButton.setSelected(boldOn);
            italicOn = ((TitleOpeningClip)effect).italic;
            italicButton.setSelected(italicOn);
            underlineOn = ((TitleOpeningClip)effect).underline;
            underlineButton.setSelected(underlineOn);

            forecolor = ((TitleOpeningClip) effect).textColor;
            strokeColor = ((TitleOpeningClip) effect).strokeColor;
            shadowColor = ((TitleOpeningClip) effect).shadowColor;
            backColor = ((TitleOpeningClip) effect).fillColor;
            fontSize = (int) ((TitleOpeningClip) effect).fontSize;

            // Paths are compared case-insensitively. The loop does not stop at a match, so if
            // several names share one path, the last one is selected.
            for (int i=0; i<fontNames.length; i++){
                if (QditorData.getFontPath(fontNames[i]).equalsIgnoreCase(
                        ((TitleOpeningClip) effect).fontFamily)){
                    fontCombo.setSelection(i);
                }
            }

            // Example: a clip size of 24.7 becomes 24 after the cast and selects an entry only if
            // fontSizes holds exactly 24.
            for (int i=0; i<fontSizes.length; i++){
                if (fontSizes[i] == fontSize)
                    sizeCombo.setSelection(i);
            }
        }
        else if (effect.type == 22){
            boldOn = ((TitleEndingClip)effect).isBold;
            boldButton.setSelected(boldOn);
            italicOn = ((TitleEndingClip)effect).isItalic;
            italicButton.setSelected(italicOn);
            underlineOn = ((TitleEndingClip)effect).isUnderline;
            underlineButton.setSelected(underlineOn);

            forecolor = ((TitleEndingClip) effect).textColor;
            strokeColor = ((TitleEndingClip) effect).strokeColor;
            shadowColor = ((TitleEndingClip) effect).shadowColor;
            backColor = ((TitleEndingClip) effect).fillColor;
            fontSize = (int) ((TitleEndingClip) effect).fontSize;

            for (int i=0; i<fontNames.length; i++){
                if (QditorData.getFontPath(fontNames[i]).equalsIgnoreCase(
                        ((TitleEndingClip) effect).fontFamily)){
                    fontCombo.setSelection(i);
                }
            }

            for (int i=0; i<fontSizes.length; i++){
                if (fontSizes[i] == fontSize)
                    sizeCombo.setSelection(i);
            }
        }
        else {
            boldOn = ((TextClip)effect).bold;
            boldButton.setSelected(boldOn);
            italicOn = ((TextClip)effect).italic;
            italicButton.setSelected(italicOn);
            underlineOn = ((TextClip)effect).underline;
            underlineButton.setSelected(underlineOn);

            forecolor = ((TextClip) effect).textColor;
            strokeColor = ((TextClip) effect).strokeColor;
            shadowColor = ((TextClip) effect).shadowColor;
            backColor = ((TextClip) effect).fillColor;
            fontSize = (int) ((TextClip) effect).fontSize;
            // The seek bar shows transparency, the inverse of the clip's opacity
            if (!openingMode)
                seekBar.setProgress(255 - (int) ((TextClip) effect).opacity);
            for (int i=0; i<fontNames.length; i++){
                if (QditorData.getFontPath(fontNames[i]).equalsIgnoreCase(
                        ((TextClip) effect).fontFamily)){
                    fontCombo.setSelection(i);
                }
            }

            for (int i=0; i<fontSizes.length; i++){
                if (fontSizes[i] == fontSize)
                    sizeCombo.setSelection(i);
            }
            if (!openingMode){
                seekBar.setVisibility(View.VISIBLE);
                progressLabel.setVisibility(View.VISIBLE);
                if (effect.type == 54 || effect.type == 55){
                    // Any textEffectType other than 0 turns the switch on, though the confirm
                    // listener writes back only 0 or 2.
                    if (((TextClip) effect).textEffectType == 0)
                        motionSwitch.setChecked(false);
                    else
                        motionSwitch.setChecked(true);
                    audioSwitch.setChecked(((TextClip) effect).isAudio);
                }
            }
        }

        // The swatches are painted once after the branches, so every clip type shares this step.
        forecolorButton.setColor(forecolor);
        strokeButton.setColor(strokeColor);
        shadowButton.setColor(shadowColor);
        backcolorButton.setColor(backColor);
        textInput.setText(effect.label);
    }

    /**
     * Also records the state in recycleVisible. The confirm listener reads both that flag and the
     * button's visibility, so both must be set together.
     */
    public void setRecycleVisible(boolean visible) {
        if  (visible)
            recycleButton.setVisibility(View.VISIBLE);
        else
            recycleButton.setVisibility(View.INVISIBLE);
        recycleVisible = visible;
    }

    @Override
    protected void onStop() {
        // Resets RenderUtil.initialized before the base onStop runs, then frees the font arrays.
        RenderUtil.initialized = false;
        super.onStop();
        releaseResources();
    }

}
