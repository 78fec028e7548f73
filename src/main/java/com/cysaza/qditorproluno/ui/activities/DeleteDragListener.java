/*
 * Drag listener for the delete target. An EffectClip dropped on it is passed to the activity's
 * deleteClip, and the drop also clears the remove button's highlight and any pending toast. When
 * any drag ends, the remove button fades out and is hidden. If the play screen was visible before
 * the drag, the toolbar is restored after a short delay.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.DragEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.player.CPlayer;

public class DeleteDragListener implements View.OnDragListener {
	final EditActivity activity;

	protected DeleteDragListener(EditActivity activity) {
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
			// The busy indicator is hidden only when deleteClip returns true.
			if (activity.deleteClip(dragData))
				CPlayer.hideBusy();
			activity.dragRemoveButton.setSelected(false);
			activity.dragRemoveButton.setVisibility(View.INVISIBLE);
			// Cancels a running toast timer, nulls it so later checks see none, and blanks
			// fpsText.
			if (activity.toastTimer != null) {
				activity.toastTimer.cancel();
				activity.toastTimer = null;
				activity.fpsText.setText("");
			}
			break;
		}
		case DragEvent.ACTION_DRAG_ENDED:
			activity.dragRemoveButton.setSelected(false);
			activity.dragRemoveButton.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
			activity.dragRemoveButton.setVisibility(View.INVISIBLE);

			if (activity.playScreenWasVisible) {
				activity.playScreenWasVisible = false;
				// The flag is cleared first so the restore is posted once per drag; posting on the
				// button runs showToolbar 600 ms after the fade-out starts.
				activity.dragRemoveButton.postDelayed(new DelayedRestoreTask(this), 600);
			}
			break;
		}

		return true;
	}

}
