/*
 * Receives the picker's result for the shadow color. A selection stores the color in the dialog's
 * shadowColor field and repaints the shadow swatch button; cancel leaves both unchanged.
 */
package com.cysaza.qditorproluno.ui.dialogs;

    class ShadowColorPickCallback implements ColorPickerListener {
        final ShadowColorClickListener clickListener;
        ShadowColorPickCallback(ShadowColorClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onCancel(ColorPickerDialog dialog) {

        }

        @Override
        public void onColorSelected(ColorPickerDialog dialog, int color) {
            clickListener.settingDialog.shadowColor = color;
            clickListener.settingDialog.shadowButton.setColor(clickListener.settingDialog.shadowColor);
        }
    }
