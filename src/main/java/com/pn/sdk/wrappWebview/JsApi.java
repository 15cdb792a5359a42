package com.pn.sdk.wrappWebview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.pn.sdk.PnSDK;
import com.pn.sdk.api.Api;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.bean.PnAccountInfo;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.utils.PnJwtUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnSP;

/**
 * The "PnSDKNative" object that the SDK's pages call. Calls come on a WebView thread, so each is
 * carried over to the main thread.
 */
public class JsApi {
    private static final String TAG = "PnSDK JsApi";
    private final Activity activity;
    private final BaseFragment fragment;

    public JsApi(Activity activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * The sign-in page hands over the signed-in user's token: it is stored with the uid it holds,
     * the game hears PnSDK.ACTION_SDK_PASSPORT, and the page closes.
     */
    @JavascriptInterface
    public void signInSuccess(final String jwt) {
        PnLog.v(TAG, "signInSuccess");
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                PnSP.put(PnSP.KEY_JWT, jwt);
                PnAccountInfo info = PnJwtUtil.parseJwt();
                if (info == null) {
                    // An unreadable token signs no one in; the game then finds no account.
                    PnLog.e(TAG, "signInSuccess: unreadable token dropped");
                    PnSP.remove(PnSP.KEY_JWT);
                } else {
                    PnSP.put(PnSP.KEY_UID, info.getUid());
                }
                Api.broadcast(new Intent(PnSDK.ACTION_SDK_PASSPORT));
                closePage();
            }
        });
    }

    /**
     * The page hands over the anti-addiction status (NotRealName, NotMatch or Match); the game
     * reads it as the account's "aa-status". Sent before the token, it goes out with that sign-in.
     */
    @JavascriptInterface
    public void antiAddictionStatus(final String status) {
        PnLog.v(TAG, "antiAddictionStatus: " + status);
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                PnApplication.tempCache.put("privateAntiAStatus", status);
            }
        });
    }

    /** The page's close button. */
    @JavascriptInterface
    public void close() {
        PnLog.v(TAG, "close");
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                closePage();
            }
        });
    }

    /** A page asks the game to buy productId: the game's receiver starts the payment. */
    @JavascriptInterface
    public void requestPayment(final String productId) {
        PnLog.v(TAG, "requestPayment: " + productId);
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(PnSDK.ACTION_REQUEST_PAYMENT);
                intent.putExtra("productid", productId);
                Api.broadcast(intent);
            }
        });
    }

    /** One page at a time: closing it closes the SDK screen, and the game is in front again. */
    private void closePage() {
        PnLog.d(TAG, "close page " + fragment.getClass().getSimpleName());
        activity.finish();
    }
}
