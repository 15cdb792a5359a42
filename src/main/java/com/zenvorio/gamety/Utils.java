package com.zenvorio.gamety;

import android.app.Activity;
import android.content.Context;

import java.security.MessageDigest;

/** Skeleton: signatures only, bodies to follow. */
public class Utils {
    public static void log(String message) { }
    public static boolean isMainProcess(Context context) { return true; }
    public static String getProcessName(Context context) { return ""; }
    public static void webviewSetPath(Context context) { }
    public static String getTopActivityClassName(Context context) { return ""; }
    public static boolean isForground(Context context, String className) { return true; }
    public static boolean getAppIsNeedRequestPermissions(Context context) { return false; }
    public static void unitySendMessage(String method, String message) { }
    public static void restartApp(Activity activity) { }
    public static int getCPUArch() { return 0; }
    public static String getOBBPath(Context context) { return ""; }
    public static void setIsFirstRequestPerm(Context context, String permission, boolean isFirst) { }
    public static boolean getIsFirstRequestPerm(Context context, String permission) { return true; }
    public static String getMD5Str(MessageDigest md5) { return ""; }
}
