/*
 * Converts the positions of the two limit buttons into start and end times. It then stops the
 * player and trims the preview clip to that range.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;
import android.widget.FrameLayout;

import com.cysaza.qditorproluno.QditorApplication;

class PreviewSeekClickListener implements View.OnClickListener {
    PreviewSeekClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Example: limitRange 540 and seekBarHalfHeight 20 give a width of 500. With duration
        // 10000, a leftMargin of 130 and an endOffset of 30 map to 2000. The width must not be 0.
        int sBarWidth = activity.limitRange - activity.seekBarHalfHeight * 2;
        long duration = activity.seekBar.getTimelineLength();
        // map the limit buttons' positions on the bar to times in the clip
        long val1 = (((FrameLayout.LayoutParams) activity.leftLimitButton.getLayoutParams()).leftMargin - activity.endOffset) * duration / sBarWidth;
        long val2 = duration * (((FrameLayout.LayoutParams) activity.rightLimitButton.getLayoutParams()).leftMargin - activity.endOffset) / sBarWidth;
        QditorApplication.cPlayer.stop();
        activity.trimClip(val1, val2);
    }

    final PreviewActivity activity;
}
