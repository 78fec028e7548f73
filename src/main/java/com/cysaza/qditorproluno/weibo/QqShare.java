/*
 * Wraps the QQ SDK for login and sharing behind a process-wide singleton. The constructor creates
 * the static Tencent client. authorize runs the base-class step and then the SDK login with a
 * QqLoginListener, which writes accessToken back onto this object. saveToken pushes a stored token
 * into the same client. share builds a share Bundle and hands it to shareToQQ with a
 * QqUploadListener, which receives the result.
 */
package com.cysaza.qditorproluno.weibo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.cysaza.qditorproluno.weibo.core.AuthListener;
import com.cysaza.qditorproluno.weibo.core.OAuthBase;
import com.cysaza.qditorproluno.weibo.core.ShareListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QqShare extends OAuthBase {
    static String logTag = "WeiboQQSdk";
    private static QqShare instance = null;
    public static Tencent tencent = null;
    Context context;

    /**
     * Only the first call's context and redirectUri take effect; later calls get the cached
     * instance and their arguments are ignored.
     */
    public static synchronized QqShare getInstance(Context context, String redirectUri) {
        QqShare qqShare;
        synchronized (QqShare.class) {
            if (instance == null) {
                instance = new QqShare(context, redirectUri);
            }
            qqShare = instance;
        }
        return qqShare;
    }

    public QqShare(Context context, String redirectUri) {
        this.context = context;
        // tencent is static, so each construction replaces the client that every caller of QqShare
        // uses.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
    }

    @Override
    public boolean saveToken(String token, String expires, long expires_in) {
        // Only a token the base class accepts reaches the SDK. If tencent is null, the save still
        // returns true.
        if (super.storeToken(token, expires, expires_in)) {
            if (tencent != null) {
                // The SDK takes the expiry as a string, so expires_in is concatenated; for
                // example, 7776000 becomes "7776000".
                tencent.setAccessToken(token, "" + expires_in);
                tencent.setOpenId(expires);
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public void authorize(Context context, AuthListener listener) {
        super.authorize(context, listener);
        if (tencent != null) {
            // The cast throws ClassCastException unless context is an Activity. When tencent is
            // null nothing happens after the base call, and the listener is never told.
            tencent.login((Activity)context, "all", new QqLoginListener(this, listener));
        }
    }

    /**
     * context must be an Activity: the QQ app's answer comes back to it.
     */
    public void share(Context context, String shareTitle, String shareDetail, String imgUrl, ShareListener listener) {
        if (tencent != null) {
            Date newTime = new Date(System.currentTimeMillis());
            // hh is the 12-hour clock without an AM/PM marker. The stamp gives each title a time
            // suffix, as in "title [MM-dd hh:mm:ss] ".
            String strTime = new SimpleDateFormat("MM-dd hh:mm:ss").format(newTime);
            String strTitle = shareTitle + " [" + strTime + "] ";
            Bundle params = new Bundle();
            params.putString("title", strTitle);
            // shareDetail is used both as the link target and as the summary text.
            params.putString("targetUrl", shareDetail);
            params.putString("summary", shareDetail);
            params.putString("appName", shareTitle);
            params.putString("imageUrl", imgUrl);
            tencent.shareToQQ((Activity)context, params, new QqUploadListener(this, listener));
        }
    }
}
