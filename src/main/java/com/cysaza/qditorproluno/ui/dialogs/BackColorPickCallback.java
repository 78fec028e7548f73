/*
 * Receives the picker's result for the back color. A selection stores the color in the dialog's
 * backColor field and repaints the swatch button; cancel leaves both unchanged.
 */
package com.cysaza.qditorproluno.ui.dialogs;

    class BackColorPickCallback implements ColorPickerListener {
        final BackColorClickListener clickListener;
        BackColorPickCallback(BackColorClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onCancel(ColorPickerDialog dialog) {

        }

        @Override
        public void onColorSelected(ColorPickerDialog dialog, int color) {
            clickListener.settingDialog.backColor = color;
            clickListener.settingDialog.backcolorButton.setColor(clickListener.settingDialog.backColor);
        }
    }
