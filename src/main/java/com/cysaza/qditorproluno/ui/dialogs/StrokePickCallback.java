/*
 * Receives the picker's result for the stroke color. A selection stores the color in the dialog's
 * strokeColor field and repaints the swatch button; cancel leaves both unchanged.
 */
package com.cysaza.qditorproluno.ui.dialogs;

    class StrokePickCallback implements ColorPickerListener {
        final StrokeClickListener clickListener;
        StrokePickCallback(StrokeClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onCancel(ColorPickerDialog dialog) {

        }

        @Override
        public void onColorSelected(ColorPickerDialog dialog, int color) {
            clickListener.settingDialog.strokeColor = color;
            clickListener.settingDialog.strokeButton.setColor(clickListener.settingDialog.strokeColor);
        }
    }
