/*
 * Clears the dialog's current effect before cancelling, so a dismissed dialog holds no clip;
 * ImageSettingDialog binds this to its finish button.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener {
final ImageSettingDialog owner;

CancelClickListener(ImageSettingDialog dialog)
{
    owner = dialog;
}

@Override
public void onClick(View view)
{
    owner.currentEffect=null;
    owner.cancel();
}
}
