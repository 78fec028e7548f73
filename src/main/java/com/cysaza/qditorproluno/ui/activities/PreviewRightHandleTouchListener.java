package com.cysaza.qditorproluno.ui.activities;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cysaza.qditorproluno.QditorApplication;

class PreviewRightHandleTouchListener implements View.OnTouchListener
{
    final PreviewActivity activity;

    PreviewRightHandleTouchListener(PreviewActivity preview)
    {
        activity = preview;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Right edge of the track in margin coordinates, e.g. 20 + 400 = 420. It sets the upper
        // clamp and the range check.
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
                // Converts the raw screen x into margin coordinates. Example: raw x 350, offset 8,
                // container left 0 gives 342.
                int leftMargin = (int) event.getRawX() - activity.startOffset - visibility.left;
                // keep the right handle after the left handle and inside the track
                FrameLayout.LayoutParams leftLayoutParams = (FrameLayout.LayoutParams) activity.leftLimitButton.getLayoutParams();
                // The right handle stays at least one full handle width after the left handle.
                // With the left handle at 50 and a half width of 10, anything below 70 becomes 70.
                if(leftLayoutParams.leftMargin + 2*(int) activity.limitButtonHalfWidth > leftMargin)
                    leftMargin = leftLayoutParams.leftMargin + 2*(int) activity.limitButtonHalfWidth;
                // Upper limit is the track end minus half a handle and the seek bar's half height,
                // e.g. 420 - 10 - 5 = 405. This clamp runs last, so it wins if the two limits
                // cross.
                if(rightMargin - (int) activity.limitButtonHalfWidth - activity.seekBarHalfHeight < leftMargin) 
                    leftMargin = rightMargin - (int) activity.limitButtonHalfWidth - activity.seekBarHalfHeight;
                // Outside the track span, the event is dropped, and the handle and player stay as
                // they were.
                if(leftMargin < activity.seekBarLeftMargin - (int) activity.limitButtonHalfWidth ||
                    leftMargin > rightMargin - (int) activity.limitButtonHalfWidth)
                    break;
                FrameLayout.LayoutParams layoutPara = (FrameLayout.LayoutParams) activity.rightLimitButton.getLayoutParams();
                layoutPara.leftMargin = leftMargin;
                layoutPara.topMargin = -2;
                activity.rightLimitButton.setLayoutParams(layoutPara);

                // The usable span leaves out half the seek bar height at each end. With limitRange
                // 400 and half height 5 it is 390.
                int width = activity.limitRange - 2*activity.seekBarHalfHeight;
                long dur = activity.seekBar.getTimelineLength();
                // Uses the same mapping as the left handle, so the timeline position and the seek
                // follow this handle while it moves. (342 - 20 + 10 - 5) * 39000 / 390 = 32700.
                long start = (leftMargin - activity.seekBarLeftMargin + (int) activity.limitButtonHalfWidth - activity.seekBarHalfHeight)* dur/width;

                activity.seekBar.setTimelinePosition(start);

                int startMillis;
                // The zero check avoids dividing by an empty timeline. Otherwise the value is
                // rescaled to the player's duration.
                if(dur == 0)
                    startMillis = 0;
                else
                    startMillis = (int)(start * QditorApplication.cPlayer.getDuration() / dur);

                QditorApplication.cPlayer.stop();
                QditorApplication.cPlayer.seekTo(startMillis);
                break;
            }

        }
        // Returning false leaves each event to the view's own touch handling.
        return false;
    }

}
