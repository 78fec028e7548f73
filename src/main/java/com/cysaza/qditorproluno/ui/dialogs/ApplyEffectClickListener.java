/*
 * Replaces the image effect being edited in the owning settings dialog with a new clip of the kind
 * and entry picked in its two combos, while keeping the old clip's settings. Each branch builds
 * the new clip in two passes. First it fills the clip from the sample entry so a thumbnail and
 * caption can be loaded, then it copies the old clip and reapplies the fields that identify the
 * new choice. Opacity comes from the dialog's shared seek bar. The new clip then takes over the
 * old one's view and its place on track 2, and the timeline gets copies of the old and new clips
 * before the dialog closes.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.os.Message;
import android.view.View;

import com.cysaza.qditorproluno.ArrayResources;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.BlankClip;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.ImageAniClip;
import com.cysaza.qditorproluno.effect.clip.ImageClip;
import com.cysaza.qditorproluno.effect.clip.ImageFilterClip;
import com.cysaza.qditorproluno.effect.clip.ImageFrameClip;
import com.cysaza.qditorproluno.ui.views.TimelineView;

class ApplyEffectClickListener implements View.OnClickListener {
	/**
	 * Dialog whose fields drive this click: currentEffect, kindCombo, effectCombo, context3 and
	 * callback.
	 */
	final ImageSettingDialog owner;

	ApplyEffectClickListener(ImageSettingDialog dialog) {
		this.owner = dialog;
	}

@Override
public void onClick(View arg0) {
		// With nothing selected the dialog only closes, and the callback is not called.
		if (owner.currentEffect == null) {
			owner.cancel();
			return;
		}
		// 记录修改之前的特效
		EffectClip oldImageClip = null;
		// The snapshot is taken before anything changes so the timeline can later compare old and
		// new. If copying fails, the dialog closes and the current effect is left untouched.
		try {
			oldImageClip = RenderUtil.copyEffect(owner.currentEffect, false,
					false);
		} catch (Exception e) {
			owner.cancel();
			return;
		}
		// Kind positions are 0 basic, 3 frame, 2 animation, and any other value is filter. This is
		// the same mapping EffectTypeChangeListener uses to fill effectCombo, so effectindex
		// indexes the matching QditorData list.
		int typeindex = owner.kindCombo.getSelectedItemPosition();
		int effectindex = owner.effectCombo.getSelectedItemPosition();
		ImageClip newImageClip;
		// 创建相应类别的新的特效
		if (typeindex == 0) {// 基本
			// The localized name is used only when effectindex is inside this array; otherwise the
			// caption stays as the clip sets it.
			String[] names = owner.context3.getResources()
					.getStringArray(ArrayResources.fx_effect_array);
			BlankClip sampleImageClip = (BlankClip) QditorData.imageBaseEffects
					.get(effectindex);
			newImageClip = new BlankClip();
			String caption;
			newImageClip.type = 41;
			newImageClip.effectType = effectindex + 1;
			newImageClip.sourcePath = sampleImageClip.sourcePath;
			if (effectindex < names.length) {
				newImageClip.setCaption(names[effectindex]);
			}
			// The thumbnail is loaded while the clip still holds the sample's fields. Its caption
			// is saved so it can be written back after copyFrom.
			newImageClip.loadThumbnail();
			caption = newImageClip.captionBox[0];
			// copyFrom brings over the old clip's settings. Type, effectType, sourcePath and the
			// caption are then assigned again so the new selection wins over the copied values.
			newImageClip.copyFrom(owner.currentEffect);
			newImageClip.type = 41;
			// In the second pass basic effects take effectType from AppConfig.effectIds at the
			// picked position, whereas the first pass used effectindex + 1.
			newImageClip.effectType = AppConfig.effectIds[effectindex];
			newImageClip.sourcePath = sampleImageClip.sourcePath;
			newImageClip.captionBox[0] = caption;
		} else if (typeindex == 3) {// 相框
			String[] names = owner.context3.getResources()
					.getStringArray(ArrayResources.frame_effect_array);
			ImageFrameClip sampleImageClip = (ImageFrameClip) QditorData.imageFrameEffects
					.get(effectindex);
			newImageClip = new ImageFrameClip();
			String caption;
			newImageClip.type = 42;
			newImageClip.effectType = effectindex + 1;
			newImageClip.sourcePath = sampleImageClip.sourcePath;
			((ImageFrameClip) newImageClip).dataPath = sampleImageClip.dataPath;
			if (effectindex < names.length) {
				newImageClip.setCaption(names[effectindex]);
			}
			newImageClip.loadThumbnail();
			caption = newImageClip.captionBox[0];

			newImageClip.copyFrom(owner.currentEffect);
			newImageClip.type = 42;
			newImageClip.effectType = effectindex + 1;
			((ImageFrameClip) newImageClip).sourcePath = sampleImageClip.sourcePath;
			((ImageFrameClip) newImageClip).dataPath = sampleImageClip.dataPath;
			newImageClip.captionBox[0] = caption;
		} else if (typeindex == 2) {// 动画
			String[] names = owner.context3.getResources()
					.getStringArray(ArrayResources.animation_effect_array);
			ImageAniClip sampleImageClip = (ImageAniClip) QditorData.imageAniEffects
					.get(effectindex);
			newImageClip = new ImageAniClip();
			String caption;
			newImageClip.type = 43;
			newImageClip.effectType = effectindex + 1;
			newImageClip.sourcePath = sampleImageClip.sourcePath;
			((ImageAniClip) newImageClip).frameCount = sampleImageClip.frameCount;
			((ImageAniClip) newImageClip).dataPath = sampleImageClip.dataPath;
			if (effectindex < names.length) {
				newImageClip.setCaption(names[effectindex]);
			}
			newImageClip.loadThumbnail();
			caption = newImageClip.captionBox[0];
			newImageClip.copyFrom(owner.currentEffect);
			newImageClip.type = 43;
			newImageClip.effectType = effectindex + 1;
			newImageClip.sourcePath = sampleImageClip.sourcePath;
			((ImageAniClip) newImageClip).dataPath = sampleImageClip.dataPath;
			newImageClip.captionBox[0] = caption;
		} else {
			String[] names = owner.context3.getResources()
					.getStringArray(ArrayResources.filter_effect_array);
			ImageFilterClip sampleImageClip = (ImageFilterClip) QditorData.imageFilterEffects
					.get(effectindex);

			newImageClip = new ImageFilterClip();
			String caption;

			newImageClip.type = 45;
			newImageClip.effectType = effectindex + 1;
			newImageClip.sourcePath = sampleImageClip.sourcePath;
			if (effectindex < names.length) {
				newImageClip.setCaption(names[effectindex]);
			}
			newImageClip.loadThumbnail();
			caption = newImageClip.captionBox[0];
			// 将原来的效果参数应用
			newImageClip.copyFrom(owner.currentEffect);
			newImageClip.type = 45;
			newImageClip.effectType = effectindex + 1;
			newImageClip.sourcePath = sampleImageClip.sourcePath;
			newImageClip.captionBox[0] = caption;
		}
		// 将透明度加入
		newImageClip.opacity = 255 - ImageSettingDialog.seekBar.getProgress();
		// The new clip reuses the old clip's timeline view, and the view is pointed at the new
		// clip before the old one is released.
		newImageClip.view = owner.currentEffect.view;
		newImageClip.view.setClip(newImageClip);
		// The old clip is removed from track 2 before the new one is added, so the track does not
		// hold both.
		QditorApplication.dataManager.tracks[2]
				.removeClip(owner.currentEffect);
		QditorApplication.dataManager.tracks[2].addClip(newImageClip);
		// The old clip's view reference is cleared before releaseEffect, and currentEffect is
		// nulled so a repeat click only closes the dialog.
		owner.currentEffect.view = null;
		RenderUtil.releaseEffect(owner.currentEffect);
		owner.currentEffect = null;

		newImageClip.view.setLabel(newImageClip.captionBox[0]);

		// Message what = 1 goes to the view's own handler.
		Message m = newImageClip.view.handler.obtainMessage();
		m.what = 1;
		newImageClip.view.handler.sendMessage(m);
		// 修改后的效果时间线重新加载
		TimelineView.instance
				.updateEffectTimeline(
						oldImageClip,
						RenderUtil.copyEffect(newImageClip, false, false),
						4);
		// The callback's onCancel runs even after a successful apply; onConfirm is never called
		// here.
		owner.cancel();
		if (owner.callback != null) {
			owner.callback.onCancel();
		}
	}
}
