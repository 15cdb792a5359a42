package com.pn.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.pn.sdk.PnSDK;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.billing.BillingManager;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnSP;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * What PnSDK does on the app's behalf: the stored set-up, the signed-in state, the publisher's
 * web pages and payments.
 */
public class Api {
    private static final String TAG = "PnSDK Api";
    public static final String SDK_VER = "1.0.0";

    private static final Api INSTANCE = new Api();

    public static Api getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appID, String appKey, String channel, String langID) {
        PnSP.put(PnSP.KEY_APPID, appID);
        PnSP.put(PnSP.KEY_APPKEY, appKey);
        PnSP.put(PnSP.KEY_CHNNEL, channel);
        // Also drops the texts cached for an earlier language.
        PnSDK.setLanguage(langID);
    }

    /** True while a sign-in token is stored. */
    public static boolean isSigned() {
        return !TextUtils.isEmpty((String) PnSP.get(PnSP.KEY_JWT, ""));
    }

    public void signOut(Activity activity) {
        PnSP.remove(PnSP.KEY_JWT);
        PnSP.remove(PnSP.KEY_UID);
        // The game reads the passport broadcast and finds no account: signed out.
        broadcast(new Intent(PnSDK.ACTION_SDK_PASSPORT));
    }

    /** Opens the publisher's page for type ("userCenter", "bugReport") in PnMainActivity. */
    public void navigate(Activity activity, String type, String srvid, String nickname, String version, String extra) {
        String url = pageUrl(type, "srvid", srvid, "nickname", nickname, "version", version, "extra", extra);
        PnLog.d(TAG, "navigate " + type + ": " + url);
        Intent intent = new Intent(activity, PnMainActivity.class);
        intent.putExtra("type", "openUrl");
        intent.putExtra("openUrl", url);
        activity.startActivity(intent);
    }

    /**
     * Buys productID through the store. However the purchase ends, PnSDK.ACTION_PAYMENT tells the
     * game, with the purchase's order id and token, both empty when nothing was paid.
     */
    public void payment(Activity activity, final String productID, String srvid, final String nonce, String extra) {
        PnLog.d(TAG, "payment " + productID + " srvid: " + srvid + " nonce: " + nonce + " extra: " + extra);
        BillingManager billingManager = new BillingManager(activity, new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                PnLog.d(TAG, "payment " + productID + " ended: " + result.getResponseCode() + " " + result.getDebugMessage());
                String orderId = "";
                String token = "";
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        // A pending purchase is not paid yet.
                        if (purchase.getSkus().contains(productID)
                                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            orderId = purchase.getOrderId();
                            token = purchase.getPurchaseToken();
                            break;
                        }
                    }
                }
                Intent intent = new Intent(PnSDK.ACTION_PAYMENT);
                intent.putExtra("productid", productID);
                intent.putExtra("nonce", nonce);
                intent.putExtra("orderid", orderId);
                intent.putExtra("transactionid", token);
                broadcast(intent);
            }
        });
        billingManager.purchase(productID);
    }

    /**
     * The address of a publisher page: web_host + page, with the stored app id and language and
     * then the given name/value pairs as its URL-encoded query.
     */
    public static String pageUrl(String page, String... nameValues) {
        StringBuilder url = new StringBuilder(PnConfigParameterUtil.getConfig(PnConfigParameterUtil.CONFIG_KEY_WEB_HOST))
                .append(page)
                .append("?appid=").append(encode((String) PnSP.get(PnSP.KEY_APPID, "")))
                .append("&lang=").append(encode((String) PnSP.get(PnSP.KEY_LANG_ID, "")));
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            url.append('&').append(nameValues[i]).append('=').append(encode(nameValues[i + 1]));
        }
        return url.toString();
    }

    /**
     * Sends an SDK broadcast to this app only: the game registers its receiver not exported.
     */
    public static void broadcast(Intent intent) {
        Context context = PnApplication.mPnApplication;
        intent.setPackage(context.getPackageName());
        PnLog.d(TAG, "broadcast " + intent.getAction());
        context.sendBroadcast(intent);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there.
            throw new IllegalStateException(e);
        }
    }
}
