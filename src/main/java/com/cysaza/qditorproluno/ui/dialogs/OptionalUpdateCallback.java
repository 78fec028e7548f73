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
  public void onResult(VersionInfo versioninfo, int i)
  {
    owner.owner.onVersionAvailable(versioninfo, i);
  }
}
