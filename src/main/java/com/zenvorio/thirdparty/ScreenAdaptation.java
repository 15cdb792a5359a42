package com.zenvorio.thirdparty;

import android.app.Activity;
import android.content.Context;

/** Skeleton: signatures only, bodies to follow. */
public class ScreenAdaptation {
    public static void trySetFullScreen(Activity activity) { }
    public static boolean hasNotchInScreen(Activity activity) { return false; }
    public static int getNotchSize(Context context) { return 0; }
}
