/*
 * Takes the background-music dialog's choice and stores it as a file name in the static
 * QditorData.noneLabel. MainFragment passes that value back into the next BgMusicDialog it opens.
 */
package com.cysaza.qditorproluno.ui.home;

import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.ui.dialogs.BgMusicDialog;
import com.cysaza.qditorproluno.ui.dialogs.BgMusicSelectListener;

class MusicChoiceListener implements BgMusicSelectListener {
    MusicChoiceListener(MainFragment fragment) {
        this.fragment = fragment;
    }
    final MainFragment fragment;

    @Override
    public void onSelected(BgMusicDialog dialog, int selection) {
        // Selections 2 to 14 each map to a named .mp3 track; for example, selection 7 stores
        // Rock.mp3. Every other value, including 0, 1, negatives and anything above 14, resets the
        // label to "None".
        switch (selection) {
            case 2:
                QditorData.noneLabel = "Love" + ".mp3";
                break;
            case 3:
                QditorData.noneLabel = "Dream" + ".mp3";
                break;
            case 4:
                QditorData.noneLabel = "Happiness" + ".mp3";
                break;
            case 5:
                QditorData.noneLabel = "Childhood" + ".mp3";
                break;
            case 6:
                QditorData.noneLabel = "Nostalgia" + ".mp3";
                break;
            case 7:
                QditorData.noneLabel = "Rock" + ".mp3";
                break;
            case 8:
                QditorData.noneLabel = "Story" + ".mp3";
                break;
            case 9:
                QditorData.noneLabel = "Sad" + ".mp3";
                break;
            case 10:
                QditorData.noneLabel = "Travel" + ".mp3";
                break;
            case 11:
                QditorData.noneLabel = "Party" + ".mp3";
                break;
            case 12:
                QditorData.noneLabel = "Youth" + ".mp3";
                break;
            case 13:
                QditorData.noneLabel = "Vivid" + ".mp3";
                break;
            case 14:
                QditorData.noneLabel = "Joyful" + ".mp3";
                break;
            default: {
                // The field is static, so this value is what every later reader in the process
                // sees, not just this fragment.
                QditorData.noneLabel = "None";
                break;
            }
        }
    }
}
