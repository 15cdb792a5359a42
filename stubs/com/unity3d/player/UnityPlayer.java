package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Plain stand-in for Unity's engine view (the engine is not rebuilt here). It is an empty
 * FrameLayout with the members the game layer calls; it logs under the tag "Unity" what it is
 * told, and does nothing else.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    public UnityPlayer(Activity activity) {
        super(activity);
        Log.i(TAG, "UnityPlayer created for " + activity.getClass().getName());
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public void quit() {
        Log.i(TAG, "quit");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration configuration) {
        Log.i(TAG, "configurationChanged " + configuration.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(KeyEvent event) {
        Log.i(TAG, "injectEvent key " + event.getKeyCode());
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        Log.i(TAG, "injectEvent motion " + event.getActionMasked());
        return true;
    }
}
