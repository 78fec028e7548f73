/*
 * Drives the share dialog's playback progress display. Message 2 reads the current position and
 * writes "position / total" into the time label. It also sets the seek bar's 0–100 progress and
 * posts another message 2 after 100 ms. The loop keeps running until some caller removes message
 * 2.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.os.Handler;
import android.os.Message;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.audio.Logger;

class ShareProgressHandler extends Handler
{

  final ShareVideoDialog owner;

  ShareProgressHandler(ShareVideoDialog sharevideodialog)
  {
    owner = sharevideodialog;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      break;

    case 2:
      if (owner.videoView != null)
      {
        // Position is in milliseconds, the same unit as owner.duration, which formatTime is told
        // by its true flag.
        int i = owner.videoView.getCurrentPosition();
        Logger.logWarning("ShareDlg", (new StringBuilder(" SCENE_CHANGED current=")).append(i).toString());
        String s = ShareVideoDialog.formatTime(owner.duration, true);
        String s1 = ShareVideoDialog.formatTime(i, true);
        String s2 = String.format(owner.context.getString(ResourceIds.play_total_time), new Object[] {
          s1, s
        });
        owner.timeText.setText(s2);
        // Converts the position to a percentage of the bar's max of 100; for example 4500 of 9000
        // ms gives 50.
        owner.seekBar.setProgress((i * 100) / owner.duration);
        // Self-rescheduling keeps the display updating about ten times a second while the dialog's
        // videoView exists.
        owner.handler.sendMessageDelayed(owner.handler.obtainMessage(2), 100L);
      }
      break;
    }
    super.handleMessage(message);
  }
}
