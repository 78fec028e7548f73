/*
 * Receives the dialog and the 1-based track that is chosen when the complete button is pressed.
 */
package com.cysaza.qditorproluno.ui.dialogs;

public interface BgMusicSelectListener {
    void onSelected(BgMusicDialog dlg, int track);
}
