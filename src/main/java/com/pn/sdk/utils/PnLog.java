package com.pn.sdk.utils;

import android.util.Log;

/**
 * The SDK's log: android.util.Log under the caller's tag, or "PnSDK" where none is given.
 */
public class PnLog {
    private static final String TAG = "PnSDK";

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
