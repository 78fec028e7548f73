package com.cysaza.qditorproluno.weibo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Shares the video link to Weixin (work mode 7) through the Weixin app.
 */
public class MessageHandler {
    private static MessageHandler instance = null;
    private Context context;

    public static synchronized MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * True when the Weixin app is installed.
     */
    public boolean isAvailable() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands tag and url to Weixin's share screen. videoPath is not sent.
     * 
     * @return false when Weixin can't take it
     */
    public boolean share(String tag, String url, String videoPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, tag);
        intent.putExtra(Intent.EXTRA_TEXT, tag + " " + url);
        intent.setPackage("com.tencent.mm");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }
}
