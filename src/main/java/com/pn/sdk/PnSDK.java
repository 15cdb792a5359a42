/*
 * Static entry points that a game calls to use the SDK. Each method logs its call and hands the
 * work to a helper: Api for setup, sign-out, navigation and payment; BillingManager for product
 * lookups; the social helpers for sharing; and PnMainActivity for sign-in, store review and web
 * pages. Map arguments from the game are turned into JSON strings before they reach Api. Two
 * pieces of static state live across calls: the latest permission requester, which
 * onActivityResult forwards results to, and the time of the last accepted Instagram share.
 * requestPermission wraps the runtime permission flow in blocking dialogs whose buttons decide
 * whether each step goes on or is cancelled.
 */
package com.pn.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.billingclient.api.SkuDetails;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.api.Api;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.bean.PnAccountInfo;
import com.pn.sdk.billing.BillingManager;
import com.pn.sdk.billing.ISkuDetailsResponseListener;
import com.pn.sdk.permissions.IRequestPermissionsListener;
import com.pn.sdk.permissions.PnPermission;
import com.pn.sdk.permissions.RequestInterceptor;
import com.pn.sdk.permissions.RuntimePermissionsRequester;
import com.pn.sdk.permissions.ui.PnLayer;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.thirdHelper.FacebookHelper;
import com.pn.sdk.thirdHelper.IFeedListener;
import com.pn.sdk.thirdHelper.TwitterHelper;
import com.pn.sdk.utils.PnJwtUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.utils.PnUtils;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
SDK interface
 */
public class PnSDK {
    /**
     * Replaced on every requestPermission call and read by onActivityResult, so only the most
     * recent request receives forwarded results; it is null until the first request.
     */
    private static RuntimePermissionsRequester mRuntimePermissionsRequester;
    /**
     * Prefix on every log line written by this class.
     */
    private static final String TAG = "PnSDK PnSDK";

    /**
     * Public constants whose value is their identity; changing a value breaks any code that
     * compares against the old string.
     */
    public static final String ACTION_PAYMENT = "PnSDKPaymentNotification";
    public static final String ACTION_SDK_PASSPORT = "PnSDKPassportNotification";
    public static final String ACTION_REQUEST_PAYMENT = "PnSDKRequestPaymentNotification";

    /**
     * The language id is saved under "langid" before the translation cache is cleared, so cached
     * text from before the change is dropped.
     */
    public static void setLanguage(String languageId){
        PnLog.v(TAG, "setLanguage: "+languageId);
        PnSP.put("langid",languageId);
        PnUtils.clearCacheTranslateText();
    }

    /**
     * Logs the SDK version and all arguments, then passes the arguments unchanged to the Api
     * singleton's init.
     */
    public static void startWithAppID(Activity activity, String appID, String appKey, String channel, String langID) {
        PnLog.v(TAG, "SDK_VER: " +Api.SDK_VER);
        PnLog.v(TAG, "startWithAppID,appid: "+appID+" appkey: "+appKey+" channel: "+channel+" langID: "+langID);
        Api.getInstance().init(activity, appID, appKey, channel, langID);
    }

    /**
     *  获得信息
     * @return  null:表示用户未登录；否则为账号信息
     */
    public static Map<String, Object> getAccountInfo() {

        // The sign-in check comes first, so no token parsing happens for a signed-out user.
        if (!Api.isSigned()){
            PnLog.d(TAG,"getAccountInfo()："+"用户没登录，返回null");
            return null;
        }

        PnLog.v(TAG, "getAccountInfo");

        Map<String, Object> accountInfo = null;

        PnAccountInfo info = PnJwtUtil.parseJwt();

        // A parse result with an empty jwt or uid leaves accountInfo null, so a signed-in caller
        // can also get null here; callers must treat null as "no usable account" in either case.
        if (info != null && !TextUtils.isEmpty(info.getJwt()) && !TextUtils.isEmpty(info.getUid())) {
            accountInfo = new HashMap<>();
            accountInfo.put("jwt", info.getJwt());
            accountInfo.put("uid", info.getUid());
            accountInfo.put("age", info.getAge());
            accountInfo.put("idmd5", info.getIdmd5());

            String aaStatus = "";
            // Map.getOrDefault exists on Android only from API 24 (N), so older devices use get
            // with an explicit null check; both branches give "" when the key is absent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                aaStatus = PnApplication.tempCache.getOrDefault("privateAntiAStatus", "");
            } else {
                aaStatus = PnApplication.tempCache.get("privateAntiAStatus") != null ?PnApplication.tempCache.get("privateAntiAStatus") : "";
            }
            // Always present in a non-null result, as "" when the cache holds no status.
            accountInfo.put("aa-status", aaStatus);
        }

        return accountInfo;
    }

    /**登录
     */
    public static void signIn(Activity gameActivity) {

        PnLog.v(TAG, "signIn");

        // 游戏侧的Activity：用来在返回游戏界面时回到该Activity
        PnApplication.gameActivity = gameActivity;
        // The local class name is saved in preferences alongside the static reference above.
        String cName = gameActivity.getLocalClassName();
        PnSP.put("gameActivityName", cName);

        PnLog.d(TAG,"signIn activity name:"+cName);

        // Sign-in runs inside PnMainActivity, started from the game's activity; this method
        // returns at once and reports no result itself.
        Intent intent = new Intent(gameActivity, PnMainActivity.class);
        gameActivity.startActivity(intent);
    }

    public static void signOut(Activity activity ) {

        PnLog.v(TAG, "signOut");

        Api.getInstance().signOut(activity);
    }


    public static void userCenter(Activity activity, String srvid, String nickname, String version, Map extrainfo) {
        PnLog.v(TAG, "userCenter, srvid: "+srvid+" nickname: "+nickname+" version: "+version);

        // Stays "" when extrainfo is null, so Api.navigate always gets a non-null extra string.
        String str = "";

        if (extrainfo != null) {

            // JSONObject(Map) turns each entry into a JSON member; for example, a map holding
            // level=5 becomes {"level":5}.
            JSONObject jsonPassedObj = new JSONObject(extrainfo);
            str = jsonPassedObj.toString();

            PnLog.d(TAG, "userCenter, extra: "+str);
        }

        // "userCenter" selects the destination inside Api.navigate; bugReport below takes the same
        // path with "bugReport".
        Api.getInstance().navigate(activity,"userCenter",srvid,nickname,version,str);
    }

    public static void bugReport(Activity activity, String srvid, String nickname, String version, Map extrainfo) {
        PnLog.v(TAG, "bugReport, srvid: "+srvid+" nickname: "+nickname+" version: "+version);

        String str = "";

        if (extrainfo != null) {

            JSONObject jsonPassedObj = new JSONObject(extrainfo);
            str = jsonPassedObj.toString();

            PnLog.d(TAG, "bugReport, extra: "+str);
        }

        Api.getInstance().navigate(activity,"bugReport",srvid,nickname,version,str);
    }

    public static void evtTrack(Activity activity, String evtName) {
        PnLog.v(TAG, "evtTrack, evtName: "+evtName);

        // The third argument is fixed to true for every event tracked through this entry point.
        DataHelper.evtTrack(activity, evtName, true);
    }

    public static void storeReview(Activity activity) {
        PnLog.v(TAG, "storeReview");

        Intent intent = new Intent(activity, PnMainActivity.class);
        // The "type" extra is the only difference from the launch in signIn; showWebContent uses
        // "openUrl" instead.
        intent.putExtra("type", "storereview");
        activity.startActivity(intent);
    }

    /**
     * 查询商品详细信息
     * @param activity
     * @param skuList  商品id列表
     * @param iSkuDetailsResponseListener
     */
    public static void queryWithProducts(Activity activity, List<String> skuList, ISkuDetailsResponseListener iSkuDetailsResponseListener ) {

        // A null list is logged as an empty string instead of throwing.
        PnLog.v(TAG, "queryWithProducts: skuList: "+((skuList!=null) ? skuList.toString() : "") );

        // This guard only skips the per-item logging for a null or empty list; the list itself,
        // even null, is still passed to BillingManager.
        if (skuList!=null&&skuList.size()>0){
            for (String sku :skuList){
                PnLog.d(TAG,"sku: " +sku);
            }
        }

        // A new BillingManager is built for each query, with null as its second argument; results
        // arrive through the listener, not as a return value.
        BillingManager bm = new BillingManager(activity, null);
        bm.queryWithProducts(skuList, iSkuDetailsResponseListener);
    }

    public static void payWithProductID(Activity activity, String productID, String srvid, String nonce, Map extrainfo){
        PnLog.v(TAG, "payWithProductID, product: "+productID+" srvid: "+srvid+" nonce: "+nonce);

        String str = "";

        // Unlike userCenter and bugReport, the extra JSON is not logged here.
        if (extrainfo != null) {

            JSONObject jsonPassedObj = new JSONObject(extrainfo);
            str = jsonPassedObj.toString();
        }

        // Payment is started through Api; this method returns nothing about the outcome.
        Api.getInstance().payment(activity, productID, srvid, nonce, str);
    }

    public static String formatPrice(SkuDetails details) {

        // Null details give "" rather than throwing.
        if (details==null) return "";

        PnLog.d(TAG, "formatPrice, SkuDetails: "+details.toString());

        // Prices arrive in micros, millionths of the currency unit: 4990000 / 1E06 = 4.99.
        double price = details.getPriceAmountMicros() / 1E06;
        // Always two decimals; DecimalFormat's default HALF_EVEN rounding turns 5.0 into "5.00"
        // and 4.999 into "5.00". The pattern uses the default locale's symbols, so the decimal
        // separator may be a comma.
        DecimalFormat df = new DecimalFormat("0.00");
        String priceStr = df.format(price);
        String code = details.getPriceCurrencyCode();
        // The symbol depends on both the currency code and the default locale; "USD" with 4.99
        // gives "$4.99" in a US locale. The symbol is always put in front, whatever the locale's
        // usual order. An unknown code makes Currency.getInstance throw IllegalArgumentException.
        String ret = Currency.getInstance(code).getSymbol() + priceStr;

        PnLog.d(TAG, "formatPrice result: "+ret);

        return ret;
    }

    public static void facebookFeedWithImage(Activity activity, Bitmap bitmap, IFeedListener iFeedListener) {

        PnLog.v(TAG, "facebookFeedWithImage");

        FacebookHelper.getInstance().facebookFeedWithImage(activity, bitmap, iFeedListener);
    }

    /**
     * Time of the last accepted Instagram share, in seconds; it starts at 0, so the first call
     * always passes.
     */
    private static long lastClick;
    public static void instagramFeedWithImage(Activity activity, Bitmap bitmap) {
        PnLog.v(TAG, "instagramFeedWithImage");

        // Whole seconds. Calls at 100 s and 102 s differ by 2, so the second is dropped; a call at
        // 103 s passes. A dropped call does not update lastClick, so the window is counted from
        // the last accepted share.
        long nowClick = System.currentTimeMillis()/1000;
        if(nowClick - lastClick < 3) {
            return;
        }else {
            lastClick = nowClick;
        }
        FacebookHelper.instagramFeed(activity,bitmap);
    }

    public static void twitterFeedWithImage(Activity activity, String msg, URL url, Bitmap bitmap) {

        PnLog.v(TAG, "twitterFeedWithImage");

        TwitterHelper.feedWithImage(activity, msg, url, bitmap);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        PnLog.v(TAG, "onActivityResult , requestCode: "+requestCode+" resultCode: "+resultCode);

        // Every result goes to the Facebook helper first, whatever its request code.
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        // Only the requester from the latest requestPermission call gets the code; resultCode and
        // data are not passed on to it.
        if (null != mRuntimePermissionsRequester){
            mRuntimePermissionsRequester.onActivityResult(requestCode);
        }
    }

    /**
     * 获取权限
     * @param activity
     * @param iRequestPermissionsListener
     * @param permissions
     */
    public static void requestPermission(Activity activity, IRequestPermissionsListener iRequestPermissionsListener, String... permissions) {

        // The portrait layout is the default and is swapped for the landscape one when the
        // activity is landscape; all three dialogs below share this choice.
        int contentViewId = R.layout.pn_permissions_dialog_before_request;
        boolean isLandscape = PnUtils.isLandscape(activity);
        if (isLandscape){
            contentViewId = R.layout.pn_permissions_landscape_dialog_before_request;
        }
        // Copied into a final local so the anonymous classes can capture it.
        final int finalContentViewId = contentViewId;
        // A one-element array, so the anonymous interceptor can change it. It is new for each
        // call, so each request shows the explanation dialog at most once, for its first
        // permission; later permissions go straight to execute.
        final boolean[] showAlert = {false};
        mRuntimePermissionsRequester = PnPermission.with(activity).runtime(1)
                .permissions(permissions).onBeforeRequest(new RequestInterceptor<String>() {
                    @Override
                    public void intercept(@NonNull String permission, @NonNull Executor executor) {
                        if (showAlert[0]){
                            executor.execute();
                        } else {
                            // The dialog can't be closed by touching outside or pressing back, so
                            // one of the two buttons always resolves the executor: next continues
                            // the request, close cancels it.
                            PnLayer pnLayer = PnLayer.with(activity)
                                    .contentView(finalContentViewId)
                                    .backgroundColorRes(R.color.dialog_bg)
                                    .cancelableOnTouchOutside(false)
                                    .cancelableOnClickKeyBack(false)
                                    .bindData(new PnLayer.IDataBinder() {
                                        @Override
                                        public void bind(PnLayer pn) {
                                            TextView mTvTitle = (TextView) pn.getView(R.id.tv_dialog_permission_title);
                                            TextView mTvDescription = (TextView) pn.getView(R.id.tv_dialog_permission_description);
                                            TextView mTvNext = (TextView) pn.getView(R.id.tv_dialog_permission_next);
                                            mTvNext.setText(PnUtils.getTextTranslate("PERMISSIONS_TO_REQUEST"));
                                            mTvTitle.setText(PnUtils.getTextTranslate("PERMISSIONS_TITLE"));
                                            String textAlert = PnUtils.getTextTranslate("PERMISSIONS_ALERT");
                                            // MessageFormat puts the raw permission string into
                                            // {0} of the translated text; a single quote in that
                                            // text is read by MessageFormat as quoting.
                                            mTvDescription.setText(MessageFormat.format(textAlert, permission));
                                        }
                                    })
                                    .onClickToDismiss(new PnLayer.OnLayerClickListener() {
                                        @Override
                                        public void onClick(PnLayer pn, View v) {
                                            executor.execute();
                                        }
                                    }, R.id.tv_dialog_permission_next)
                                    .onClickToDismiss(new PnLayer.OnLayerClickListener() {
                                        @Override
                                        public void onClick(PnLayer pn, View v) {
                                            executor.cancel();
                                        }
                                    }, R.id.tv_dialog_permission_close);
                            pnLayer.show();
                            // Set as soon as the dialog is shown, whichever button the user later
                            // presses.
                            showAlert[0] = true;
                        }
                    }
                }).onBeenDenied(new RequestInterceptor<String>() {
                    @Override
                    public void intercept(@NonNull String permission, @NonNull Executor executor) {
                        // Shown on every denial, not just once. The retry button calls execute and
                        // close calls cancel. The title and text use the readable name from
                        // PnPermission rather than the raw permission string.
                        PnLayer pnLayer = PnLayer.with(activity)
                                .contentView(finalContentViewId)
                                .backgroundColorRes(R.color.dialog_bg)
                                .cancelableOnTouchOutside(false)
                                .cancelableOnClickKeyBack(false)
                                .bindData(new PnLayer.IDataBinder() {
                                    @Override
                                    public void bind(PnLayer pn) {
                                        TextView mTvTitle = (TextView) pn.getView(R.id.tv_dialog_permission_title);
                                        TextView mTvDescription = (TextView) pn.getView(R.id.tv_dialog_permission_description);
                                        TextView mTvNext = (TextView) pn.getView(R.id.tv_dialog_permission_next);
                                        mTvNext.setText(PnUtils.getTextTranslate("PERMISSIONS_RETRY_REQUEST"));
                                        mTvTitle.setText(PnPermission.with(activity).name(permission));
                                        String tips = PnUtils.getTextTranslate("PERMISSIONS_REFUSE_REQUEST");
                                        mTvDescription.setText(MessageFormat.format(tips, PnPermission.with(activity).name(permission)));
                                    }
                                })
                                .onClickToDismiss(new PnLayer.OnLayerClickListener() {
                                    @Override
                                    public void onClick(PnLayer pn, View v) {
                                        executor.execute();
                                    }
                                }, R.id.tv_dialog_permission_next)
                                .onClickToDismiss(new PnLayer.OnLayerClickListener() {
                                    @Override
                                    public void onClick(PnLayer pn, View v) {
                                        executor.cancel();
                                    }
                                }, R.id.tv_dialog_permission_close);
                        pnLayer.show();
                    }
                }).onGoSetting(new RequestInterceptor<String>() {
                    @Override
                    public void intercept(@NonNull String permission, @NonNull Executor executor) {
                        // Same dialog shape for the settings path. The next button, labelled from
                        // PERMISSIONS_TO_SETTING, calls execute; close cancels.
                        PnLayer pnLayer = PnLayer.with(activity)
                                .contentView(finalContentViewId)
                                .backgroundColorRes(R.color.dialog_bg)
                                .cancelableOnTouchOutside(false)
                                .cancelableOnClickKeyBack(false)
                                .bindData(new PnLayer.IDataBinder() {
                                    @Override
                                    public void bind(PnLayer pn) {
                                        TextView mTvTitle = (TextView) pn.getView(R.id.tv_dialog_permission_title);
                                        TextView mTvDescription = (TextView) pn.getView(R.id.tv_dialog_permission_description);
                                        TextView mTvNext = (TextView) pn.getView(R.id.tv_dialog_permission_next);
                                        mTvNext.setText(PnUtils.getTextTranslate("PERMISSIONS_TO_SETTING"));
                                        mTvTitle.setText(PnPermission.with(activity).name(permission));
                                        String tips = PnUtils.getTextTranslate("PERMISSIONS_REFUSE_ALERT");
                                        mTvDescription.setText(MessageFormat.format(tips, PnPermission.with(activity).name(permission)));
                                    }
                                })
                                .onClickToDismiss(new PnLayer.OnLayerClickListener() {
                                    @Override
                                    public void onClick(PnLayer pn, View v) {
                                        executor.execute();
                                    }
                                }, R.id.tv_dialog_permission_next)
                                .onClickToDismiss(new PnLayer.OnLayerClickListener() {
                                    @Override
                                    public void onClick(PnLayer pn, View v) {
                                        executor.cancel();
                                    }
                                }, R.id.tv_dialog_permission_close);
                        pnLayer.show();
                    }
                }).request(iRequestPermissionsListener);
    }

    public static void facebookFeedWithMessage(Activity activity, String msg, String urlStr, IFeedListener iFeedListener) {

        PnLog.v(TAG, "facebookFeedWithMessage, message: "+msg+"  url: "+urlStr);

        FacebookHelper.getInstance().feedWithLink(activity, msg, urlStr, iFeedListener);
    }

    public static void onCreateApplication(Application application) {

        PnLog.v(TAG, "onCreatApplication");

        // Unlike the other entry points, this one takes the Application rather than an Activity.
        PnApplication.onCreate(application);
    }

    public static void showWebContent(Activity activity, String url) {

        PnLog.v(TAG, "**--showWebContent()--** url : " + url);

        Intent intent = new Intent(activity, PnMainActivity.class);
        intent.putExtra("type", "openUrl");
        // The URL travels in an extra also named "openUrl", next to the "type" value; a null url
        // is passed on as it is.
        intent.putExtra("openUrl", url);
        activity.startActivity(intent);
    }
}
