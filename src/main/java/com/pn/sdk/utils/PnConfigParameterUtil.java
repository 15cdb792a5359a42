/*
 * Reads string values by key from the SDK's JSON configuration and loads that configuration once
 * into a static object held on PnApplication. On the first lookup, the JSON text comes from PnSP
 * storage. If storage holds nothing, it comes from the bundled asset pnsdk/config.json, and that
 * text is then saved to PnSP so later runs read it from there. The key constants name the entries
 * callers look up. Because lookup goes through PnSP, PnSP.init must have run before the first
 * call.
 */
package com.pn.sdk.utils;

import android.text.TextUtils;

import com.pn.sdk.application.PnApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PnConfigParameterUtil {
    private static final String TAG = "PnSDK PnConfigParameterUtil";

    /*
     * 配置文件的Key值
     * */
    public static final String CONFIG_KEY_WX_APPID = "wx_appid";
    public static final String CONFIG_KEY_WX_UNIVERSAL_LINK = "wx_universal_link";
    public static final String CONFIG_KEY_WECHAT_APPID = "wx_appid";
    public static final String CONFIG_KEY_FACEBOOK_APPID = "facebook_appid";
    public static final String CONFIG_KEY_ATAUTH = "atauth";
    public static final String CONFIG_KEY_TWITTER_KEY = "twitter_key";
    public static final String CONFIG_KEY_TWITTER_SECRET = "twitter_secret";
    public static final String CONFIG_KEY_CHANNEL = "channel";
    public static final String CONFIG_KEY_CHANNEL_VALUE_INTERNATIONAL = "international";
    public static final String CONFIG_KEY_LANGUAGE = "default_language";
    public static final String CONFIG_KEY_APPID = "appid";
    public static final String CONFIG_KEY_GOOGLE_SERVER_CLIENT_ID = "google_server_client_id";
    public static final String CONFIG_KEY_TAPDB_APPID = "tapdb";
    public static final String CONFIG_KEY_TAPDB_DOMAIN = "tapdb_host";
    public static final String CONFIG_KEY_AF_DEV = "appflyer";
    public static final String CONFIG_KEY_TOUTIAO_APPID = "toutiao_appid";
    /** The publisher's web pages' address, ending in "/". */
    public static final String CONFIG_KEY_WEB_HOST = "web_host";


    /*
    * 获取config文件中的配置值
    * */
    public static String getConfig(String key) {
        // Empty string is the fallback, so callers cannot tell an absent key from one mapped to an
        // empty value.
        return getConfig(key, "");
    }

    public static String getConfig(String key, String defaultValue) {
        // The parsed object is cached statically, so every call after a successful parse skips
        // storage and assets entirely.
        if (PnApplication.configJSONObject == null) {
            //去读取本地保存的config配置
            String localConfigJson = (String) PnSP.get(PnSP.KEY_LOCAL_CONFIG_JSON, "");
            //如果本地没有配置文件信息，就读asset里面的配置文件
            if (TextUtils.isEmpty(localConfigJson)) {
                localConfigJson = PnUtils.getAssetsJson("pnsdk/config.json");
                //存到SP本地文件中
                PnSP.put(PnSP.KEY_LOCAL_CONFIG_JSON, localConfigJson);
            }
            try {
                PnApplication.configJSONObject = new JSONObject(localConfigJson);
            } catch (JSONException e) {
                PnLog.d(TAG, "获取pnsdk/config.json中的内容失败");
                e.printStackTrace();
                // The static object stays null here, so the next call tries to load and parse
                // again.
                return defaultValue;
            }
        }
        // A missing key returns defaultValue. For example, getConfig("tapdb") with no "tapdb"
        // entry gives "".
        if (PnApplication.configJSONObject.has(key)) {
            try {
                return PnApplication.configJSONObject.getString(key);
            } catch (JSONException e) {
                PnLog.d(TAG, "获取" + key + "的值失败");
                e.printStackTrace();
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
