package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Plain stand-in for the analytics service's SDK (AppsFlyer's AppsFlyerLib, same signatures), with
 * only the members DataHelper calls. It sends nothing anywhere: it logs under the tag "AppsFlyer"
 * what it receives, and does nothing else.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init " + devKey);
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }
}
