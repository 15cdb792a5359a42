/*
 * Push plug-in backed by Firebase Cloud Messaging. onApplicationCreate must run first: it keeps
 * the context the topic preferences need and starts the token request whose result getRegId
 * reports. subscribe and unsubscribe rewrite the saved topic set at once, then ask the service,
 * whose answer later reaches Unity through tellUnity.
 */
package com.zenvorio.gametypushfcm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenvorio.gamety.Defines;
import com.zenvorio.gamety.PushBase;
import com.zenvorio.gamety.Utils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Push through Firebase Cloud Messaging. The topics the game asked for are kept here, in the
 * Preferences_Name preferences, since the service does not list them; each request is handed to
 * the service and its answer goes to Unity as Arg_True / Arg_False through the callback method.
 */
public class PushFCM extends PushBase {
    static final String PrefKey_Topics = "PrefKeyPushTopics";

    /**
     * The application context from onApplicationCreate; it is null before then, so any topic call
     * made earlier fails when it reads the preferences.
     */
    Context mContext;
    String mRegId = "";

    @Override
    public void onApplicationCreate(Application application) {
        mContext = application;
        // The registration id comes from the service; it stays "" until the service gives one.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    // Written only when the request succeeds; nothing retries it, so after a
                    // failure getRegId keeps returning "".
                    mRegId = task.getResult();
                    Utils.log("PushFCM regId " + mRegId);
                } else {
                    Utils.log("PushFCM getToken failed " + task.getException());
                }
            }
        });
    }

    @Override
    public void subscribe(String topic, String callback) {
        Utils.log("PushFCM subscribe " + topic);
        // The saved set changes before the service answers and is not restored on failure, so
        // getAllTopic lists the topic whatever the outcome.
        Set<String> topics = getTopics();
        topics.add(topic);
        saveTopics(topics);
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(tellUnity(callback));
    }

    @Override
    public void unsubscribe(String topic, String callback) {
        Utils.log("PushFCM unsubscribe " + topic);
        Set<String> topics = getTopics();
        topics.remove(topic);
        saveTopics(topics);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(tellUnity(callback));
    }

    @Override
    public String getAllTopic() {
        // Joins in insertion order: subscribing "news" then "sale" gives "news;sale", and no
        // topics give "".
        return TextUtils.join(";", getTopics());
    }

    @Override
    public String getRegId() {
        return mRegId;
    }

    OnCompleteListener<Void> tellUnity(final String callback) {
        return new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (!task.isSuccessful()) {
                    Utils.log("PushFCM " + callback + " failed " + task.getException());
                }
                // Unity gets Arg_True or Arg_False under the callback method name; a failure is
                // logged first.
                Utils.unitySendMessage(callback, task.isSuccessful() ? Defines.Arg_True : Defines.Arg_False);
            }
        };
    }

    Set<String> getTopics() {
        String saved = getPreferences().getString(PrefKey_Topics, "");
        Set<String> topics = new LinkedHashSet<>();
        // The guard is needed because "".split(";") yields one empty string, which would add an
        // empty topic; the LinkedHashSet also drops duplicates, so subscribing twice stores the
        // topic once.
        if (!saved.isEmpty()) {
            topics.addAll(Arrays.asList(saved.split(";")));
        }
        return topics;
    }

    void saveTopics(Set<String> topics) {
        getPreferences().edit().putString(PrefKey_Topics, TextUtils.join(";", topics)).apply();
    }

    SharedPreferences getPreferences() {
        return Utils.getPreferences(mContext);
    }
}
