/*
 * Holds one int value and five int slots for an edit activity, all starting at zero.
 */
package com.cysaza.qditorproluno.ui.activities;

public class EditStateHolder {
    final EditActivity activity;
    private int value;
    private int[] slots;

    public EditStateHolder(EditActivity editActivity) {
        this.activity = editActivity;
        this.value = 0;
        this.slots = new int[5];
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int i) {
        this.value = i;
    }

    /**
     * An index of 5 or more is ignored, but a negative index still throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setSlot(int i, int i2) {
        if (i < 5) {
            this.slots[i] = i2;
        }
    }

    /**
     * An index of 5 or more returns 0 instead of throwing.
     */
    public int getSlot(int i) {
        return i < 5 ? this.slots[i] : 0;
    }
}
