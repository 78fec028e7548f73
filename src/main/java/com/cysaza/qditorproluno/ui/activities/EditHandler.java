/*
 * Dispatches UI-thread messages for the edit activity by their what code. The codes swap the play
 * button art, set time labels, rebuild the audio and media clip lists, start the editor load task,
 * open the preview and image activities, release tracks and effects, and show a save error toast.
 * Several cases pass msg.arg1 on to an activity method. Unlisted codes reach the default case and
 * change nothing. Every message, handled or not, then goes on to the base Handler.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cysaza.qditorproluno.AnimRes;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.player.CPlayer;

class EditHandler
extends Handler {
	
	final EditActivity activity;
	
	EditHandler(EditActivity activity) {
		this.activity = activity;
	}

	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Codes 1 and 2 only swap the play button background; neither starts nor stops the player.
        case 1:
        	activity.playButton.setBackground(activity.pauseDrawable);
        	break;
        case 2:
        	activity.playButton.setBackground(activity.playDrawable);
        	break;
        case 3:
        	activity.setCurrentTime(msg.arg1);
        	break;
        case 4:
        	activity.setTotalTime(msg.arg1);
        	break;
        // The two warnings are logged just before and just after the load task is launched.
        case 11:
        	Logger.logWarning(activity.logTag, "handleMessage 1");
            new LoadEditorTask(activity).execute(new Void[]{null, null, null});
            Logger.logWarning(activity.logTag, "handleMessage 15");
            break;
        // Rebuilds the audio list with true and the tabs, then scrolls the effect grid toward its
        // end by passing the item count.
        case 12:
        	activity.audioList.rebuild(true);
        	activity.initTabs();
        	activity.effectGrid.smoothScrollToPosition(
        			activity.effectGrid.getCount());
        	break;
        case 13:
        case 15:
        case 16:
				// Codes 13, 15 and 16 share one activity method, which receives the code itself so
				// it can tell them apart.
				activity.handleListUpdate(msg.what, msg.arg1);
				break;
        case 17:
     		activity.audioList.rebuild(false);
     		break;
        case 18:
        	activity.mediaList.rebuild(false);
        	break;
    	case 19:
        	activity.initTabs();
        	activity.effectGrid.smoothScrollToPosition(
        			activity.effectGrid.getCount());
    		break;
        case 22:
        	// With arg1 of 1 the last movie clip is made current and 1 is passed on. For example,
        	// with 5 tracks index 4 is selected. Any other arg1 passes 0 and leaves the selection
        	// alone. Nothing runs when movieClips is null.
        	if (QditorData.movieClips != null) {
        	// 1 when the last clip gets selected, 0 otherwise
        	int selectLast = 1;
        	if (msg.arg1 == 1) {
        			int pos = QditorData.movieClips.getTrackCount();
        			pos--;
        			QditorData.movieClips.setCurrentIndex(pos);
        		} else {
        			selectLast = 0;
        		}
        		activity.handleListUpdate(msg.what, selectLast);
        	}
        	break;
        case 23:
        	if (QditorData.audioClips != null) {
        		// The list drops its last row of cells first. It is rebuilt only when the last
        		// clip gets selected.
        		activity.audioList.trimViews();
	    		if (msg.arg1 == 1) {
	    			int pos = QditorData.audioClips.getTrackCount();
	    			pos--;
	    			QditorData.audioClips.setCurrentIndex(pos);
	    			activity.audioList.rebuild(false);
	    		}
        	}
        	break;
        case 27:
        	activity.showExportDialog();
        	break;
        case 28:
        	activity.updateFpsText();
        	break;
        case 30:
        	// The player screen is paused, the default effect cleared and full-screen flagged
        	// before the preview starts with request code 4.
        	activity.playerScreen.onPause();
	        QditorData.defaultEffect = null;
	        activity.playerFullScreen = true;
	        Intent previewActivityIntent = new Intent(activity, PreviewActivity.class);
	        activity.startActivityForResult(previewActivityIntent, 4);
        	break;
        case 31:
        	// Opens the image activity for request code 5 with no system animation, then applies
        	// move_in_right as both enter and exit transition.
        	Intent imageActivityIntent = new Intent(activity, ImageActivity.class);
            imageActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivityForResult(imageActivityIntent, 5);
            activity.overridePendingTransition(AnimRes.move_in_right, AnimRes.move_in_right);
        	break;
        case 33:
        	// Codes 33 and 34 first hand the lists the current clips and orientation, then lay
        	// them out with arg1.
        	activity.mediaList.setClips(QditorData.movieClips, activity.portrait);
        	activity.mediaList.layoutViews(false, msg.arg1);
        	break;
        case 34:
        	activity.audioList.setClips(QditorData.audioClips, activity.portrait);
        	activity.audioList.layoutViews(false, msg.arg1);
        	break;
        case 39:
        	// Clips are stopped and the player's effect lists emptied, playback is moved to 0 and
        	// native effects are reset before data is marked not ready.
        	QditorApplication.dataManager.releaseTracks();
        	QditorApplication.cPlayer.clearEffects();
        	QditorApplication.cPlayer.seekTo(0);
        	CPlayer.resetNativeEffects();
        	QditorData.dataReady = false;
	        break;
        case 41:
        	QditorApplication.cPlayer.seekToTimelineScroll();
        	break;
        case 43:
        	activity.clearSelection();
        	break;
        case 48:
        	activity.hideToolbar();
        	break;
        case 51:
        	activity.refreshPlayback(msg.arg1);
        	break;
        	case 62:
			// The toast appears only for a positive arg1; zero or negative shows nothing.
			if (msg.arg1 > 0) {
				String errorMessage = activity.getString(ResourceIds.msg_save_err);
				Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
			}
			break;
        case 102:
        	// Reads the static instance, not this handler's activity, and skips the call when that
        	// instance is null; the path still comes from the handler's own activity.
        	if (null != EditActivity.instance) {
        		EditActivity.instance.showFpsText(activity.pendingPath);
        	}
        	break;
        default:
        	break;
        }
        // Reached after every case, including unmatched codes.
        super.handleMessage(msg);
    }
}
