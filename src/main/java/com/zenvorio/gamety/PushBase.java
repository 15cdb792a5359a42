package com.zenvorio.gamety;

/** Skeleton: signatures only, bodies to follow. */
public class PushBase extends PluginBase {
    public void subscribe(String topic, String callback) { }
    public void unsubscribe(String topic, String callback) { }
    public String getAllTopic() { return ""; }
    public String getRegId() { return ""; }
}
