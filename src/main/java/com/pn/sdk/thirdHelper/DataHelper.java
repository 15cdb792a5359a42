package com.pn.sdk.thirdHelper;

import android.app.Activity;

/** Skeleton: signatures only, bodies to follow. */
public class DataHelper {
    public static void evtTrack(Activity activity, String evtName, boolean flag) { }
}
