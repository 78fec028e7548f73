/*
 * Edits one image effect clip through a kind combo, an effect combo listing that kind's sample
 * effects, and an opacity seek bar. The constructor inflates the layout, fills the combos from the
 * sample lists in QditorData, and binds the finish, recycle and complete buttons to listener
 * classes that read and clear currentEffect. showEffect loads a clip into these controls, and the
 * button listeners then act on it.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.widget.ImageButton;

import com.cysaza.qditorproluno.ArrayResources;
import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.BlankClip;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.ImageAniClip;
import com.cysaza.qditorproluno.effect.clip.ImageClip;
import com.cysaza.qditorproluno.effect.clip.ImageFilterClip;
import com.cysaza.qditorproluno.effect.clip.ImageFrameClip;
import com.cysaza.qditorproluno.ui.views.MyCombo;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;

import java.util.ArrayList;

public class ImageSettingDialog extends BaseDialog{	
	private ImageButton finishButton;
	private ImageButton recycleButton;
	private ImageButton completeButton;
	/**
	 * Static, so it is shared by all instances and holds the bar of the most recently constructed
	 * dialog.
	 */
	public static MySeekBar seekBar;
	MyCombo kindCombo;
	MyCombo effectCombo;
	/**
	 * The clip being edited; set by showEffect and nulled by the cancel and recycle listeners.
	 */
	EffectClip currentEffect=null;
	Context context3;
	EffectDialogCallback callback;
	/**
	 * Display names per kind, each the first caption of the matching QditorData sample, in the
	 * same order as the sample list, so a combo index picks a sample.
	 */
	String[] baseNames=null;
	String[] aniNames=null;
	String[] frameNames=null;
	String[] filterNames=null;
	public ImageSettingDialog(Context context,EffectDialogCallback pcallback){
		super(context);
		context3 = context;
		this.callback=pcallback;
		// The layout must be set before the helpers below, since each finds its views with
		// findViewById.
		setContentView(Layouts.dialog_imagesetting);
		loadEffectLists();
		bindButtons();
		initSeekBar();
	}
	private void loadEffectLists(){
		int t=QditorData.imageBaseEffects.size();
		baseNames=new String[t];
		for(int i=0;i<t;i++){
			baseNames[i]=((BlankClip)QditorData.imageBaseEffects.get(i)).captionBox[0];
		}
		t=QditorData.imageFrameEffects.size();
		frameNames=new String[t];
		for(int i=0;i<t;i++){
			frameNames[i]=((ImageFrameClip)QditorData.imageFrameEffects.get(i)).captionBox[0];
		}
		t=QditorData.imageAniEffects.size();
		aniNames=new String[t];
		for(int i=0;i<t;i++){
			aniNames[i]=((ImageAniClip)QditorData.imageAniEffects.get(i)).captionBox[0];
		}
		t=QditorData.imageFilterEffects.size();
		filterNames=new String[t];
		for(int i=0;i<t;i++){
			filterNames[i]=((ImageFilterClip)QditorData.imageFilterEffects.get(i)).captionBox[0];
		}
		// The kind combo starts at entry 0 and the effect combo at the base names, matching each
		// other until showEffect or the kind listener changes them.
		String[] typeString=context3.getResources().getStringArray(ArrayResources.imgeffect_kiind_array);
		kindCombo=(MyCombo) this.findViewById(ViewIds.kind_combo);
		kindCombo.setDataArray(typeString);
		kindCombo.setSelection(0);
		kindCombo.setOnItemClickListener(new EffectTypeChangeListener(this));
		effectCombo=(MyCombo) this.findViewById(ViewIds.effect_combo);
		effectCombo.setDataArray(baseNames);
		effectCombo.setSelection(0);		
	}	

	private void bindButtons(){
		finishButton=(ImageButton) findViewById(ViewIds.btn_finish);
		finishButton.setOnClickListener(new CancelClickListener(this));
		recycleButton=(ImageButton) findViewById(ViewIds.btn_recycle);
		recycleButton.setOnClickListener(new RecycleClickListener(this));
		completeButton=(ImageButton) findViewById(ViewIds.btn_complete);
		completeButton.setOnClickListener(new ApplyEffectClickListener(this));
	}
	private void initSeekBar(){
		seekBar = (MySeekBar) this.findViewById(ViewIds.translateSeekbar);
		seekBar.setDrawables(DrawableRes.seekbar_selectedprogress, DrawableRes.seekbar_selectedprogress_back, DrawableRes.seekbar_thumb);
		// Progress spans 0 to 255 and stores 255 minus the opacity, so a fully opaque clip shows
		// 0.
		seekBar.setMax(255);
		seekBar.setProgress(0);
	}
	//Show the setting parameters of the given effect clip
	public void showEffect(EffectClip effectClip){
		currentEffect=effectClip;
		ArrayList samples;
		// Type codes map to kind-combo indices: 41 to 0 with base samples, 42 to 3 with frames, 43
		// to 2 with animations, and any other type to 1 with filters.
		if(currentEffect.type==41){
			kindCombo.setSelection(0);
			effectCombo.setDataArray(baseNames);
			samples=QditorData.imageBaseEffects;
		}else if(currentEffect.type==42){
			kindCombo.setSelection(3);
			effectCombo.setDataArray(frameNames);
			samples=QditorData.imageFrameEffects;
		}else if(currentEffect.type==43){
			kindCombo.setSelection(2);
			effectCombo.setDataArray(aniNames);
			samples=QditorData.imageAniEffects;
		}else{
			kindCombo.setSelection(1);
			effectCombo.setDataArray(filterNames);
			samples=QditorData.imageFilterEffects;
		}
		// The option shown is the sample of the list chosen above that has the effect's source
		// file (every clip of a kind is made from one of these samples); 0 if none has.
		int option=0;
		for(int i=0;i<samples.size();i++){
			if(((EffectClip)samples.get(i)).sourcePath.equals(currentEffect.sourcePath)){
				option=i;
				break;
			}
		}
		effectCombo.setSelection(option);
		// Requires the clip to be an ImageClip. Example: opacity 55 gives progress 200 and opacity
		// 255 gives 0; the int cast drops any fraction.
		seekBar.setProgress(255-(int)(((ImageClip)currentEffect).opacity));		
	}
	@Override
	protected void onStop() {
		// The render flag is reset before the base stop logic runs.
		RenderUtil.initialized = false;
		super.onStop();
	}


}
