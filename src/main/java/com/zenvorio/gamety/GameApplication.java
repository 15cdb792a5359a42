/*
 * Application class that installs multidex and then forwards each application lifecycle callback
 * to PluginManager, but only in the app's main process. Other processes started from the same
 * application log the call and skip plugin dispatch. Each override calls super first, so the
 * parent application class handles the event before plugins see it.
 */
package com.zenvorio.gamety;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.pn.sdk.application.PnApplication;

public class GameApplication extends PnApplication
{

    @Override
    protected void attachBaseContext(Context base)
    {
        // MultiDex.install needs the base context that super.attachBaseContext sets, and it must
        // run before classes from secondary dex files are loaded, including plugin code reached
        // below.
        super.attachBaseContext(base);

        // 安装多dex
        MultiDex.install(this);

        // 仅在主进程中分发给插件
        if(Utils.isMainProcess(this)) {
            Utils.log("BaseGameApplication MultiDex.install");
            PluginManager.getInstance().onApplicationAttachBaseContext(this, base);
        }

        Utils.log("BaseGameApplication attachBaseContext " + Utils.getProcessName(this));
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Utils.log("BaseGameApplication onCreate " + Utils.getProcessName(this));

        // Runs in every process, unlike the plugin dispatch below.
        Utils.webviewSetPath(this);

        if(Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationCreate(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Utils.log("BaseGameApplication onConfigurationChanged " + Utils.getProcessName(this));

        if(Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        Utils.log("BaseGameApplication onTerminate " + Utils.getProcessName(this));

        if(Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationTerminate(this);
        }
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        Utils.log("BaseGameApplication onTrimMemory " + Utils.getProcessName(this));

        if(Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationTrimMemory(this, level);
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        Utils.log("BaseGameApplication onLowMemory " + Utils.getProcessName(this));

        if(Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationLowMemory(this);
        }
    }

}
