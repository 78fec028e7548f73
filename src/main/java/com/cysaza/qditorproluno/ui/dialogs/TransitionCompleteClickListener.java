/*
 * Complete button of TransitionDialog: it writes the chosen type, duration and caption into the
 * edited EffectClip, relayouts the project data, records the change on the timeline and asks the
 * player to resync.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.views.TimelineView;

/**
 * 完成按钮点击监听器
 * 
 */
class TransitionCompleteClickListener implements View.OnClickListener {

	final TransitionDialog outer;

	TransitionCompleteClickListener(TransitionDialog transitionDialog) {
		outer = transitionDialog;
	}

	@Override
	public void onClick(View v) {
		
		if (outer.effect == null) {// 没有选择场景
			outer.cancel();// 关闭对话框
		} else {
			// The snapshot is taken before any field changes, so updateEffectTimeline receives
			// both the old and the new copy.
			EffectClip oldE = RenderUtil.copyEffect(outer.effect, false, false);
			// One combo position indexes AppConfig.frameIds and effectNames in parallel, and the
			// duration position indexes durationValues; for example, duration position 3 yields
			// 2000.
			outer.effect.effectType = AppConfig.frameIds[outer.effectCombo.getSelectedItemPosition()];
			outer.effect.duration = outer.durationValues[outer.durationCombo.getSelectedItemPosition()];
			outer.effect.captionBox[0] = outer.effectNames[outer.effectCombo.getSelectedItemPosition()];
			QditorApplication.dataManager.relayout();
			TimelineView.instance.updateEffectTimeline(oldE, RenderUtil.copyEffect(outer.effect, false, false), 4);
			outer.cancel();// 取消场景设置，返回用户之前的界面
			QditorApplication.cPlayer.requestVideoSync();
		}
	}
}
