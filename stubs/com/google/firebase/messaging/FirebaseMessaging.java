package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

/**
 * Plain stand-in for Firebase Cloud Messaging's client (the push plug-in's service). The real one
 * needs Google Play services and Google's servers, neither of which is here, so nothing is sent
 * anywhere: each call is logged under the tag "FirebaseMessaging" and its task ends at once,
 * failed, saying that no push service is reachable.
 */
public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        Log.i(TAG, "getToken");
        return unreachable();
    }

    public Task<Void> subscribeToTopic(String topic) {
        Log.i(TAG, "subscribeToTopic " + topic);
        return unreachable();
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        Log.i(TAG, "unsubscribeFromTopic " + topic);
        return unreachable();
    }

    private static <T> Task<T> unreachable() {
        return new Task<>(null, new IOException("no push service on this machine"));
    }
}
