/*
 * Forwards the result of the trial check started by UpdateClickListener, unchanged, to the owning
 * SettingDialog's onVersionError, reached through the listener's own owner.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import com.cysaza.qditorproluno.upgrade.UpgradeListener;
import com.cysaza.qditorproluno.upgrade.VersionInfo;

class ForceUpdateCallback extends UpgradeListener
{

  final UpdateClickListener owner;

  ForceUpdateCallback(UpdateClickListener updateclicklistener)
  {
    owner = updateclicklistener;
  }

  @Override
  public void onUpgradeResult(VersionInfo versioninfo, int i)
  {
    owner.owner.onVersionError(versioninfo, i);
  }
}
