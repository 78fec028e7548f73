/*
 * Forwards the result of the upgrade check started by UpdateClickListener, unchanged, to the
 * owning SettingDialog's onVersionAvailable, reached through the listener's own owner.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import com.cysaza.qditorproluno.upgrade.UpgradeListener;
import com.cysaza.qditorproluno.upgrade.VersionInfo;

class OptionalUpdateCallback extends UpgradeListener
{

  final UpdateClickListener owner;

  OptionalUpdateCallback(UpdateClickListener updateclicklistener)
  {
    owner = updateclicklistener;
  }

  @Override
  public void onUpgradeResult(VersionInfo versioninfo, int i)
  {
    owner.owner.onVersionAvailable(versioninfo, i);
  }
}
