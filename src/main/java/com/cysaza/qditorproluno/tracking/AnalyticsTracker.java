/*
 * Reports effect usage and downloads as category/action/label events by mapping integer effect
 * types to fixed label strings. Every event ends in sendEvent, which only writes a warning-level
 * line through Logger, and sendScreen does the same for screen names. One instance lives in a
 * static field: init must run before getInstance returns anything but null, and each init call
 * replaces the previous instance.
 */
package com.cysaza.qditorproluno.tracking;

import android.content.Context;

import com.cysaza.qditorproluno.audio.Logger;

public class AnalyticsTracker {
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Define Fields
    private static AnalyticsTracker instance = null;

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods

    AnalyticsTracker(Context context) {
    }

    /**
     * Returns null until init has been called, because this method never creates the instance
     * itself.
     */
    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Each call builds a new tracker and drops the old one; the context argument is accepted
        // but not kept.
        instance = new AnalyticsTracker(context);
    }

    public void trackUse(int effectsType) {
        // Types 41 to 45 map to image labels and 51 to 55 to text labels, each sent with value 1;
        // any other type, such as 46 or 50, matches no case and sends nothing.
        switch (effectsType) {
            case 41:
                sendEvent("cg_efs", "act_efs_use", "lable_useefs_img_base", 1);
                break;
            case 42:
                sendEvent("cg_efs", "act_efs_use", "lable_useefs_img_frame", 1);
                break;
            case 43:
                sendEvent("cg_efs", "act_efs_use", "lable_useefs_img_ani", 1);
                break;
            case 44:
                sendEvent("cg_efs", "act_efs_use", "lable_useefs_img_shape", 1);
                break;
            case 45:
                sendEvent("cg_efs", "act_efs_use", "lable_useefs_img_filter", 1);
                break;
            case 51:
                sendEvent("cg_efs", "act_efs_use", "lable_useefs_txt_base", 1);
                break;
            case 52:
                sendEvent("cg_efs", "act_efs_use", "lable_useefs_txt_title", 1);
                break;
            case 53:
                sendEvent("cg_efs", "act_efs_use", "lable_useefs_txt_news", 1);
                break;
            case 54:
                sendEvent("cg_efs", "act_efs_use", "lable_useefs_txt_balloon", 1);
                break;
            case 55:
                sendEvent("cg_efs", "act_efs_use", "lable_useefs_txt_act", 1);
                break;
        }
    }

    public void sendScreen(String screenName) {
        // Only logs; the screen name goes nowhere else.
        Logger.logWarning("GoogleTracker", "send screenName=" + screenName);
    }

    public void sendEvent(String category, String action, String label, long value) {
        Logger.logWarning("GoogleTracker", "send category=" + category + ", action=" + action + ", label=" + label
                + ", value=" + value);
    }

    public void trackDownload(int effectsType) {
        // Only types 1 to 4 produce a download event; the cases are listed out of numeric order,
        // which does not matter in a switch.
        switch (effectsType) {
            case 3:
                sendEvent("cg_efs", "act_efs_down", "lable_downefs_txt_act", 1);
                break;
            case 4:
                sendEvent("cg_efs", "act_efs_down", "lable_downefs_txt_news", 1);
                break;
            case 1:
                sendEvent("cg_efs", "act_efs_down", "lable_downefs_img_ani", 1);
                break;
            case 2:
                sendEvent("cg_efs", "act_efs_down", "lable_downefs_img_frame", 1);
                break;
        }
    }

}
