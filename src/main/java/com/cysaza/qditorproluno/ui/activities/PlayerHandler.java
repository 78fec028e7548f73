/*
 * Runs on the handler's looper and turns numeric message codes into player activity updates: time
 * labels, menu show or hide with the play button icon, delayed seeks, save errors, the export
 * dialog and the sound icon.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.ResourceIds;

class PlayerHandler extends Handler {
    PlayerHandler(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // arg1 carries the payload: current time for 3, total time for 4, the seek target for 51
        // as set by PlayerSeekBarListener, and an error flag for 62.
        switch (message.what) {
            default:
                break;
            case 3:
                activity.updateCurTime((long) message.arg1);
                break;
            case 51:
                // seek requested from the progress bar
                activity.seekPlayback(message.arg1);
                break;
            case 1:
                activity.showMenu();
                activity.playButtonView.setImageResource(DrawableRes.btn_playerpause);
                break;
            case 2:
                activity.showMenu();
                activity.playButtonView.setImageResource(DrawableRes.btn_playerplay);
                break;
            case 4:
                activity.updateTotalTime(message.arg1);
                break;
            // Code 5 is posted by PlayerTickerThread once the menu has been idle long enough.
            case 5:
                activity.hideMenu();
                break;
            case 62:
                if (message.arg1 > 0) {
                    String saveErr = activity.getString(ResourceIds.msg_save_err);
                    Toast.makeText(activity, saveErr, Toast.LENGTH_LONG).show();
                }
                break;
            case 27:
                activity.showExportDialog();
                break;
            case 35:
                activity.updateSoundIcon();
                break;
        }
        // Every message, including codes not listed, is also passed on to the base Handler.
        super.handleMessage(message);
    }

    final PlayerActivity activity;
}
