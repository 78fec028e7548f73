/*
 * Reacts to tab switches in the settings dialog and handles only position 1, the logo tab added
 * second in initTabs. When AppConfig.isSaving is set, it shows a trial message and locks the logo
 * controls, fading their layout. Otherwise it re-enables them, with open and delete still
 * following the saved muted flag.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import com.android.widget.slidingtab.OnTabChangeListener;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.ResourceIds;

class TabChangeListener
        implements OnTabChangeListener {
    final SettingDialog owner;

    TabChangeListener(SettingDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onTabChanged(int position) {
        if (1 == position) {


            if (AppConfig.isSaving) {
                // trialShown keeps the message from reappearing on later visits to this tab, and
                // any earlier trial dialog is dismissed first so only one is shown.
                if (!owner.trialShown) {
                    if (owner.trialDialog != null) {
                        if (owner.trialDialog.isShowing())
                            owner.trialDialog.dismiss();
                        owner.trialDialog = null;
                    }
                    owner.trialShown = true;
                    owner.trialDialog = new TrialMessageDialog(owner.context,
                            ResourceIds.msg_trial_logo);
                    owner.trialDialog.show();
                }

                owner.useFlagCheck.setEnabled(false);
                owner.openButton.setEnabled(false);
                owner.deleteButton.setEnabled(false);
                owner.undoButton.setEnabled(false);
                owner.transSeekBar.setEnabled(false);
                owner.logoLayout.setAlpha(0.25f);
            } else {
                owner.useFlagCheck.setEnabled(true);
                owner.openButton.setEnabled(!RenderUtil.project.settings.muted);
                owner.deleteButton.setEnabled(!RenderUtil.project.settings.muted);
                owner.undoButton.setEnabled(true);
                owner.transSeekBar.setEnabled(true);

            }
        }
    }
}
