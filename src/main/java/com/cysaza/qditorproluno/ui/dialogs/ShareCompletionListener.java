/*
 * Resets ShareVideoDialog when playback reaches the end: it rewinds the video and stops the
 * progress-tick loop. It also puts the seek bar and time label back to zero and shows the start
 * button again, so the user can replay.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.media.MediaPlayer;
import android.view.View;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;

class ShareCompletionListener
  implements android.media.MediaPlayer.OnCompletionListener
{

  final ShareVideoDialog owner;

  ShareCompletionListener(ShareVideoDialog sharevideodialog)
  {
    owner = sharevideodialog;
  }

  @Override
  public void onCompletion(MediaPlayer mediaplayer)
  {
    owner.videoView.seekTo(0);
    // Removing pending message 2 stops the handler's 100 ms self-rescheduling, so the label and
    // bar are not moved off zero after this reset.
    if (owner.handler.hasMessages(2))
    {
      owner.handler.removeMessages(2);
    }
    owner.seekBar.setProgress(0);
    String s = ShareVideoDialog.formatTime(owner.duration, true);
    String s1 = String.format(owner.context.getString(ResourceIds.play_total_time), new Object[] {
      "00:00", s
    });
    owner.timeText.setText(s1);
    owner.findViewById(ViewIds.start_preview).setVisibility(View.VISIBLE);
  }
}
