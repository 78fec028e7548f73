/*
 * Receives the picker's result for the text color. A selection stores the color in the dialog's
 * forecolor field and repaints the swatch button; cancel leaves both unchanged.
 */
package com.cysaza.qditorproluno.ui.dialogs;

    class ForeColorPickCallback implements ColorPickerListener {
        final ForeColorClickListener clickListener;
        ForeColorPickCallback(ForeColorClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onCancel(ColorPickerDialog dialog) {

        }

        @Override
        public void onColorSelected(ColorPickerDialog dialog, int color) {
            clickListener.settingDialog.forecolor = color;
            clickListener.settingDialog.forecolorButton.setColor(clickListener.settingDialog.forecolor);
        }
    }
