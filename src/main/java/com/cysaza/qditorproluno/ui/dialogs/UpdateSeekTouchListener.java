/*
 * Sets the logo view's alpha from the translucency seek bar's progress on each touch event it
 * receives; returning false leaves the event unconsumed.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.MotionEvent;
import android.view.View;

class UpdateSeekTouchListener implements View.OnTouchListener
{

  final SettingDialog owner;

  UpdateSeekTouchListener(SettingDialog settingdialog)
  {
    owner = settingdialog;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionevent)
  {
    // The progress is read when the event arrives, so it is the value the bar held before this
    // event.
    owner.logoView.setLogoAlpha(owner.transSeekBar.getProgress());
    return false;
  }
}
