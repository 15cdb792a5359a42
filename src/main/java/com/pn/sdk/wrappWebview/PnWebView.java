/*
 * A WebView that applies the same setup in every constructor: JavaScript, DOM storage, cache-first
 * loading, wide-viewport fitting and a transparent background. Remote debugging is switched on
 * only in debuggable builds. The remaining overrides log scroll changes or pass straight through
 * to WebView.
 */
package com.pn.sdk.wrappWebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pn.sdk.utils.PnLog;

/**
 * 通用型的WebView
 */
public class PnWebView extends WebView {
    private final String TAG = "PnSDK PnWebView";

    public PnWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PnWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PnWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public PnWebView(Context context) {
        // Passes null attributes to the two-argument constructor, which runs init; calling init
        // here as well would apply the setup twice.
        this(context, null);
    }

    /**
     * WebView初始化设置
     */
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Cached resources are used even when expired, and the network is used only when nothing
        // is cached.
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getSettings().setAppCacheEnabled(true);
        //设置webview支持的缩放方法
        getSettings().setLoadWithOverviewMode(true);
        // With the wide viewport the page lays out at its own width, and overview mode zooms out
        // so it fits the view's width.
        getSettings().setUseWideViewPort(true);
        //设置背景为透明色
        setBackgroundColor(Color.TRANSPARENT);
        // 19以后才能调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // This is a static setting and applies to every WebView in the process, not just this
            // one, so only a debuggable build turns it on.
            setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs on every scroll step, so it logs often while the user scrolls.
        PnLog.d(TAG , "onScrollChanged");
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * Only silences the lint check; the call passes straight to WebView.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
    }

}
