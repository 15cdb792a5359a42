package com.zenvorio.thirdparty.localvideoserver;

/** Skeleton: signatures only, bodies to follow. */
public class LocalVideoServerControl {
    public static void StartByStrPort(String port) { }
    public static void Stop() { }
}
