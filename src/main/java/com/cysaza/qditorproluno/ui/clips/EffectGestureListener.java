/*
 * Gesture callbacks for one clip row in ClipListAdapter. The adapter's dragPosition and dragView
 * identify the touched row. Double tap opens the text settings dialog for that clip. The first
 * touch on a different row only moves the highlight. A long press starts a drag of the clip toward
 * the timeline, ending any edit in progress on the player screen first.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.content.ClipData;
import android.content.ClipDescription;
import android.view.MotionEvent;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.EmptyGestureListener;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.activities.EditActivity;
import com.cysaza.qditorproluno.ui.dialogs.TextSettingDialog;
import com.cysaza.qditorproluno.ui.views.CPlayerScreen;
import com.cysaza.qditorproluno.ui.views.TimelineView;

final class EffectGestureListener extends EmptyGestureListener
{
	final ClipListAdapter adapter;
	EffectGestureListener(ClipListAdapter adapter)
	{
		this.adapter = adapter;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) 
	{
		return true;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		
		return true;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// selectedPosition picks the behaviour. In case 3 the dialog always opens. In case 0 it
		// opens only when the adapter flag is 21 or 22. Any other value does nothing.
		switch (adapter.selectedPosition) {
		case 3:
			TextSettingDialog textSettingDialog;
			// The dialog's boolean argument is true only when the clip's own type is 21 or 22. For
			// example, a clip of type 5 opens with false.
			if (((EffectClip) adapter.clips.get(adapter.dragPosition)).type == 22 
				|| ((EffectClip)adapter.clips.get(adapter.dragPosition)).type == 21) 
			{
				textSettingDialog = new TextSettingDialog(adapter.context, true);
			}
			else
			{
				textSettingDialog = new TextSettingDialog(adapter.context, false);
			}
			
			textSettingDialog.bindEffect((EffectClip) adapter.clips.get(adapter.dragPosition));
			textSettingDialog.show();
			break;
		case 0:
			if (adapter.adapterFlag == 21 || adapter.adapterFlag == 22) 
			{
				TextSettingDialog textFigureSettingDialog = new TextSettingDialog(adapter.context, true);
				textFigureSettingDialog.bindEffect((EffectClip) adapter.clips.get(adapter.dragPosition));
				textFigureSettingDialog.show();
			}
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A touch on a row other than the highlighted one only moves the highlight, redraws the
		// list and schedules message 102 after 200 ms. It returns false so this down is reported
		// as not handled. A touch on the already highlighted row returns true.
		if(adapter.highlightPosition != adapter.dragPosition)
		{
			adapter.highlightPosition = adapter.dragPosition;
			adapter.notifyDataSetChanged();
			adapter.handler.sendEmptyMessageDelayed(102, 200);
			return false;
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

		// Nothing happens without a drag view. The view's tag must be a CharSequence, because it
		// becomes both the label and the plain-text item of the ClipData.
		if(adapter.dragView != null) {
			if(QditorApplication.cPlayer.screen != null && QditorApplication.cPlayer.screen.getEditState() != CPlayerScreen.STATE_NONE) {
				QditorApplication.cPlayer.screen.endEdit(true);
			}
			TimelineView.trackCount = 2;
			ClipData.Item clipItem = new ClipData.Item((CharSequence) adapter.dragView.getTag());
			String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
			ClipData dragData = new ClipData((CharSequence) adapter.dragView.getTag(), clipDescription, clipItem);
			CachedShadowBuilder myShadow = new CachedShadowBuilder(adapter.dragView);

			// Highlights the dragged row in case the long press began on a row that onDown did not
			// highlight.
			if(adapter.highlightPosition != adapter.dragPosition) {
				adapter.highlightPosition = adapter.dragPosition;
				adapter.notifyDataSetChanged();
			}
			// The clip object travels as the drag's local state. Only a drag that actually started
			// records the start time, cancels the pending message 102 and shows the drag play
			// button.
			if(adapter.dragView.startDrag(dragData, myShadow, adapter.clips.get(adapter.dragPosition), 0)) {
				TimelineView.startTime = System.currentTimeMillis();
				adapter.handler.removeMessages(102);
				if(EditActivity.instance!=null){
					EditActivity.instance.showDragPlayButton();
				}
			}
		}
	}
	
}
