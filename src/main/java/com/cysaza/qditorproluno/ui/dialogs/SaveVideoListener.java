/*
 * Opens an ExportSizeDialog for this project with the flag set to true, then cancels the save
 * dialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

// 保存按钮的点击事件，填写名称，输出中
class SaveVideoListener implements View.OnClickListener {
    final SaveDialog dialog;

    SaveVideoListener(SaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        new ExportSizeDialog(dialog.context5, dialog.projectName, true).show();

        dialog.cancel();
    }

}
