package com.pn.sdk.wrappWebview;

import android.webkit.WebView;

/** Skeleton: signatures only, bodies to follow. */
public class CallJsThread implements Runnable {
    public CallJsThread(WebView webView, String js) { }
    @Override public void run() { }
}
