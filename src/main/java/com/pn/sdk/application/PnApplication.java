package com.pn.sdk.application;

import android.app.Activity;
import android.app.Application;

import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnSP;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's application state. A host either extends this class or calls
 * PnSDK.onCreateApplication from its own Application.onCreate.
 */
public class PnApplication extends Application {
    private static final String TAG = "PnSDK PnApplication";

    public static Application mPnApplication;
    /** pnsdk/config.json, parsed once by PnConfigParameterUtil. */
    public static JSONObject configJSONObject;
    /** Values kept for this process only, such as "privateAntiAStatus". */
    public static Map<String, String> tempCache = new HashMap<>();
    /** The game's activity, in front again when an SDK screen closes. */
    public static Activity gameActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        onCreate(this);
    }

    public static void onCreate(Application application) {
        mPnApplication = application;
        PnSP.init();
    }

    /**
     * Called when a page that opened the anti-addiction check closes. Nothing sets that flag yet,
     * so this only records the call.
     */
    public static void checkRestartAntiAddiction() {
        PnLog.d(TAG, "checkRestartAntiAddiction");
    }
}
