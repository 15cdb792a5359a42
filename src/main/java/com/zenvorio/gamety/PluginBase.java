/*
 * Base class for the game's plug-ins. Every hook is a no-op, so a subclass overrides only the
 * callbacks it needs, and PluginManager can forward each callback to all plug-ins alike. The
 * activity is kept only from onCreate onward.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A game plug-in: PluginManager hands it every application and activity callback. Each default
 * does nothing; onCreate keeps the activity.
 */
public class PluginBase {
    /**
     * Null until onCreate runs; a subclass that overrides onCreate without calling super leaves it
     * null.
     */
    public Activity mActivity;

    public void onApplicationAttachBaseContext(Application application, Context base) { }
    public void onApplicationCreate(Application application) { }
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) { }
    public void onApplicationTerminate(Application application) { }
    public void onApplicationTrimMemory(Application application, int level) { }
    public void onApplicationLowMemory(Application application) { }
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }
    public void onNewIntent(Intent intent) { }
    public void onDestroy() { }
    public void onPause() { }
    public void onResume() { }
    public void onBackPressed() { }
    public void onRestoreInstanceState(Bundle savedInstanceState) { }
    public void onSaveInstanceState(Bundle outState) { }
    public void onConfigurationChanged(Configuration newConfig) { }
    public void onWindowFocusChanged(boolean hasFocus) { }
    public void onStop() { }
    public void onStart() { }
    public void onRestart() { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onAttachedToWindow() { }
    /**
     * A hook forwarded by PluginManager.finish, not Activity.finish; the base version ends
     * nothing.
     */
    public void finish() { }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
    /**
     * Forwarded to every plug-in, unlike onGameExitPressed, whose answers PluginManager combines
     * into one.
     */
    public void onGameExited() { }
    /**
     * True when this plug-in takes the exit itself.
     */
    public boolean onGameExitPressed() { return false; }
}
