/*
 * Starts playback once the video is prepared, after recording the real duration that the tick loop
 * and seek mapping divide and scale by.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.media.MediaPlayer;

import com.cysaza.qditorproluno.ViewIds;

class SharePreparedListener
  implements android.media.MediaPlayer.OnPreparedListener
{

  final ShareVideoDialog owner;

  SharePreparedListener(ShareVideoDialog sharevideodialog)
  {
    owner = sharevideodialog;
  }

  @Override
  public void onPrepared(MediaPlayer mediaplayer)
  {
    owner.videoView.seekTo(0);
    owner.duration = owner.videoView.getDuration();
    // The simulated click runs the dialog's start_preview branch, which starts the tick loop and
    // playback and hides the button.
    owner.findViewById(ViewIds.start_preview).performClick();
  }
}
