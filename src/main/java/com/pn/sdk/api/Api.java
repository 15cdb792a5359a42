package com.pn.sdk.api;

import android.app.Activity;

/** Skeleton: signatures only, bodies to follow. */
public class Api {
    public static final String SDK_VER = "1.0.0";
    private static final Api INSTANCE = new Api();
    public static Api getInstance() { return INSTANCE; }
    public void init(Activity activity, String appID, String appKey, String channel, String langID) { }
    public static boolean isSigned() { return false; }
    public void signOut(Activity activity) { }
    public void navigate(Activity activity, String type, String srvid, String nickname, String version, String extra) { }
    public void payment(Activity activity, String productID, String srvid, String nonce, String extra) { }
}
