package com.pn.sdk.thirdHelper;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;

/**
 * Hands the game's events to the analytics service the config names (key "appflyer", its dev key
 * in pnsdk/config.json).
 */
public class DataHelper {
    private static final String TAG = "PnSDK DataHelper";

    /** The service is set up with the dev key before the first event it gets. */
    private static boolean started;

    /**
     * @param flag true hands the event to the analytics service (PnSDK.evtTrack always does);
     *             false only logs it.
     */
    public static void evtTrack(Activity activity, String evtName, boolean flag) {
        PnLog.d(TAG, "evtTrack: " + evtName + " flag: " + flag);
        if (!flag) {
            return;
        }
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        if (!started) {
            String devKey = PnConfigParameterUtil.getConfig(PnConfigParameterUtil.CONFIG_KEY_AF_DEV);
            appsFlyer.init(devKey, null, activity.getApplicationContext());
            appsFlyer.start(activity);
            started = true;
        }
        appsFlyer.logEvent(activity, evtName, null);
    }
}
