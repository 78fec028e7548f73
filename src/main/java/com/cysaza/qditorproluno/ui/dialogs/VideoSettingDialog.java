/*
 * Settings dialog for one timeline clip. bindEffect loads a title that depends on the clip's type,
 * and puts the clip's fade-in and fade-out flags and volume into two switches and a 0 to 100 seek
 * bar. The back, delete and complete listeners share the package-visible fields effect, incSwitch,
 * decSwitch and translateSeekBar, and only complete copies the controls back into the clip. While
 * effect is null, delete returns at once and complete only closes the dialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;

public class VideoSettingDialog extends BaseDialog {
    private Context context;
    private TextView titleView;
    private ImageButton backButton;
    private ImageButton deleteButton;
    private ImageButton completeButton;
    MySeekBar translateSeekBar;
    SwitchCompat incSwitch;
    SwitchCompat decSwitch;
    /**
     * Null until bindEffect is called, and set back to null by the back button.
     */
    EffectClip effect = null;

    public VideoSettingDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(Layouts.dialog_videosetting);
        titleView = (TextView)findViewById(ViewIds.tv_title);
        bindButtons();
        bindSeekBar();
    }
    private void bindButtons()
    {
        backButton = (ImageButton)findViewById(ViewIds.btnBack);
        backButton.setOnClickListener(new VideoSettingBackListener(this));

        deleteButton = (ImageButton)findViewById(ViewIds.btn_recycle);
        deleteButton.setOnClickListener(new VideoSettingDeleteListener(this));

        completeButton = (ImageButton)findViewById(ViewIds.btn_complete);
        completeButton.setOnClickListener(new VideoSettingCompleteListener(this));

        incSwitch = (SwitchCompat)findViewById(ViewIds.IncSwitch);
        decSwitch = (SwitchCompat)findViewById(ViewIds.DecSwitch);
    }
    private void bindSeekBar()
    {
        translateSeekBar = (MySeekBar)findViewById(ViewIds.translateSeekbar);
        translateSeekBar.setDrawables(DrawableRes.seekbar_selectedprogress,
                DrawableRes.seekbar_selectedprogress_back,
                DrawableRes.seekbar_thumb);
        translateSeekBar.setMax(100);
        // Starts at full volume, 100, until bindEffect sets the clip's own value.
        translateSeekBar.setProgress(100);

        translateSeekBar.setOnTouchListener(new NoopTouchListener(this));
    }
    /**
     * The clip must not be null and is cast to FileClip for every type.
     */
    public void bindEffect(EffectClip effect)
    {
        this.effect = effect;
        // Types 11, 12 and 61 pick the video, image and audio titles; any other type keeps the
        // layout's title text.
        if (this.effect.type == 11)
            titleView.setText(context.getResources().getString(ResourceIds.sz_video_setting));
        else if (this.effect.type == 12)
            titleView.setText(context.getResources().getString(ResourceIds.sz_image_setting));
        else if (this.effect.type == 61)
            titleView.setText(context.getResources().getString(ResourceIds.sz_audio_setting));

        if (((FileClip)(this.effect)).fadeIn)
            incSwitch.setChecked(true);
        else
            incSwitch.setChecked(false);
        if (((FileClip)(this.effect)).fadeOut)
            decSwitch.setChecked(true);
        else
            decSwitch.setChecked(false);

        // Example: a volume of 60 puts the thumb at 60 of the 100 maximum.
        translateSeekBar.setProgress(((FileClip)(this.effect)).volume);
    }
}
