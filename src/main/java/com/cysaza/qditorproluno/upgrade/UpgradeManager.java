/*
 * Checks for app updates, payment state and per-site app keys against a web service, and caches
 * the results in SharedPreferences. getUpgradeInfo limits version checks to one per day using a
 * stored request time and asks getNewVersion for the server's answer. On a definite answer it
 * calls refreshUpgradeRecord, which pulls new keys through refreshAppKeys and fetchAppKeys when
 * the server reports a newer key time. Keys live in the shared AppConfig.keyConfig, filled by
 * loadAppKeys or parseAppKey and persisted by saveAppKeys. A confirmed payment of 101 is stored so
 * later checkPayStatus calls skip the network.
 */
package com.cysaza.qditorproluno.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.weibo.core.HttpClient;
import com.cysaza.qditorproluno.weibo.core.ApiException;
import com.cysaza.qditorproluno.weibo.core.RequestParams;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpgradeManager {
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Public Static Methods

    /**
     * 
     * @param context
     *            used for preferences and the installed package version
     * @param isFullVersionInfo
     *            requests the info of the full version
     * @param isForce
     *            checks even if the last request is less than a day old
     * @param ret
     *            receives the result code
     * @param vInfo
     * @return true if a new version available, false otherwise
     */
    public static boolean getUpgradeInfo(Context context, boolean isFullVersionInfo,
            boolean isForce, int[] ret, VersionInfo vInfo) {
        // Loads stored keys into AppConfig.keyConfig first, so they are in place even when the
        // check itself is skipped.
        Logger.logWarning("UpgradeManager", "GetUpgradeInfo s, isFullVersionInfo="
                + isFullVersionInfo + ", isForce=" + isForce);
        loadAppKeys(context);
        long cur = Calendar.getInstance().getTimeInMillis();
        // Only refreshUpgradeRecord writes this time.
        long last = context.getSharedPreferences("cnm_upgrade_info", Context.MODE_PRIVATE)
                .getLong("cnm_upgrade_request_time", 0);
        // 24 * 3600 * 1000 is 86,400,000 ms, well inside int range. With the last request at 10:00
        // yesterday, a call at 09:59 today skips the check and returns false with ret untouched,
        // while a call at 10:00 proceeds. A stored 0 means no check was ever recorded, so the
        // first call always proceeds.
        if (isForce || (last + 24 * 3600 * 1000 <= cur)) {
            int versionCode = 0;
            // If the package lookup or parsing throws, versionCode stays 0 and the server's
            // version is compared against 0.
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        "com.cysaza.bianjixingmobile", PackageManager.GET_META_DATA);
                versionCode = RenderUtil.parseDateToInt(info.versionName);
            } catch (Exception e) {
            }
            Logger.logWarning("UpgradeManager", "getUpgradeInfo::getNewVersion 1, versionCode=" + versionCode);
            ret[0] = getNewVersion(isFullVersionInfo, vInfo, versionCode);
            Logger.logWarning("UpgradeManager", "getUpgradeInfo::getNewVersion 2, ret=" + ret[0]);
            // Only 10006 and 1000 refresh the record and restart the daily throttle. Other codes,
            // such as 1001, 1002 or 1004, leave the stored time alone, so the next call checks
            // again at once.
            if (ret[0] == 10006) {
                refreshUpgradeRecord(context, ret, vInfo);
                return true;
            } else if (ret[0] == 1000) {
                refreshUpgradeRecord(context, ret, vInfo);
            }
        }
        return false;
    }

    public static boolean checkPayStatus(Context context, int[] ret) {
        // 100 is the default when nothing was stored. A stored 101 returns true at once without
        // touching ret or the network.
        int value = context.getSharedPreferences("cnm_pay_status", Context.MODE_PRIVATE).getInt("cnm_pay_value",
                100);
        if (value == 101) {
            return true;
        } else {
            // A reply of 101 here is also persisted by parsePayResultCode, so later calls take the
            // cached path.
            ret[0] = checkPayment(AppConfig.appKey);
            if (ret[0] == 101) {
                return true;
            }
        }
        return false;
    }

    private static boolean refreshUpgradeRecord(Context context, int[] ret, VersionInfo vInfo) {
        // Keys are fetched again only when the server's lastAppKeyTime is newer than the stored
        // one. A missing last_appkeytime parses to 0 and never triggers this. The refresh gets a
        // throwaway result array, so its code is not passed back.
        long cur = context.getSharedPreferences("cnm_upgrade_info", Context.MODE_PRIVATE)
                .getLong("cnm_last_appkey_time", 0);
        if (cur < vInfo.lastAppKeyTime) {
            refreshAppKeys(context, new int[1], vInfo);
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("cnm_upgrade_info", Context.MODE_PRIVATE).edit();
        // Stored whether or not the key refresh succeeded; this is the value getUpgradeInfo
        // compares against for the one-day throttle.
        edit.putLong("cnm_upgrade_request_time", Calendar.getInstance().getTimeInMillis());
        edit.commit();
        return false;
    }

    public static boolean isAppKeyValid(Context context) {
        long cur = context.getSharedPreferences("cnm_upgrade_info", Context.MODE_PRIVATE)
                .getLong("cnm_last_appkey_time", 0);
        // saveAppKeys writes 1 here and refreshAppKeys may then write a larger server time, so any
        // completed key save makes this true.
        if (cur >= 1) {
            return true;
        }
        return false;
    }

    public static boolean refreshAppKeys(Context context, int[] ret, VersionInfo vInfo) {
        // Fetched keys land in the shared AppConfig.keyConfig, with AppConfig.appKey sent as the
        // device id.
        ret[0] = fetchAppKeys(AppConfig.appKey, AppConfig.keyConfig);
        // On any code other than 1000 nothing is persisted, though entries parsed before a failure
        // stay in memory.
        if (ret[0] == 1000) {
            // saveAppKeys sets the stored key time to 1, so it must run first; writing the server
            // time before it would leave 1, and the next refreshUpgradeRecord would fetch again. A
            // server time of 0 or 1 is not stored.
            saveAppKeys(context, AppConfig.keyConfig);
            if (vInfo != null && vInfo.lastAppKeyTime > 1) {
                SharedPreferences.Editor edit = context.getSharedPreferences("cnm_upgrade_info", Context.MODE_PRIVATE).edit();
                edit.putLong("cnm_last_appkey_time", vInfo.lastAppKeyTime);
                edit.commit();
            }
            return true;
        }
        return false;
    }

    public static void loadAppKeys(Context context) {
        // Missing preferences yield empty strings, which overwrite what the shared config held;
        // only one entry has its appId restored.
        SharedPreferences sp = context.getSharedPreferences("cnm_appkey_info", Context.MODE_PRIVATE);
        AppKeyConfig appKey = AppConfig.keyConfig;
        appKey.youku.appKey = sp.getString("youku_appkey", "");
        appKey.youku.appSecret = sp.getString("youku_appsecret", "");
        appKey.youku.redirectUrl = sp.getString("youku_redirecturl", "");
        appKey.tudou.appKey = sp.getString("tudou_appkey", "");
        appKey.tudou.appSecret = sp.getString("tudou_appsecret", "");
        appKey.tudou.redirectUrl = sp.getString("tudou_redirecturl", "");
        appKey.tencent.appKey = sp.getString("tencent_appkey", "");
        appKey.tencent.appSecret = sp.getString("tencent_appsecret", "");
        appKey.tencent.redirectUrl = sp.getString("tencent_redirecturl", "");
        appKey.renren.appKey = sp.getString("renren_appkey", "");
        appKey.renren.appSecret = sp.getString("renren_appsecret", "");
        appKey.renren.redirectUrl = sp.getString("renren_redirecturl", "");
        appKey.renren.appId = sp.getString("renren_appid", "");
        appKey.sina.appKey = sp.getString("sina_appkey", "");
        appKey.sina.appSecret = sp.getString("sina_appsecret", "");
        appKey.sina.redirectUrl = sp.getString("sina_redirecturl", "");
        appKey.qq.appKey = sp.getString("qq_appkey", "");
        appKey.qq.appSecret = sp.getString("qq_appsecret", "");
        appKey.qq.redirectUrl = sp.getString("qq_redirecturl", "");
    }

    public static void saveAppKeys(Context context, AppKeyConfig config) {
        // Writes the same keys that loadAppKeys reads, in one commit, then sets the key time to 1
        // in the upgrade preferences so isAppKeyValid reports true.
        SharedPreferences.Editor edit = context.getSharedPreferences("cnm_appkey_info", Context.MODE_PRIVATE)
                .edit();
        edit.putString("youku_appkey", config.youku.appKey);
        edit.putString("youku_appsecret", config.youku.appSecret);
        edit.putString("youku_redirecturl", config.youku.redirectUrl);
        edit.putString("tudou_appkey", config.tudou.appKey);
        edit.putString("tudou_appsecret", config.tudou.appSecret);
        edit.putString("tudou_redirecturl", config.tudou.redirectUrl);
        edit.putString("tencent_appkey", config.tencent.appKey);
        edit.putString("tencent_appsecret", config.tencent.appSecret);
        edit.putString("tencent_redirecturl", config.tencent.redirectUrl);
        edit.putString("renren_appkey", config.renren.appKey);
        edit.putString("renren_appsecret", config.renren.appSecret);
        edit.putString("renren_redirecturl", config.renren.redirectUrl);
        edit.putString("renren_appid", config.renren.appId);
        edit.putString("sina_appkey", config.sina.appKey);
        edit.putString("sina_appsecret", config.sina.appSecret);
        edit.putString("sina_redirecturl", config.sina.redirectUrl);
        edit.putString("qq_appkey", config.qq.appKey);
        edit.putString("qq_appsecret", config.qq.appSecret);
        edit.putString("qq_redirecturl", config.qq.redirectUrl);
        edit.commit();
        edit = context.getSharedPreferences("cnm_upgrade_info", Context.MODE_PRIVATE).edit();
        edit.putLong("cnm_last_appkey_time", 1);
        edit.commit();
    }

    public static String getApkPath(Context context) {
        SharedPreferences sp = context.getSharedPreferences("download_status", Context.MODE_PRIVATE);
        // Returns an empty string when no path was saved.
        return sp.getString("apk_path", "");
    }

    public static void saveApkPath(Context context, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("download_status", Context.MODE_PRIVATE).edit();
        edit.putString("apk_path", value);
        edit.commit();
    }

    public static boolean isFirstLaunch(Context context) {
        SharedPreferences sp = context.getSharedPreferences("launch_status", Context.MODE_PRIVATE);
        // The flag is cleared on the first read, so only the first call ever returns true; a
        // second call in the same launch already gets false.
        boolean first = sp.getBoolean("launch_first", true);
        if (first) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("launch_first", false);
            edit.commit();
        }
        return first;
    }

    public static int fetchUpgradeInfo(Context context, VersionInfo vInfo) {
        // Network state is read from QditorData.appContext; the context argument is used only for
        // the package lookup.
        if (!RenderUtil.isNetworkConnected(QditorData.appContext)) {
            return 1001;
        }
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.cysaza.bianjixingmobile",
                    PackageManager.GET_META_DATA);
            versionCode = RenderUtil.parseDateToInt(info.versionName);
        } catch (Exception e) {
        }
        RequestParams parms = new RequestParams();
        parms.put("type", "mobile");
        // Unlike getNewVersion, both fromver and tover follow AppConfig.isSaving here, and
        // needpatch is always sent as false.
        if (AppConfig.isSaving) {
            parms.put("fromver", "trial");
            parms.put("tover", "trial");
        } else {
            parms.put("fromver", "full");
            parms.put("tover", "full");
        }
        if (AppConfig.isExporting)
            parms.put("ispatch", "true");
        else
            parms.put("ispatch", "false");
        parms.put("needpatch", "false");
        parms.put("now_vercode", versionCode + "");

        // Stays 1002 if the request or the JSON parsing throws.
        int ret = 1002;
        try {
            String res = HttpClient.request("https://www.video-upgrade.example/app/update.php", "GET", parms, 200);
            JSONObject res_jobj = new JSONObject(res);
            int error = res_jobj.optInt("error");
            if (error == 0) {
                vInfo.errorCode = error;
                vInfo.downloadUrl = res_jobj.optString("apk_url");
                vInfo.apkLength = res_jobj.optInt("apk_len");
                vInfo.description = res_jobj.optString("description");
                vInfo.versionCode = res_jobj.optInt("version_code");
                vInfo.versionName = res_jobj.optString("version_name");
                vInfo.lastAppKeyTime = res_jobj.optInt("last_appkeytime");
                // Any reply with error 0 yields 10006 without comparing the server version to
                // versionCode.
                ret = 10006;
            } else {
                ret = 1004;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    private static int getNewVersion(boolean isFullVersionInfo, VersionInfo vInfo, int versionCode) {
        Logger.logWarning("UpgradeManager", "GetNewVersion s");
        // Returns 1001 before building a request when there is no network.
        if (!RenderUtil.isNetworkConnected(QditorData.appContext)) {
            Logger.logWarning("UpgradeManager", "getNewVersion Define.WEB_CONNECT_ERR_NETWORK_NOCONNECT");
            return 1001;
        }
        RequestParams p = new RequestParams();
        p.put("type", "mobile");
        // fromver follows AppConfig.isSaving and tover the requested edition, so a saving build
        // asking for full info sends fromver trial and tover full.
        if (AppConfig.isSaving)
            p.put("fromver", "trial");
        else
            p.put("fromver", "full");

        if (isFullVersionInfo) {
            p.put("tover", "full");
        } else {
            p.put("tover", "trial");
        }
        if (AppConfig.isExporting)
            p.put("ispatch", "true");
        else
            p.put("ispatch", "false");
        p.put("now_vercode", versionCode + "");
        // Stays 1002 when the request or the JSON parsing throws.
        int ret = 1002;
        String host = "https://www.video-upgrade.example/app/update.php";
        try {
            String resp = HttpClient.request(host, "GET", p, 200);
            JSONObject res_jobj = new JSONObject(resp);
            int error = res_jobj.optInt("error");
            // vInfo is filled for every error-0 reply, so a 1000 result still carries
            // lastAppKeyTime for refreshUpgradeRecord. A nonzero error gives 1004.
            if (error == 0) {
                vInfo.errorCode = error;
                vInfo.downloadUrl = res_jobj.optString("apk_url");
                vInfo.apkLength = res_jobj.optInt("apk_len");
                vInfo.description = res_jobj.optString("description");
                vInfo.versionCode = res_jobj.optInt("version_code");
                vInfo.versionName = res_jobj.optString("version_name");
                vInfo.lastAppKeyTime = res_jobj.optInt("last_appkeytime");
                // A saving build that asks for full info always gets 10006. Otherwise the server's
                // versionName is parsed the same way as the installed one: a parsed 305 against an
                // installed 302 gives 10006, and an equal or smaller value gives 1000.
                if (AppConfig.isSaving && isFullVersionInfo)
                    ret = 10006;
                else {
                    int newVercode = RenderUtil.parseDateToInt(vInfo.versionName);
                    if (newVercode > versionCode)
                        ret = 10006;
                    else
                        ret = 1000;
                }
            } else {
                ret = 1004;
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Fills one entry of config from a server object chosen by its site field; unknown sites are
     * ignored and a repeated site overwrites the earlier values. Missing fields become empty
     * strings through optString, and only the last branch also reads an id.
     */
    private static void parseAppKey(JSONObject jobj, AppKeyConfig config) {
        try {
            String site = jobj.optString("site");
            String key = jobj.optString("key");
            String secret = jobj.optString("secret");
            String url = jobj.optString("url");
            if (site.equals("youku")) {
                config.youku.appKey = key;
                config.youku.appSecret = secret;
                config.youku.redirectUrl = url;
            } else if (site.equals("tudou")) {
                config.tudou.appKey = key;
                config.tudou.appSecret = secret;
                config.tudou.redirectUrl = url;
            } else if (site.equals("tencent")) {
                config.tencent.appKey = key;
                config.tencent.appSecret = secret;
                config.tencent.redirectUrl = url;
            } else if (site.equals("sina")) {
                config.sina.appKey = key;
                config.sina.appSecret = secret;
                config.sina.redirectUrl = url;
            } else if (site.equals("qq")) {
                config.qq.appKey = key;
                config.qq.appSecret = secret;
                config.qq.redirectUrl = url;
            } else if (site.equals("renn")) {
                config.renren.appKey = key;
                config.renren.appSecret = secret;
                config.renren.redirectUrl = url;
                String id = jobj.optString("id");
                config.renren.appId = id;
            }
        } catch (Exception e) {

        }
    }

    public static int fetchAppKeys(String deviceId, AppKeyConfig config) {

        // Codes: 1001 without network, 1002 when the request throws ApiException, 1005 once a
        // reply arrives that is not a usable error-0 object, and 1000 after every data entry was
        // parsed.
        if (!RenderUtil.isNetworkConnected(QditorData.appContext)) {
            return 1001;
        }

        RequestParams p = new RequestParams();
        p.put("deviceid", deviceId);
        int ret = 1002;
        try {
            String resp = HttpClient.request("http://www.video-upgrade.example/app/appkey.php", "POST", p, 200);
            // a response that cannot be parsed counts as a server error
            ret = 1005;
            try {
                JSONObject res_jobj = new JSONObject(resp);
                int error = res_jobj.optInt("error");
                if (error == 0) {
                    // A missing data array makes optJSONArray return null and length() throw,
                    // which the inner catch turns into 1005. Entries parsed before a failing
                    // element remain in config.
                    JSONArray data_jarry = res_jobj.optJSONArray("data");
                    for (int i = 0; i < data_jarry.length(); i++) {
                        JSONObject jobj = (JSONObject) data_jarry.get(i);
                        parseAppKey(jobj, config);
                    }
                    ret = 1000;
                }
            } catch (Exception e) {
            }
        } catch (ApiException e) {
        }
        return ret;
    }

    public static int verifyUser(Context context, String username, String strPassword) {
        RequestParams p = new RequestParams();
        // The device id sent is AppConfig.appKey.
        p.put("deviceid", AppConfig.appKey);
        p.put("username", username);
        p.put("pwd", strPassword);
        p.put("type", "mobile");
        Logger.logWarning("UpgradeManager", "IsCorrectUser2 s, username=" + username +
                ", deviceid=" + AppConfig.appKey + ", type=mobile");
        int ret = 1002;
        String url = "http://www.video-upgrade.example/androidcheck.php";
        try {
            Logger.logWarning("UpgradeManager", "url=" + url);
            String resp = HttpClient.request(url, "POST", p, 200);
            Logger.logWarning("UpgradeManager", "resp=" + resp);
            // parsePayResult returns replies 100 to 103 as they are and anything else as -1, which
            // is reported as 1006. 1002 remains when the request throws ApiException. No network
            // check is made before the request.
            int code = UpgradeManager.parsePayResult(resp);
            if (code < 0) {
                ret = 1006;
            } else {
                ret = code;
            }
        } catch (ApiException e) {
        }
        Logger.logWarning("UpgradeManager", "IsCorrectUser2 e");
        return ret;
    }

    private static int parsePayResult(String resp) {
        int code = -1;
        // Trimming lets a reply such as "101\n" match.
        resp = resp.trim();
        if (resp.equals("100"))
            code = 100;
        else if (resp.equals("101"))
            code = 101;
        else if (resp.equals("102"))
            code = 102;
        else if (resp.equals("103"))
            code = 103;
        // Persisting 101 lets checkPayStatus return true later without a request. It needs
        // QditorData.appContext; when that is null, 101 is returned but not stored.
        if (code == 101 && QditorData.appContext != null) {
            Editor editor = QditorData.appContext.getSharedPreferences("cnm_pay_status", Context.MODE_PRIVATE)
                    .edit();
            editor.putInt("cnm_pay_value", 101);
            editor.commit();
        }
        return code;
    }

    public static int checkPayment(String PayID) {
        Logger.logWarning("UpgradeManager", "checkPayment s");
        // PayID is sent as id with act=check. Returns 1001 without network, 1002 on ApiException,
        // 1006 for an unrecognized reply, and otherwise 100 to 103.
        if (!RenderUtil.isNetworkConnected(QditorData.appContext)) {
            Logger.logWarning("UpgradeManager", "checkPayment Define.WEB_CONNECT_ERR_NETWORK_NOCONNECT");
            return 1001;
        }
        RequestParams p = new RequestParams();
        p.put("id", PayID);
        p.put("act", "check");
        p.put("type", "mobile");

        int ret = 1002;
        try {
            String resp = HttpClient.request("http://www.video-upgrade.example/arpay.php", "GET", p, 200);
            Logger.logWarning("UpgradeManager", "checkPayment resp=" + resp);
            int code = UpgradeManager.parsePayResultCode(resp);
            if (code < 0) {
                ret = 1006;
            } else {
                ret = code;
            }
        } catch (ApiException e) {
            Logger.logWarning("UpgradeManager", "checkPayment WeiboException e=" + e.toString());
        }
        return ret;
    }

    private static int parsePayResultCode(String text) {

        int code = -1;
        // Unlike parsePayResult, the text is compared untrimmed, so "101\n" gives -1 and
        // checkPayment reports 1006.
        if (text.equals("100"))
            code = 100;
        else if (text.equals("101"))
            code = 101;
        else if (text.equals("102"))
            code = 102;
        else if (text.equals("103"))
            code = 103;
        if (code == 101 && QditorData.appContext != null) {
            Editor editor = QditorData.appContext.getSharedPreferences("cnm_pay_status", Context.MODE_PRIVATE)
                    .edit();
            editor.putInt("cnm_pay_value", 101);
            editor.commit();
        }

        return code;
    }
}
