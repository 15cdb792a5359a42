package com.zenvorio.gamety;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers shared by the game layer's plug-ins.
 */
public class Utils {
    /** getCPUArch's answers index this list of ABIs: 0 unknown, 1 armeabi-v7a, 2 arm64-v8a, 3 x86, 4 x86_64. */
    public static final List<String> CPU_ARCH_ABIS = Arrays.asList("", "armeabi-v7a", "arm64-v8a", "x86", "x86_64");

    public static void log(String message) {
        Log.d(Defines.SDK_LOG_TAG, message);
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * This process's name, or "" when the system does not tell it.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * From Android 9 a WebView's data folder can't be shared between processes, so each process
     * but the main one gets its own.
     */
    public static void webviewSetPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isMainProcess(context)) {
            String processName = getProcessName(context);
            if (!processName.isEmpty()) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * The class name of the activity on top of this app's task, or "" when it can't be told.
     */
    public static String getTopActivityClassName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    public static boolean isForground(Context context, String className) {
        return className != null && className.equals(getTopActivityClassName(context));
    }

    /**
     * True while any of the permissions the app can't run without is not granted.
     */
    public static boolean getAppIsNeedRequestPermissions(Context context) {
        for (String permission : Defines.App_ForcePermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void unitySendMessage(String method, String message) {
        UnityPlayer.UnitySendMessage(Defines.SDK_Handler, method, message);
    }

    /**
     * Starts the launcher activity in a new task, then ends this process.
     */
    public static void restartApp(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int getCPUArch() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        // indexOf is -1 for an ABI not listed: unknown
        return Math.max(0, CPU_ARCH_ABIS.indexOf(abi));
    }

    /**
     * Where Google Play puts the main expansion file: OBB_DIR/main.VERSION_CODE.PACKAGE.obb; ""
     * while shared storage is not there.
     */
    public static String getOBBPath(Context context) {
        File obbDir = context.getObbDir();
        if (obbDir == null) {
            return "";
        }
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return obbDir.getAbsolutePath() + "/main." + versionCode + "." + context.getPackageName() + ".obb";
        } catch (PackageManager.NameNotFoundException e) {
            log("getOBBPath " + e.getMessage());
            return "";
        }
    }

    /**
     * Marks whether a permission is still to be asked for the first time; kept in the
     * Preferences_Name preferences under the permission's name.
     */
    public static void setIsFirstRequestPerm(Context context, String permission, boolean isFirst) {
        getPreferences(context).edit().putBoolean(permission, isFirst).apply();
    }

    public static boolean getIsFirstRequestPerm(Context context, String permission) {
        return getPreferences(context).getBoolean(permission, true);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Defines.Preferences_Name, Context.MODE_PRIVATE);
    }

    /**
     * The digest as lower-case hex, e.g. "d41d8cd98f00b204e9800998ecf8427e" for no bytes.
     */
    public static String getMD5Str(MessageDigest md5) {
        StringBuilder builder = new StringBuilder();
        for (byte b : md5.digest()) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
