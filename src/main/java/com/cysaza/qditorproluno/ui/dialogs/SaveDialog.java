/*
 * A save and share pop-up that holds the project name, export path and context for its button
 * listeners. Each listener reads these fields at click time and cancels the dialog when it acts.
 * The finish button is optional. The video, project and share buttons are required.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

// 保存/分享对话框
public class SaveDialog extends BaseDialog {
    private RelativeLayout saveVideoButton;
    private RelativeLayout saveProjectButton;
    private RelativeLayout shareButton;
    private ImageButton finishButton;

    /**
     * These fields are read directly by SaveVideoListener, ShareListener and SaveProjectListener.
     */
    String projectName;
    String exportPath;
    Context context5;

    /**
     * Stays null until setCallback is called, and ShareListener skips onConfirm while it is null.
     */
    ShareConfirmCallback callback = null;

    public SaveDialog(Context context, String projectName, String exportPath) {
        super(context);
        setContentView(com.cysaza.qditorproluno.Layouts.dialog_save);

        this.context5 = context;
        this.projectName = projectName;
        this.exportPath = exportPath;

        bindViews();
    }

    private void bindViews() {
        finishButton = (ImageButton) findViewById(com.cysaza.qditorproluno.ViewIds.btn_finish);
        if (finishButton != null) {// the button may be missing from the layout
            finishButton.setOnClickListener(new SaveDialogCancelListener(this));
        }

        // These three views are cast and used without null checks, so the layout must contain
        // them.
        saveVideoButton = (RelativeLayout) findViewById(com.cysaza.qditorproluno.ViewIds.btnSaveVideo);
        saveVideoButton.setOnClickListener(new SaveVideoListener(this));

        saveProjectButton = (RelativeLayout) findViewById(com.cysaza.qditorproluno.ViewIds.btnSaveProject);
        saveProjectButton.setOnClickListener(new SaveProjectListener(this));

        shareButton = (RelativeLayout) findViewById(com.cysaza.qditorproluno.ViewIds.btnShareWith);
        shareButton.setOnClickListener(new ShareListener(this));


    }

    /**
     * Can be set after construction, because ShareListener reads the field only when clicked.
     */
    public void setCallback(ShareConfirmCallback iCallback) {
        callback = iCallback;
    }

}
