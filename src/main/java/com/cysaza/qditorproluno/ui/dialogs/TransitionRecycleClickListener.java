/*
 * Delete button of TransitionDialog: when an effect is set, it reports the removal to the timeline
 * as an update whose new copy has duration 0, then clears the reference and closes the dialog.
 * With no effect, the click does nothing.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.views.TimelineView;

/**
 * 删除场景按钮点击监听器
 * 
 */
class TransitionRecycleClickListener implements View.OnClickListener {

	final TransitionDialog outer;

	TransitionRecycleClickListener(TransitionDialog transitionDialog) {
		outer = transitionDialog;
	}

	@Override
	public void onClick(View v) {
		
		if (outer.effect != null) {// 如果场景非空
			EffectClip oldE = RenderUtil.copyEffect(outer.effect, false, false);
			TimelineView.instance.setSelectedEffect(outer.effect, false);
			EffectClip newE = RenderUtil.copyEffect(outer.effect, false, false);
			newE.duration = 0L;
			TimelineView.instance.updateEffectTimeline(oldE, newE, 2);
			outer.effect = null;// 设置特效对象为空
			outer.cancel();// 取消对话框设置
		}
	}
}
