/*
 * Drag listener for a drop target that receives an EffectClip as the drag's local state. Entering
 * and leaving the target toggles its selected highlight. A drop records the timeline's current
 * position in QditorData.pendingCount and hands the clip to the activity for preview. The end of
 * any drag fades out and hides the activity's dragPlayButton.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.DragEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.views.TimelineView;

public class ClipDragListener implements View.OnDragListener {
	final EditActivity activity;

	protected ClipDragListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_ENTERED:
			v.setSelected(true);
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			v.setSelected(false);
			break;
		case DragEvent.ACTION_DROP: {
			final EffectClip dragData = (EffectClip) event.getLocalState();
			// Stored before previewEffect so the shared count already holds the drop-time position
			// when that call runs; the cast drops any fractional part.
			QditorData.pendingCount = (int) TimelineView.instance.position;
			activity.previewEffect(dragData);
			break;
		}
		case DragEvent.ACTION_DRAG_ENDED:
			activity.dragPlayButton.setSelected(false);
			activity.dragPlayButton.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
			activity.dragPlayButton.setVisibility(View.INVISIBLE);

			break;
		}

		// Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
		// receiving the rest of the drag's events.
		return true;
	}

}
