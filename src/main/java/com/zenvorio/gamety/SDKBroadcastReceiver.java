/*
 * Handles three SDK broadcast actions. A passport notification reads the account map and reports
 * the login state. A payment notification tells Unity whether the payment succeeded. A payment
 * request starts a purchase for the given product. The public fields hold the account values from
 * the last successful login notification, and each later one overwrites them.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.pn.sdk.PnSDK;

import java.util.Map;

public class SDKBroadcastReceiver extends BroadcastReceiver {
    final String TAG = "EASDKBroadcastReceiver";

    public String uid;
    public String jwt;
    public int age;
    public String idmd5;
    public String aaStatus;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "PnSDKPassportNotification")) {
            Log.v(TAG, "游戏接收到广播：PnSDKPassportNotification");
            Map<String, Object> accountInfo = PnSDK.getAccountInfo();
            // A null account map means failed login or logout: the event value "1" signals it, and
            // the stored fields keep their earlier values.
            if (accountInfo == null) {
                Log.d(TAG, "游戏接收到PnSDKPassportNotification广播，账户登录失败或登出");
                PluginManager.getInstance().mSDK.onEvent("EA_LoginState", "1");
                return;
            }

            uid = (String) accountInfo.get("uid");
            jwt = (String) accountInfo.get("jwt");
            // The age entry is cast to Integer and unboxed into the int field.
            age = (Integer) accountInfo.get("age");
            idmd5 = (String) accountInfo.get("idmd5");
            aaStatus = (String) accountInfo.get("aa-status");

            Log.d(TAG, "PnAccountInfo ,uid: " + uid);

            // "0" marks a successful login and is sent only after all five fields are stored.
            PluginManager.getInstance().mSDK.onEvent("EA_LoginState", "0");
        } else if (TextUtils.equals(action, "PnSDKPaymentNotification")) {
            Log.v(TAG, "游戏接收到广播：PnSDKPaymentNotification");
            String productid = intent.getStringExtra("productid"), nonce = intent.getStringExtra("nonce"), orderid = intent.getStringExtra("orderid"), transactionid = intent.getStringExtra("transactionid");

            // Success depends only on a non-empty transaction id; null and "" both count as
            // failure, and the other extras are never checked.
            if (TextUtils.isEmpty(transactionid)) {
                PluginManager.getInstance().mSDK.unitySendMessage("ActionPayFinish", "False");
                Log.d(TAG, "游戏广播接收，充值失败，transactionid is empty!");
            } else {
                PluginManager.getInstance().mSDK.unitySendMessage("ActionPayFinish", "True");
                Log.d(TAG, "游戏广播接收，充值成功 " + productid);
            }

        } else if (TextUtils.equals(action, "PnSDKRequestPaymentNotification")) {
            Log.v(TAG, "游戏接收到广播：PnSDKRequestPaymentNotification");

            String orderID = intent.getStringExtra("productid");
            Log.d(TAG, "需要发起购买的产品项ID: " + orderID);
            // The product id extra goes to the purchase call with SDK.CurrentServerId; the context
            // is cast to Activity, so this branch needs an Activity context.
            PnSDK.payWithProductID((Activity)context, orderID, SDK.CurrentServerId, "", null);

        }
    }

}
