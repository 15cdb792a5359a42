/*
 * Installs MultiDex first, then forwards attach, create, configuration, terminate and memory
 * callbacks to PluginManager's singleton. Each forward happens only when Utils.isMainProcess
 * reports the main process, and it runs after the framework's super call. Other processes only
 * log, apart from the WebView path step in onCreate.
 */
package com.zenvorio.gamety;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

public class BaseGameApplication extends Application{

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed immediately after super.attachBaseContext and before any PluginManager call,
        // so classes kept in secondary dex files can load.
        MultiDex.install(this);

        if(Utils.isMainProcess(this)){
            Utils.log("BaseGameApplication MultiDex.install");
            PluginManager.getInstance().onApplicationAttachBaseContext(this,base) ;
        }
        Utils.log("BaseGameApplication attachBaseContext " + Utils.getProcessName(this));
    }

    @Override public void onCreate(){
        super.onCreate();
        Utils.log("BaseGameApplication onCreate " + Utils.getProcessName(this));

        // Runs in every process, before the main-process check.
        Utils.webviewSetPath(this);
        if(Utils.isMainProcess(this)){
            PluginManager.getInstance().onApplicationCreate(this) ;
        }
    }

    @Override public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Utils.log("BaseGameApplication onConfigurationChanged " + Utils.getProcessName(this));

        if(Utils.isMainProcess(this)){
            PluginManager.getInstance().onApplicationConfigurationChanged(this,config) ;
        }
    }

    @Override public void onTerminate() {
        super.onTerminate();
        Utils.log("BaseGameApplication onTerminate " + Utils.getProcessName(this));

        if(Utils.isMainProcess(this)){
            PluginManager.getInstance().onApplicationTerminate(this) ;
        }
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Utils.log("BaseGameApplication onTrimMemory " + Utils.getProcessName(this));

        if(Utils.isMainProcess(this)){
            PluginManager.getInstance().onApplicationTrimMemory(this,level) ;
        }
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        Utils.log("BaseGameApplication onLowMemory " + Utils.getProcessName(this));

        if(Utils.isMainProcess(this)){
            PluginManager.getInstance().onApplicationLowMemory(this) ;
        }
    }
}
