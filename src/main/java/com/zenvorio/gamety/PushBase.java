package com.zenvorio.gamety;

/**
 * The push plug-in that CommonSDK hands the topic calls to. Without a push service each call
 * only logs, and there are no topics or registration id to tell.
 */
public class PushBase extends PluginBase {
    /**
     * callback names the Unity method that hears the result.
     */
    public void subscribe(String topic, String callback) {
        Utils.log("PushBase subscribe " + topic);
    }

    public void unsubscribe(String topic, String callback) {
        Utils.log("PushBase unsubscribe " + topic);
    }

    /**
     * The subscribed topics joined by ';'.
     */
    public String getAllTopic() {
        return "";
    }

    public String getRegId() {
        return "";
    }
}
