/*
 * Receives the logo file picker's result: a chosen file becomes the logo editor's path and image,
 * and either outcome drops the dialog's picker reference so a new picker can be opened.
 */
package com.cysaza.qditorproluno.ui.dialogs;

class FileChosenCallback
        implements FileOpenListener {
    final OpenClickListener owner;

    FileChosenCallback(OpenClickListener dialog) {
        this.owner = dialog;
    }

    @Override
    public void onCancel(FileOpenDialog dialog) {
        owner.owner.openDialog = null;
    }

    @Override
    public void onFileSelected(FileOpenDialog dialog,
                               String folder, String name) {
        owner.owner.logoView.logoPath =
                folder + "/" + name;

        owner.owner.logoView.setLogoPath(
                owner.owner.logoView.logoPath);

        owner.owner.openDialog = null;
    }
}
