/*
 * Wraps one private SharedPreferences file, pn_shared, behind static put, get and remove calls.
 * Each picks the typed SharedPreferences method from the runtime class of the value or default.
 * init opens the file through PnApplication.mPnApplication and must run first, since put, get and
 * remove each throw ExceptionInInitializerError while the static handle is null. Every write ends
 * with commit, which saves to disk synchronously on the calling thread. The KEY_ constants are the
 * names under which other code stores values.
 */
package com.pn.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pn.sdk.application.PnApplication;

import org.json.JSONObject;

public class PnSP {
    private static final String TAG = "PnSDK PnSP";
    private static final String FILE_NAME = "pn_shared";    //文件名
    /**
     * Set only by init and never reset, so it is shared by all callers for the life of the
     * process.
     */
    private static SharedPreferences sharedPreferences;

    public static final String KEY_OAID = "oaid";
    public static final String KEY_UID = "UID";
    public static final String KEY_APPKEY = "appkey";
    public static final String KEY_APPID = "appid";
    public static final String KEY_JWT = "jwt";
    public static final String KEY_OPEN_TIME = "opentime";
    public static final String KEY_HASH_KEY = "hashkey";
    public static final String KEY_CHNNEL = "channel";
    public static final String KEY_SERVER_CONFIG = "config";
    public static final String KEY_TERMS_MD5 = "termsMd5";
    public static final String KEY_SHOW_TERMS = "showTerms";
    public static final String KEY_FIREBASE_TOKEN = "firebaseToken";
    public static final String KEY_LOCAL_CONFIG_JSON = "localConfigJson";
    public static final String KEY_GAMEACTIVITY_NAME = "gameActivityName";
    public static final String KEY_TRANSLATES_CONTENT = "translateContent";
    public static final String KEY_LANG_ID= "langid";
    public static final String KEY_DEVICE_ID= "deviceId";
    public static final String KEY_LOGIN_TYPE= "loginType";

    /**
     * PnSP初始化 ， 必须提前调用该方法初始化
     */
    public static void init() {
        // Repeated calls are harmless, but PnApplication.mPnApplication must already be set, as it
        // supplies the Context.
        if (sharedPreferences == null) {
            sharedPreferences = PnApplication.mPnApplication.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * PnSP 存入数据
     */
    public static void put(String key, Object value) {
        if (sharedPreferences == null) {
            PnLog.e("PnSP not initial , throw exception");
            throw new ExceptionInInitializerError("Initialize PnSP in the PnApplication!");
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null value deletes the key rather than storing anything, so a later get returns its
        // default.
        if (value == null) {
            PnLog.d(TAG, "put , value is null , save （null字符串）");
            editor.remove(key);
            editor.commit();
            return;
        }

        // JSON objects are stored as their text and come back from get as a String, not a
        // JSONObject.
        if (value instanceof JSONObject) {
            PnLog.d(TAG, "JSONObject.toString: " + value.toString());
            editor.putString(key, value.toString());
            editor.commit();
            return;
        }

        // Dispatch matches exact boxed class names, so a Double such as 2.5 falls to the last
        // branch and is stored as the string "2.5".
        String type = value.getClass().getSimpleName();
        if ("String".equals(type))
            editor.putString(key, String.valueOf(value));
        else if ("Integer".equals(type))
            editor.putInt(key, (Integer) value);
        else if ("Boolean".equals(type))
            editor.putBoolean(key, (Boolean) value);
        else if ("Float".equals(type))
            editor.putFloat(key, (Float) value);
        else if ("Long".equals(type))
            editor.putLong(key, (Long) value);
        else {
            try {
                PnLog.d(TAG, "未知类型，转换成字符串存储。");
                editor.putString(key, value.toString());
            } catch (Exception e) {
                PnLog.e(TAG, "未知类型，存储失败！");
                e.printStackTrace();
            }
        }
        editor.commit();
    }

    /**
     * PnSP 获取数据
     */
    public static Object get(String key, Object defaultValue) {
        if (sharedPreferences == null) {
            PnLog.e("PnSDK PnSPnot initial , throw exception");
            throw new ExceptionInInitializerError("Initialize PnSP in the PnApplication!");
        }
        // With a null default the key is read as a String, giving "" when the key is absent.
        if (defaultValue == null) {
            PnLog.d(TAG, "get() , defaultValue is null");
            defaultValue = "";
        }
        // The default's class decides which getter runs. If the stored value has another type, for
        // example an Integer 3 read with default "", SharedPreferences throws ClassCastException.
        String type = defaultValue.getClass().getSimpleName();
        PnLog.d(TAG, "get() , key:" + key + " type:" + type + " defaultValue:" + defaultValue.toString());
        if ("String".equals(type))
            return sharedPreferences.getString(key, (String) defaultValue);
        else if ("Integer".equals(type))
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        else if ("Boolean".equals(type))
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        else if ("Float".equals(type))
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        else if ("Long".equals(type))
            return sharedPreferences.getLong(key, (Long) defaultValue);
        // Reached for a default of any other class, such as a Double, so the caller gets null
        // whatever is stored.
        return null;
    }

    /**
     * PnSP 移除指定key对应的值
     */
    public static void remove(String key) {
        if (sharedPreferences == null) {
            PnLog.e("PnSP not initial , throw exception");
            throw new ExceptionInInitializerError("Initialize PnSP in the PnApplication!");
        }
        sharedPreferences.edit().remove(key).commit();
    }
}
