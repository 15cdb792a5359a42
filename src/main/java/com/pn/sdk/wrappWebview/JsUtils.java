package com.pn.sdk.wrappWebview;

/** Skeleton: signatures only, bodies to follow. */
public class JsUtils {
    public static void executeMain(Runnable runnable) { }
}
