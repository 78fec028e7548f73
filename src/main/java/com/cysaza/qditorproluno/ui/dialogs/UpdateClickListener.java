/*
 * Handles the settings dialog's update button. It requires a network connection and otherwise
 * shows a toast. When AppConfig.isSaving is set, it runs TrialCheckTask, whose result goes to
 * onVersionError. Otherwise it runs UpgradeCheckTask, whose result goes to onVersionAvailable.
 * Both callbacks reach SettingDialog through this listener's owner field.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;
import android.widget.Toast;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.upgrade.TrialCheckTask;
import com.cysaza.qditorproluno.upgrade.UpgradeCheckTask;

class UpdateClickListener implements View.OnClickListener
{

  final SettingDialog owner;

  UpdateClickListener(SettingDialog settingdialog)
  {
    owner = settingdialog;
  }

  @Override
  public void onClick(View view)
  {
    // With no network neither task is created, so no callback is ever invoked.
    if (!RenderUtil.isNetworkConnected(owner.context))
    {
      Toast.makeText(owner.context, owner.context.getString(ResourceIds.msg_not_valid_network), Toast.LENGTH_SHORT).show();
      return;
    }
    if (AppConfig.isSaving)
    {
      TrialCheckTask trialchecktask = new TrialCheckTask(owner.context, new ForceUpdateCallback(this));
      trialchecktask.cancel();
      trialchecktask.execute(new Void[0]);
      return;
    } else
    {
      (new UpgradeCheckTask(owner.context, true, true, new OptionalUpdateCallback(this))).execute(new Void[0]);
      return;
    }
  }
}
