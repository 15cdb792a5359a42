/*
 * Loads a page given in the fragment arguments and, when it finishes, calls the page's PnSDKEntry
 * function with a message and a seconds count. onCreateView inflates the layout and registers a
 * JsApi bridge. onViewCreated reads the url, msg and seconds arguments, starts the load and
 * installs the page-finished hook that builds and runs the call.
 */
package com.pn.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pn.sdk.R;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.wrappWebview.CallJsThread;
import com.pn.sdk.wrappWebview.JsApi;
import com.pn.sdk.wrappWebview.JsUtils;
import com.pn.sdk.wrappWebview.PnWebView;

public class PnStorereviewFragment extends BaseFragment {

    private final String TAG = "PnSDK PnStorereviewFragment ";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View pnWaitPage = inflater.inflate(R.layout.pn_webview_layout, null);
        pnWebview=pnWaitPage.findViewById(R.id.pnWebview);
        // The bridge is registered before any load, so the page can reach it as
        // window.PnSDKNative.
        pnWebview.addJavascriptInterface(new JsApi(getActivity(),this), "PnSDKNative");//让Js能调用JsApi中的原生方法
        return pnWaitPage;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, nothing is loaded and PnSDKEntry is never called. A missing seconds
        // key reads as 0.
        if(getArguments()!=null){
            String storeurl = getArguments().getString("url");
            String msg = getArguments().getString("msg");
            int seconds = getArguments().getInt("seconds");
            PnLog.d(TAG, "msg:" + msg + " seconds: " + seconds);
            PnLog.d(TAG, "loadurl: " + storeurl);
            pnWebview.loadUrl(storeurl);

            waitCallJs(pnWebview,msg,seconds);
        }

    }

    private void waitCallJs(WebView webView, String msg, int seconds) {
        PnLog.d(TAG, "waitCallJs:msg:  " + msg + " seconds: " + seconds);
        // escape msg so it stays inside the single-quoted JS string literal
        String safeMsg = msg == null ? null : msg.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are doubled first so the ones added for quotes and line breaks are not
        // doubled again. For example, msg it's with seconds 5 gives
        // javascript:PnSDKEntry('it\'s','5'), and a null msg becomes the text null.
        final String jsMethodName = "javascript:PnSDKEntry('" + safeMsg + "','" + seconds + "')";
        // This client replaces the one set in BaseFragment.onViewCreated, so its load-error
        // handler does not run for this view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                PnLog.i(TAG, "onPageFinished：url: " + url + "  jsMethodName: " + jsMethodName);
                // onPageFinished fires once per finished load, so each reload calls PnSDKEntry
                // again.
                JsUtils.executeMain(new CallJsThread(webView, jsMethodName));
            }
        });
    }


}
