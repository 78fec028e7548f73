/*
 * Routes the save-project click by QditorData.defaultActionStyle. Style 1 shows the PlayerActivity
 * title dialog and style 0 shows EditActivity's project name dialog. Any other value shows
 * nothing, and the save dialog is cancelled in every case.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.ui.activities.EditActivity;
import com.cysaza.qditorproluno.ui.activities.PlayerActivity;

// 保存按钮的点击事件，填写名称，仅保存工程文件
class SaveProjectListener implements View.OnClickListener {
    final SaveDialog dialog;

    SaveProjectListener(SaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Style 1 requires the dialog to have been built with a PlayerActivity context, or the
        // cast throws. Style 0 requires EditActivity.instance to be set.
        if (QditorData.defaultActionStyle == 1) {
            ((PlayerActivity)dialog.context5).showTitleDialog();
        }else if (QditorData.defaultActionStyle == 0) {
            EditActivity.instance.showProjectNameDialogDefault();
        }
        dialog.cancel();
    }

}
