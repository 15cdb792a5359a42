/*
 * Shows a wait page from the fragment arguments and, after it loads, passes a message and a
 * seconds count to the page's PnSDKEntry function. onCreateView builds the view and exposes JsApi
 * to page scripts. onViewCreated then reads the url, msg and seconds arguments, starts the load
 * and sets the client whose onPageFinished builds and runs the JavaScript call.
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

public class PnWaitFragment extends BaseFragment {
    private final String TAG="PnSDK PnWaitFragment ";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View pnWaitPage = inflater.inflate(R.layout.pn_webview_layout, null);
        pnWebview=pnWaitPage.findViewById(R.id.pnWebview);
        // The bridge is added before loading, so scripts on the first page can already call
        // window.PnSDKNative.
        pnWebview.addJavascriptInterface(new JsApi(getActivity(),this), "PnSDKNative");//让Js能调用JsApi中的原生方法
        return pnWaitPage;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When no arguments are set, the WebView stays empty and no script is run. getInt returns
        // 0 if seconds was not supplied.
        if(getArguments()!=null){
            String waitUrl = getArguments().getString("url");
            String msg = getArguments().getString("msg");
            int seconds = getArguments().getInt("seconds");
            PnLog.d(TAG, "msg:" + msg + " seconds: " + seconds);
            PnLog.d(TAG, "loadurl: " + waitUrl);
            pnWebview.loadUrl(waitUrl);
            waitCallJs(pnWebview,msg,seconds);
        }

    }

    private void waitCallJs(WebView webView, String msg, int seconds) {
        PnLog.d(TAG, "waitCallJs:msg:  " + msg + " seconds: " + seconds);
        // escape msg so it stays inside the single-quoted JS string literal
        String safeMsg = msg == null ? null : msg.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // The escaping keeps msg inside the single-quoted literal. For example, msg a'b and
        // seconds 3 give javascript:PnSDKEntry('a\'b','3'). The seconds value is always passed as
        // a quoted string.
        final String jsMethodName = "javascript:PnSDKEntry('" + safeMsg + "','" + seconds + "')";
        // This replaces the error-logging client installed by the base class's onViewCreated.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                PnLog.i(TAG, "onPageFinished：url: " + url + "  jsMethodName: " + jsMethodName);
                // The call waits for onPageFinished so it runs only after the page has loaded, and
                // it repeats on every later finished load.
                JsUtils.executeMain(new CallJsThread(webView, jsMethodName));
            }
        });
    }

}
