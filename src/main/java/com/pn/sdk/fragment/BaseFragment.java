/*
 * Shared base for fragments that show a PnWebView. Subclasses assign pnWebview in onCreateView,
 * onViewCreated installs an error-logging client on it, and onDestroy tears it down. hiddenClose
 * is a flag that other code reads and writes through its accessors, and a failed page load resets
 * it to false. If openedAddiction is true at destroy time, PnApplication.checkRestartAntiAddiction
 * is called.
 */
package com.pn.sdk.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.wrappWebview.PnWebView;

public abstract class BaseFragment extends Fragment {
    private final String TAG="PnSDK BaseFragment";
    protected SingleFragmentManager singleFragmentManager;
    protected PnWebView pnWebview;
    public boolean openedAddiction;
    private boolean hiddenClose = false;
    public void setSingleFragmentManager(SingleFragmentManager singleFragmentManager){
        this.singleFragmentManager=singleFragmentManager;
    }

    public SingleFragmentManager getSingleFragmentManager() {
        return singleFragmentManager;
    }

    public PnWebView getPnWebview() {
        return pnWebview;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // pnWebview must already be set by the subclass's onCreateView, or this throws a
        // NullPointerException. A later setWebViewClient call on the same view replaces this
        // client.
        pnWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                PnLog.d(TAG, "页面加载发生错误1");
                // Any load error clears the flag, so isHiddenClose returns false afterwards.
                hiddenClose=false;
            }
        });
    }

    public boolean isHiddenClose() {
        return hiddenClose;
    }

    public void setHiddenClose(boolean hiddenClose) {
        this.hiddenClose = hiddenClose;
    }

    @Override
    public void onDestroy() {
        PnLog.v(TAG, "onDestroy onClearWebview , clear webview!");
        super.onDestroy();
        // The check runs only when other code set openedAddiction before the fragment is
        // destroyed.
        if (openedAddiction) {
            PnLog.d(TAG, "AntiAddiction , openedAddiction is true!");
            PnApplication.checkRestartAntiAddiction();
        }
        // pnWebview is null if onCreateView never ran. Removing the client stops its callbacks
        // during teardown, clearCache(true) also deletes disk cache files, and nulling the field
        // drops the view reference.
        if (pnWebview != null) {
            pnWebview.stopLoading();
            pnWebview.setWebViewClient(null);
            pnWebview.clearHistory();
            pnWebview.clearCache(true);
            pnWebview.loadUrl("about:blank");
            pnWebview = null;
        }
    }
}
