/*
 * Turns a video status reply into WeiboHandler's numeric state scale, where 0 is the default. Mode
 * 1 reads a text state and mode 2 a numeric string. Any other mode reports an empty id and
 * thumbnail with state 0. Errors drop the code and only trigger onVideoInfoError.
 */
package com.cysaza.qditorproluno.weibo;

import android.os.Bundle;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.weibo.core.UploadListener;

class WeiboVideoStateListener implements UploadListener {
    final WeiboHandler handler;
    private int workMode;

    public WeiboVideoStateListener(WeiboHandler weiboHandler, int work_mode) {
        this.handler = weiboHandler;
        this.workMode = work_mode;
    }

    @Override
    public void onError(int nError) {
        this.handler.onVideoInfoError(this.workMode);
    }

    @Override
    public void onComplete(Bundle response) {
        String strState;
        String strThumb;
        String video_id;
        int nState = 0;
        Logger.logWarning("WeiboHandler", "getVideoState onComplete");
        if (this.workMode == 1) {
            // In modes 1 and 2, response must be non-null and contain id, thumbnail and state.
            video_id = response.getString("id");
            strThumb = response.getString("thumbnail");
            response.getString("link");
            strState = response.getString("state");
            // Mode 1 maps "encoding" to 1, "fail" to 2, "in_review" to 3 and "blocked" to 4;
            // "normal" and unknown states stay 0.
            if (!strState.equals("normal")) {
                if (strState.equals("encoding")) {
                    nState = 1;
                } else if (strState.equals("fail")) {
                    nState = 2;
                } else if (strState.equals("in_review")) {
                    nState = 3;
                } else if (strState.equals("blocked")) {
                    nState = 4;
                }
            }
        } else if (this.workMode == 2) {
            video_id = response.getString("id");
            strState = response.getString("state");
            strThumb = response.getString("thumbnail");
            // Mode 2 maps "1" to 0, "2" to 3, "3" to 1, "4" to 4, "5" to 5 and "6" to 2. For
            // example, "3" is reported as 1, the value mode 1 uses for encoding; 5 has no mode-1
            // counterpart.
            if (strState.equals("1")) {
                nState = 0;
            } else if (strState.equals("2")) {
                nState = 3;
            } else if (strState.equals("3")) {
                nState = 1;
            } else if (strState.equals("4")) {
                nState = 4;
            } else if (strState.equals("5")) {
                nState = 5;
            } else if (strState.equals("6")) {
                nState = 2;
            }
        } else {
            strThumb = "";
            video_id = "";
        }
        this.handler.onVideoInfoComplete(this.workMode, video_id, nState, strThumb);
        Logger.logWarning("WeiboHandler", "WeiboGetInfoListener onComplete!,");
    }
}
