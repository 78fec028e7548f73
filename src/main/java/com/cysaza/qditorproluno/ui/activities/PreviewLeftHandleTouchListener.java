package com.cysaza.qditorproluno.ui.activities;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cysaza.qditorproluno.QditorApplication;

class PreviewLeftHandleTouchListener implements View.OnTouchListener
{
    final PreviewActivity activity;

    PreviewLeftHandleTouchListener(PreviewActivity preview)
    {
        activity = preview;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Right edge of the track in margin coordinates, e.g. 20 + 400 = 420. It is used only in
        // the final range check.
        int rightMargin = activity.seekBarLeftMargin + activity.seekBar.getWidth();
        int ac = event.getAction();

        Rect visibility = new Rect();
        ((View) v.getParent().getParent()).getGlobalVisibleRect(visibility);
        switch(ac)
        {
            case MotionEvent.ACTION_DOWN:
            {
                // Stores where inside the handle the finger landed, so later moves keep that grab
                // point under the finger.
                activity.startOffset = (int) event.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            {
                // Subtracts the grandparent's visible left edge and the grab offset to convert the
                // raw screen x into margin coordinates. Example: raw x 150, offset 8, container
                // left 0 gives 142.
                int leftMargin = (int) event.getRawX() - activity.startOffset - visibility.left;

                // keep the left handle before the right handle and inside the track
                FrameLayout.LayoutParams rightLayoutParams = (FrameLayout.LayoutParams) activity.rightLimitButton.getLayoutParams();
                // The left handle stays at least one full handle width before the right handle.
                // With the right handle at 300 and a half width of 10, any value past 280 becomes
                // 280.
                if(rightLayoutParams.leftMargin - 2*(int) activity.limitButtonHalfWidth < leftMargin)
                    leftMargin = rightLayoutParams.leftMargin - 2*(int) activity.limitButtonHalfWidth;

                // Lower limit is the track margin minus half a handle plus the seek bar's half
                // height, e.g. 20 - 10 + 5 = 15. This clamp runs after the right-handle clamp, so
                // it wins if the two limits cross.
                if(activity.seekBarLeftMargin - (int) activity.limitButtonHalfWidth + activity.seekBarHalfHeight > leftMargin)
                    leftMargin = activity.seekBarLeftMargin - (int) activity.limitButtonHalfWidth + activity.seekBarHalfHeight;
                // Outside the track span, the event is dropped, and the handle and player stay as
                // they were.
                if(leftMargin < activity.seekBarLeftMargin - (int) activity.limitButtonHalfWidth ||
                    leftMargin > rightMargin - (int) activity.limitButtonHalfWidth)
                    break;

                FrameLayout.LayoutParams layoutPara = (FrameLayout.LayoutParams) activity.leftLimitButton.getLayoutParams();
                layoutPara.leftMargin = leftMargin;
                // topMargin is reset on every move, so the handle keeps the same vertical offset
                // wherever it is placed.
                layoutPara.topMargin = -2;
                activity.leftLimitButton.setLayoutParams(layoutPara);

                // The usable pixel span leaves out half the seek bar height at each end. With
                // limitRange 400 and half height 5 it is 390.
                int width = activity.limitRange - 2*activity.seekBarHalfHeight;
                long dur = activity.seekBar.getTimelineLength();
                // Maps the margin back to timeline units in long arithmetic, truncating. (142 - 20
                // + 10 - 5) * 39000 / 390 = 12700, and the lowest allowed margin, 15, maps to 0.
                long start = (leftMargin - activity.seekBarLeftMargin + (int) activity.limitButtonHalfWidth - activity.seekBarHalfHeight)* dur/width;

                activity.seekBar.setTimelinePosition(start);

                int startMillis;
                // The zero check avoids dividing by an empty timeline. Otherwise the value is
                // rescaled to the player's duration: with both at 39000, the seek goes to 12700.
                if(dur == 0)
                    startMillis = 0;
                else
                    startMillis = (int)(start * QditorApplication.cPlayer.getDuration() / dur);

                QditorApplication.cPlayer.stop();
                QditorApplication.cPlayer.seekTo(startMillis);
                break;
            }

        }
        // Returning false leaves each event to the view's own touch handling, so the MOVE and UP
        // cases run only while that view keeps receiving the gesture.
        return false;
    }

}
