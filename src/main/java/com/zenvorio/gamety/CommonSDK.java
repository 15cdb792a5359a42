/*
 * Plugin that starts crash reporting when the application is created, runs a local video server on
 * string events from the game, and passes push topic calls to the push plugin held by
 * PluginManager. It also turns photo picker and camera results into one callback message to Unity.
 * onApplicationCreate stores mApplication, which is later used to resolve a picked image, so that
 * call must come before any album result.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;

import com.zenvorio.thirdparty.localvideoserver.LocalVideoServerControl;
import com.tencent.bugly.crashreport.CrashReport;

public class CommonSDK extends PluginBase
{
    /**
     * Set only in onApplicationCreate; onActivityResult needs it to turn a content URI into a file
     * path.
     */
    Application mApplication;
    @Override
    public void onApplicationCreate(Application application)
    {
        mApplication = application;

        //初始化Bugly
        initBugly(application);
    }

    void initBugly(Application application)
    {
        Utils.log("initBugly");

        CrashReport.initCrashReport(application.getApplicationContext());
    }

    /**
     * Returns "True" for the three video server keys and an empty string for any other key; key
     * must not be null because equals is called on it.
     */
    public String onEvent(String key, String value)
    {
        String result = "";
        Utils.log("\n" + "CommonSDK::onEvent: eventKey=" + key + ", data=" +
                value + "\n");
        //LocalVideoServer Begin
        if (key.equals("StartLocalVideoServer"))
        {
            Utils.log("\n" + "CommonSDK::onEvent::StartLocalVideoServer data=" + value);
            // value is handed to StartByStrPort unchanged.
            LocalVideoServerControl.StartByStrPort(value);
            result = "True";
        }
        else if (key.equals("StopLocalVideoServer"))
        {
            Utils.log("\n" + "CommonSDK::onEvent::StopLocalVideoServer data=" + value);
            LocalVideoServerControl.Stop();
            result = "True";
        }
        else if (key.equals("IsExistLocalVideoServer"))
        {
            Utils.log("\n" + "CommonSDK::onEvent::IsExistLocalVideoServer data=" + value);
            // Answers "True" without asking LocalVideoServerControl, so it only reports that this
            // plugin handles these events.
            result = "True";
        }
        return result;

    }

    /**
     * Each push call looks up the push plugin through PluginManager at call time instead of
     * keeping a reference.
     */
    public void subscribe(String topic, String callback)
    {
        PluginManager.getInstance().getPushSDK().subscribe(topic, callback);
    }

    public void unsubscribe(String topic, String callback)
    {
        PluginManager.getInstance().getPushSDK().unsubscribe(topic, callback);
    }

    public String getAllTopic()
    {
        return PluginManager.getInstance().getPushSDK().getAllTopic();
    }

    public String getRegId()
    {
        return PluginManager.getInstance().getPushSDK().getRegId();
    }

    //--------------------------- ActivityLifecycle ---------------------------
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        mActivity = activity;
        // Replaces the process VM policy with the result of a fresh builder.
        StrictMode.VmPolicy.Builder builder  = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

    }

    //--------------------------- Activity Result ---------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        Utils.log("CommonSDK - onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than the two photo codes from Defines, and any result that is not
        // RESULT_OK, send nothing to Unity.
        switch (requestCode) {
            case Defines.CHOOSE_PHOTO_CODE:

                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    String uilPath = LRFileUtils.getFilePathByUri(mApplication
                            .getApplicationContext(), uri);
                    Utils.log("CHOOSE_PHOTO_CODE uilPath ==" + uilPath);
                    Utils.unitySendMessage(Defines.Action_OpenAlbumCallBack, uilPath);
                }
                break;
            case Defines.TAKE_PHOTO_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result carries no path, so the image is expected under a fixed
                    // name in the external storage root, e.g. "/storage/emulated/0/zone_temp.jpg";
                    // both branches send the same callback, so Unity receives a file path either
                    // way.
                    String uilPath = Environment
                            .getExternalStorageDirectory() + "/" + Defines.PHOTO_TMP_NAME;
                    Utils.log("TAKE_PHOTO_CODE uilPath ==" + uilPath);
                    Utils.unitySendMessage(Defines.Action_OpenAlbumCallBack,
                            uilPath);
                }
                break;
            default:
                break;
        }
    }


}
