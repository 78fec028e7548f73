/*
 * Static helpers that convert sign-in data between forms. Tokens and error strings become Bundles
 * for the listeners, and RequestParams become a URL-encoded query or form body for HttpClient and
 * the sign-in URLs. Redirect URLs are parsed back into Bundles for AuthDialog. One helper also
 * checks whether a package is installed.
 */
package com.cysaza.qditorproluno.weibo.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Conversions between tokens, errors, parameters, URLs and Bundles.
 */
public class BundleUtils {

    public static Bundle bundleFromToken(AccessToken token) {
        Bundle values = new Bundle();
        values.putString("access_token", token.getToken());
        values.putString("openid", token.getOpenId());
        // expires_time is an absolute time in ms, unlike the seconds-from-now expires_in of a
        // redirect.
        values.putLong("expires_time", token.getExpiresTime());
        return values;
    }

    public static Bundle bundleFromError(String error) {
        Bundle values = new Bundle();
        values.putString("error", error);
        return values;
    }

    /**
     * "a=1&b=2" with each name and value URL-encoded as UTF-8; a null value is sent empty.
     */
    public static String encodeParams(RequestParams params) {
        StringBuilder sb = new StringBuilder();
        try {
            // keys and values are parallel lists of equal length, kept that way by
            // RequestParams.put, so index i pairs them. Empty params give "".
            for (int i = 0; i < params.keys.size(); i++) {
                if (i > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(params.keys.get(i), "UTF-8"));
                sb.append('=');
                String value = params.values.get(i);
                sb.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
        }
        return sb.toString();
    }

    /**
     * The parameters of the query and of the fragment of url, decoded.
     */
    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        String[] parts = url.split("[?#]");
        for (int i = 1; i < parts.length; i++) {
            for (String pair : parts[i].split("&")) {
                int eq = pair.indexOf('=');
                // Pairs with no = or an empty name, such as "=v", are dropped. A later duplicate
                // name overwrites the earlier value.
                if (eq <= 0)
                    continue;
                try {
                    values.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return values;
    }

    public static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
