package com.zenvorio.gamety;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches newer native files for this CPU before the engine starts. What to fetch is the setting
 * PrefKey_Config in the Defines.Preferences_Name preferences, empty by default, a JSON text like
 * {"url":"http://host/patch/","arm64-v8a":[{"name":"libgame.so","size":1234,"md5":"<hex>"}]}:
 * each file of this CPU's list comes from url + abi + "/" + name and goes to files/AppSoDll/abi/.
 * Defines.PrefKey_VersionCode records the app version the fetched files belong to.
 */
public class AppSoDllUpdate {
    public static final String PrefKey_Config = "PrefKeyAppSoDllConfig";
    static final String DIR_NAME = "AppSoDll";
    static final int POLL_MILLIS = 100;

    private static final AppSoDllUpdate INSTANCE = new AppSoDllUpdate();
    public static AppSoDllUpdate getInstance() { return INSTANCE; }

    /**
     * True: nothing to fetch, go on launching. False: fetching; handler hears the progress (what=1,
     * arg1 bytes of arg2) and each failed file (what=2), and once every file is in place the app
     * starts again.
     */
    public boolean run(Activity activity, Handler handler) {
        SharedPreferences prefs = Utils.getPreferences(activity);
        File root = new File(activity.getFilesDir(), DIR_NAME);
        int versionCode = getVersionCode(activity);
        int filesVersion = prefs.getInt(Defines.PrefKey_VersionCode, 0);
        if (filesVersion != 0 && filesVersion != versionCode) {
            // A new app version brings its own native files: the fetched ones and the setting that
            // listed them are dropped.
            Utils.log("AppSoDllUpdate app version " + versionCode + " drops files of " + filesVersion);
            deleteAll(root);
            prefs.edit().remove(Defines.PrefKey_VersionCode).remove(PrefKey_Config).commit();
        }

        String config = prefs.getString(PrefKey_Config, "");
        String abi = Utils.CPU_ARCH_ABIS.get(Utils.getCPUArch());
        if (config.isEmpty() || abi.isEmpty()) {
            return true;
        }

        File dir = new File(root, abi);
        List<LRFileDownloader> downloaders = new ArrayList<>();
        int totalSize = 0;
        try {
            JSONObject json = new JSONObject(config);
            String url = json.getString("url");
            JSONArray files = json.optJSONArray(abi);
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                String name = file.getString("name");
                int size = file.getInt("size");
                String md5 = file.getString("md5");
                File dest = new File(dir, name);
                if (dest.length() == size && md5.equals(getFileMD5(dest))) {
                    continue;
                }
                downloaders.add(new LRFileDownloader(url + abi + "/" + name, dest.getPath(), size, true, md5));
                totalSize += size;
            }
        } catch (JSONException e) {
            Utils.log("AppSoDllUpdate setting is not valid JSON, nothing fetched: " + e.getMessage());
            return true;
        }
        if (downloaders.isEmpty()) {
            return true;
        }

        Utils.log("AppSoDllUpdate fetching " + downloaders.size() + " files, " + totalSize + " bytes");
        for (LRFileDownloader downloader : downloaders) {
            downloader.start();
        }
        new Poll(activity, handler, downloaders, totalSize, versionCode).schedule();
        return false;
    }

    /**
     * Watches the downloads from the main thread until all are done.
     */
    static class Poll implements Runnable {
        final Handler mMainHandler = new Handler(Looper.getMainLooper());
        final Activity mActivity;
        final Handler mHandler;
        final List<LRFileDownloader> mDownloaders;
        final int mTotalSize;
        final int mVersionCode;

        Poll(Activity activity, Handler handler, List<LRFileDownloader> downloaders, int totalSize, int versionCode) {
            mActivity = activity;
            mHandler = handler;
            mDownloaders = downloaders;
            mTotalSize = totalSize;
            mVersionCode = versionCode;
        }

        void schedule() {
            mMainHandler.postDelayed(this, POLL_MILLIS);
        }

        @Override
        public void run() {
            int received = 0;
            boolean allDone = true;
            for (LRFileDownloader downloader : mDownloaders) {
                received += downloader.getDownloadedSize();
                allDone &= downloader.getIsDone();
            }
            mHandler.obtainMessage(Defines.HANDLER_MSG_DOWNLOAD_SODAT_PROGRESS, received, mTotalSize).sendToTarget();
            if (!allDone) {
                schedule();
                return;
            }

            boolean failed = false;
            for (LRFileDownloader downloader : mDownloaders) {
                if (!downloader.getError().isEmpty()) {
                    failed = true;
                    Utils.log("AppSoDllUpdate " + downloader.getError());
                    Message msg = mHandler.obtainMessage(Defines.HANDLER_MSG_SODAT_ERROR);
                    Bundle data = new Bundle();
                    data.putString("Error", "Update failed. Please check the network and start the game again.");
                    data.putString("DetailError", downloader.getError());
                    msg.setData(data);
                    msg.sendToTarget();
                }
            }
            // None is moved into place unless all came, so the files always belong together. The
            // error stays on screen; the next start tries again.
            if (failed) {
                return;
            }
            for (LRFileDownloader downloader : mDownloaders) {
                downloader.flush();
            }
            // commit, not apply: restartApp ends the process.
            Utils.getPreferences(mActivity).edit().putInt(Defines.PrefKey_VersionCode, mVersionCode).commit();
            Utils.log("AppSoDllUpdate files in place, restarting");
            Utils.restartApp(mActivity);
        }
    }

    static int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The file's MD5 as Utils.getMD5Str writes it, "" when it can't be read (e.g. absent).
     */
    static String getFileMD5(File file) {
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md5.update(buffer, 0, read);
            }
            return Utils.getMD5Str(md5);
        } catch (Exception e) {
            return "";
        }
    }

    static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
