package com.pn.sdk.wrappWebview;

import android.os.Handler;
import android.os.Looper;

public class JsUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs runnable on the main thread. Pages call the bridge on a WebView thread of their own,
     * and views and activities may only be touched from the main one.
     */
    public static void executeMain(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
