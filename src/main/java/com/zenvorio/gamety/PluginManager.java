/*
 * A lazily built singleton that creates the five plug-ins and hands every application and activity
 * callback to all of them. The constructor fixes both the plug-ins and their order, and each
 * forwarding method loops over mPlugins in that order, so an earlier plug-in sees a callback
 * before a later one. mCreatedBy ties the activity callbacks to the activity that ran onCreate, so
 * onDestroy ends the plug-ins only for that activity. The typed getters give callers the concrete
 * plug-ins without searching the list.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zenvorio.gametypushfcm.PushFCM;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates and holds the game's plug-ins, and hands each application and activity callback to
 * all of them, in the order they were added.
 */
public class PluginManager {
    /**
     * Created on the first getInstance call and never cleared, so the plug-ins outlive any single
     * activity.
     */
    private static PluginManager mInstance;

    public SDKBase mSDK;
    NativePlatform mNativePlatform;
    CommonSDK mCommonSDK;
    ShareBase mShare;
    PushBase mPush;
    /**
     * Filled only by the constructor; its order is the order in which every callback reaches the
     * plug-ins.
     */
    final List<PluginBase> mPlugins = new ArrayList<>();
    /** The activity that gave the plug-ins their onCreate: only its own destroy ends them. */
    private Activity mCreatedBy;

    public static PluginManager getInstance() {
        if (mInstance == null) {
            mInstance = new PluginManager();
        }
        return mInstance;
    }

    private PluginManager() {
        // Each plug-in is built once here; the getters return these same instances, which are also
        // the list entries.
        mSDK = new SDK();
        mNativePlatform = new NativePlatform();
        mCommonSDK = new CommonSDK();
        mShare = new Share();
        mPush = new PushFCM();
        // The SDK goes first and the push plug-in last, so onApplicationCreate, for example,
        // reaches the SDK before PushFCM requests its token.
        mPlugins.add(mSDK);
        mPlugins.add(mNativePlatform);
        mPlugins.add(mCommonSDK);
        mPlugins.add(mShare);
        mPlugins.add(mPush);
    }

    public SDKBase getSDK() {
        return mSDK;
    }

    public NativePlatform getNativePlatform() {
        return mNativePlatform;
    }

    public CommonSDK getCommonSDK() {
        return mCommonSDK;
    }

    public ShareBase getMobShareSDK() {
        return mShare;
    }

    public PushBase getPushSDK() {
        return mPush;
    }

    /**
     * Each forwarding method passes its arguments unchanged to every plug-in; an exception thrown
     * by one plug-in ends the loop, so later plug-ins miss that callback.
     */
    public void onApplicationAttachBaseContext(Application application, Context base) {
        for (PluginBase plugin : mPlugins) {
            plugin.onApplicationAttachBaseContext(application, base);
        }
    }

    public void onApplicationCreate(Application application) {
        for (PluginBase plugin : mPlugins) {
            plugin.onApplicationCreate(application);
        }
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        for (PluginBase plugin : mPlugins) {
            plugin.onApplicationConfigurationChanged(application, newConfig);
        }
    }

    public void onApplicationTerminate(Application application) {
        for (PluginBase plugin : mPlugins) {
            plugin.onApplicationTerminate(application);
        }
    }

    public void onApplicationTrimMemory(Application application, int level) {
        for (PluginBase plugin : mPlugins) {
            plugin.onApplicationTrimMemory(application, level);
        }
    }

    public void onApplicationLowMemory(Application application) {
        for (PluginBase plugin : mPlugins) {
            plugin.onApplicationLowMemory(application);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Recorded before the plug-ins run, so onDestroy can tell this activity's destroy from
        // another's; a later onCreate replaces it.
        mCreatedBy = activity;
        for (PluginBase plugin : mPlugins) {
            plugin.onCreate(activity, savedInstanceState);
        }
    }

    public void onNewIntent(Intent intent) {
        for (PluginBase plugin : mPlugins) {
            plugin.onNewIntent(intent);
        }
    }

    public void onDestroy() {
        // An activity that finished early in onCreate (or a second one) never created the plug-ins.
        if (mCreatedBy == null || !mCreatedBy.isDestroyed()) return;
        // Cleared before the loop, so a repeated onDestroy returns early instead of ending the
        // plug-ins twice.
        mCreatedBy = null;
        for (PluginBase plugin : mPlugins) {
            plugin.onDestroy();
        }
    }

    public void onPause() {
        for (PluginBase plugin : mPlugins) {
            plugin.onPause();
        }
    }

    public void onResume() {
        for (PluginBase plugin : mPlugins) {
            plugin.onResume();
        }
    }

    public void onBackPressed() {
        for (PluginBase plugin : mPlugins) {
            plugin.onBackPressed();
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (PluginBase plugin : mPlugins) {
            plugin.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (PluginBase plugin : mPlugins) {
            plugin.onSaveInstanceState(outState);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (PluginBase plugin : mPlugins) {
            plugin.onConfigurationChanged(newConfig);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (PluginBase plugin : mPlugins) {
            plugin.onWindowFocusChanged(hasFocus);
        }
    }

    public void onStop() {
        for (PluginBase plugin : mPlugins) {
            plugin.onStop();
        }
    }

    public void onStart() {
        for (PluginBase plugin : mPlugins) {
            plugin.onStart();
        }
    }

    public void onRestart() {
        for (PluginBase plugin : mPlugins) {
            plugin.onRestart();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginBase plugin : mPlugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onAttachedToWindow() {
        for (PluginBase plugin : mPlugins) {
            plugin.onAttachedToWindow();
        }
    }

    /**
     * Forwards to each plug-in's finish hook; nothing here finishes the activity.
     */
    public void finish() {
        for (PluginBase plugin : mPlugins) {
            plugin.finish();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PluginBase plugin : mPlugins) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onGameExited() {
        for (PluginBase plugin : mPlugins) {
            plugin.onGameExited();
        }
    }

    /**
     * True when any plug-in takes the exit; every plug-in is asked.
     */
    public boolean onGameExitPressed() {
        // With every plug-in returning false, as the base class does, the result stays false.
        boolean handled = false;
        for (PluginBase plugin : mPlugins) {
            // Unlike ||, |= does not short-circuit, so plug-ins after one that returned true are
            // still called; e.g. the SDK answering true and the rest false gives true.
            handled |= plugin.onGameExitPressed();
        }
        return handled;
    }
}
