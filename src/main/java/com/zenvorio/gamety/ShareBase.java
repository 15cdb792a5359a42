/*
 * Default share hooks that only log their input, for subclasses such as Share to override; log
 * goes through Utils.log.
 */
package com.zenvorio.gamety;

public class ShareBase extends PluginBase {
    public void sharePhoto(int platform, String path) {
        Utils.log("ShareBase: " + path);
    }

    public void shareText(int platform, String text) {
        Utils.log("[ShareBase:shareText] text: " + text);
    }

    protected void log(String message) {
        Utils.log(message);
    }
}
