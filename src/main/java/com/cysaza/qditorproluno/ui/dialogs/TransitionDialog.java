/*
 * Dialog for editing one transition EffectClip. setEffect points the two combos at the clip's
 * current type and duration, and the recycle, complete and back listeners read and change the
 * effect, combo and array fields directly. effect stays null until setEffect runs, and in that
 * case the complete listener only closes the dialog. onStop resets RenderUtil.initialized and then
 * nulls the lookup arrays.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.widget.ImageButton;

import com.cysaza.qditorproluno.ArrayResources;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.views.MyCombo;

/**
 * 场景设置对话框 Scene setup dialog box
 * 
 */
public class TransitionDialog extends BaseDialog {
	/**
	 * Twenty choices in steps of 500 from 500 to 10000, so index i holds 500*(i+1); they are
	 * matched against EffectClip.duration by position.
	 */
	int[] durationValues = { 500, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000, 5500, 6000, 6500, 7000, 7500, 8000, 8500, 9000, 9500, 10000 };
	EffectClip effect = null;// 场景
	
	private Context context;
	
	/**
	 * Captions come from trans_effect_array, the same array bound to effectCombo, so a combo
	 * position also indexes this array.
	 */
	String[] effectNames;
	/**
	 * 特效类型选框
	 */
	MyCombo effectCombo;
	/**
	 * 持续时间选框
	 */
	MyCombo durationCombo;
	/**
	 * 删除场景按钮
	 */
	private ImageButton recycleButton;
	/**
	 * 完成按钮
	 */
	private ImageButton completeButton;
	/**
	 * 返回按钮
	 */
	private ImageButton backButton;

	public TransitionDialog(Context context_) {// 构造方法
		super(context_);
		this.context = context_;
		
		effectNames = context.getResources().getStringArray(ArrayResources.trans_effect_array);
		setContentView(Layouts.dialog_transsetting);// 布局

		effectCombo = (MyCombo) findViewById(ViewIds.category_combo);// 获取特效选框view
		effectCombo.setData(ArrayResources.trans_effect_array);// 设置数据Bind data
		effectCombo.setSelection(0);// 设置选项Set options

		durationCombo = (MyCombo) findViewById(ViewIds.size_combo);// 获取持续时间选框viewGet duration selection box view
		durationCombo.setData(ArrayResources.transtime_array);// 设置数据Bind data
		durationCombo.setSelection(0);// 设置选项Set options

		recycleButton = (ImageButton) findViewById(ViewIds.btn_recycle);// 删除场景按钮
		recycleButton.setOnClickListener(new TransitionRecycleClickListener(this));// 设置点击事件

		completeButton = (ImageButton) findViewById(ViewIds.btn_complete);// 完成按钮
		completeButton.setOnClickListener(new TransitionCompleteClickListener(this));// 设置点击事件

		backButton = (ImageButton) findViewById(ViewIds.btnBack);// 返回按钮
		backButton.setOnClickListener(new TransitionBackClickListener(this));// 设置点击事件
	}

	/**
	 * 清空操作
	 */
	public void clear() {
		durationValues = null;
		effectNames = null;
	}

	/**
	 * 设置特效场景
	 * 
	 * @param effect_ 特效剪切场景
	 */
	public void setEffect(EffectClip effect_) {
		effect = effect_;// 赋值
		
		// Position 3 (value 2000) stays selected when the clip's duration matches no entry; the
		// type combo keeps its previous selection when effectType is not in AppConfig.frameIds.
		durationCombo.setSelection(3);
		for (int i = 0; i < AppConfig.frameIds.length; i++) {
			if (effect.effectType == AppConfig.frameIds[i]) {
				effectCombo.setSelection(i);
				break;
			}
		}
		for (int i = 0; i < durationValues.length; i++) {
			if (effect.duration == durationValues[i]) {
				durationCombo.setSelection(i);
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		RenderUtil.initialized = false;
		
		super.onStop();
		
		clear();
	}
}
