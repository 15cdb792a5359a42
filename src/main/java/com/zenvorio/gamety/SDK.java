/*
 * Bridges the game's SDK interface to PnSDK. onCreate registers a receiver for PnSDK passport and
 * payment broadcasts, then starts PnSDK with the app credentials, channel and language. login and
 * logout record which operation is pending before calling PnSDK; the outcome returns as a
 * login-state event through onEvent, and loginStateChange turns it into the base class's success
 * or failure callbacks, using the receiver's uid and jwt as the user's credentials. onEvent also
 * dispatches language, customer service, user center, review, product query and server id events
 * by key string, and product details go back to Unity as a JSON array.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.SkuDetails;
import com.pn.sdk.PnSDK;
import com.pn.sdk.billing.ISkuDetailsResponseListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDK extends SDKBase {

    //-------------------------------------------------------------------------------------
    //  define data
    //-------------------------------------------------------------------------------------
    private final String appID = "YOUR_APP_ID";
    /**
     * The app ID and key are passed together with the channel to PnSDK.startWithAppID.
     */
    private final String appKey = "YOUR_APP_KEY";
    //此处设置要连接的服务器渠道
    private final String channel = "android_en_sa";
    /**
     * Stays "" until a set-language event arrives; initSDK substitutes "en" while it is empty.
     */
    private String currentLanguage = "";
    /**
     * log prefixes every message with this tag, so calls that add TAG themselves show it twice.
     */
    final String TAG = " EASdk：";
    //-------------------------------------------------------------------------------------
    //  life
    //-------------------------------------------------------------------------------------
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState){
        super.onCreate(activity, savedInstanceState);
        // The receiver is registered before PnSDK starts, so broadcasts sent during startup can
        // reach it; RECEIVER_NOT_EXPORTED limits it to broadcasts from within the app.
        initSDKBroadcastReceiver();
        initSDK();
    }

    @Override
    public void onResume() {
        super.onResume();

        log("onResume");
        // Reached when init has succeeded but login has not finished; if this activity is the task
        // root, the pending login is reported as failed.
        if (isInitFinish() && isInitSuccess() && !isLoginFinish()) {
            if (mActivity.isTaskRoot()) {
                loginFailed();
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registration in onCreate.
        mActivity.unregisterReceiver(sdkBroadcastReceiver);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to PnSDK, so that flows it launched from this activity
        // can complete.
        PnSDK.onActivityResult(requestCode, resultCode, data);
    }
    //-------------------------------------------------------------------------------------
    //  interface
    //-------------------------------------------------------------------------------------
    @Override
    public void init() {
        log("sdk init");
        startInit();

        //finish sdk init
        initSuccess();
    }

    @Override
    public void login() {
        log("sdk start login");
        startLogin();
        // Recording the pending operation lets loginStateChange tell whether a later login-state
        // event answers a login or a logout.
        currentLoginState = SdkLoginState.Login;
        PnSDK.signIn(mActivity);

    }
    @Override
    public void logout() {
        log("sdk start logout");
        startLogout();
        currentLoginState = SdkLoginState.Logout;
        PnSDK.signOut(mActivity);
    }

    @Override
    public void pay(String payData) {
        log(TAG + "pay begin. data = " + payData);
        String productId = "";
        String orderId = "";
        int price = 0;
        String serverId = "";
        try {
            // Expects an object such as
            // {"ProductId":"p1","OrderId":"o1","Price":99,"PublisherServerId":"s1"}. A missing key
            // or a non-integer Price throws JSONException, which is logged, and no purchase
            // starts.
            JSONObject json = new JSONObject(payData);
            productId = json.getString("ProductId");
            orderId = json.getString("OrderId");
            price = json.getInt("Price");
            serverId = json.getString("PublisherServerId");
            PnSDK.payWithProductID(mActivity,productId,serverId,orderId,null);
        } catch (JSONException e) {
            log(TAG + "JSONException pay error " + e.getMessage());
        }
    }

    @Override
    public boolean hasUserCenter() {
        return true;
    }

    @Override
    public void uploadInfo(String data) {
        evtTrack(data);
    }

    @Override
    public String onEvent(String key, String value) {
        // Keys are matched exactly; an unknown key does nothing and returns "".
        if(key.equals(eventKey_SetLanguage))
        {
            log("set language :" + value);
            currentLanguage = value;
            setLanguage(value);
        }
        else if(key.equals(eventKey_LoginStateChange))
        {
            // The value "0" means logged in, and any other value means not logged in.
            boolean bLogin = value.equals("0");
            log("onEvent eventKey_LoginStateChange ：" + bLogin);
            loginStateChange(bLogin);
        }
        else if(key.equals("EventKeyHasCustomerService")){
            // The only branch with a non-empty return value.
            return "True";
        }
        else if(key.equals("EventKeyEnterCustomerService")){
            log("onEvent EventKey_EnterCustomerService");
            enterCustomerService(value);
        }
        else if(key.equals("EventKeyOpenUserCenter"))
        {
            log("onEvent EventKey_OpenGameCenter");
            openUserCenter(value);
        }
        else if(key.equals(eventKey_StoreReview))
        {
            log("onEvent EventKey_StoreReview");
            storeReview();
        }
        else if(key.equals(eventKey_SendGetProductsInfo))
        {
            getProductsInfo(value);
        }
        else if(key.equals(eventKey_ServerIdChange))
        {
            // Static, so the latest server id is shared by every instance.
            CurrentServerId = value;
        }

        return  "";
    }
    //-------------------------------------------------------------------------------------
    //  private
    //-------------------------------------------------------------------------------------
    private void enterCustomerService(String jsonEnterCustomerService)
    {
        try {
            JSONObject json = new JSONObject(jsonEnterCustomerService);
            String serverId = json.optString("serverId");
            String roleName = json.optString("roleName");
            String version = json.optString("version");
            // Missing fields get defaults before the report opens: server "1" and a fixed
            // placeholder role name. openUserCenter passes empty fields through unchanged.
            if (serverId.isEmpty())
            {
                serverId = "1";
            }
            if (roleName.isEmpty()){
                roleName = "未登入";
            }
            PnSDK.bugReport(mActivity,serverId,roleName,version,null);
        } catch (JSONException e) {
            log("ParseJson error " + e.getMessage());
        }
    }

    private void openUserCenter(String jsonOpenUserCenter)
    {
        try {
            JSONObject json = new JSONObject(jsonOpenUserCenter);
            String serverId = json.optString("serverId");
            String roleName = json.optString("roleName");
            String version = json.optString("version");
            PnSDK.userCenter(mActivity,serverId,roleName,version,null);
        } catch (JSONException e) {
            log("ParseJson error " + e.getMessage());
        }
    }

    public static String CurrentServerId = "";

    enum SdkLoginState {
        Login,
        Logout;
    }

    /**
     * Null until the first login or logout call, and while it is null loginStateChange does
     * nothing.
     */
    private  SdkLoginState currentLoginState;

    //-------------------------------------------------------------------------------------
    //  SDK Function
    //-------------------------------------------------------------------------------------
    private SDKBroadcastReceiver sdkBroadcastReceiver;

    private void initSDKBroadcastReceiver(){
        sdkBroadcastReceiver = new SDKBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PnSDKPassportNotification");
        intentFilter.addAction("PnSDKRequestPaymentNotification");
        intentFilter.addAction("PnSDKPaymentNotification");
        ContextCompat.registerReceiver(mActivity, sdkBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initSDK()
    {
        log("init phoenix ea SDK");
        String language = currentLanguage;
        if(language.isEmpty())
        {
            log("Not Get Game Language,use Default:en");
            language = "en";
        }
        PnSDK.startWithAppID(mActivity, appID, appKey,channel, language);
    }

    // 登录状态
    private void loginStateChange(boolean isLogin)
    {
        // Login with true saves credentials and reports success; login with false reports failure.
        // Logout with true means the user is still signed in, so credentials are saved and the
        // logout fails; logout with false succeeds.
        if (currentLoginState == SdkLoginState.Login) {
            if (isLogin) {
                saveLoginInfo();
                loginSuccess();
            } else {
                loginFailed();
            }
        }
        else if (currentLoginState == SdkLoginState.Logout)
        {
            if (isLogin) {
                saveLoginInfo();
                logoutFailed();
            } else {
                logoutSuccess();
            }
        }
    }

    private void getProductsInfo(String products)
    {
        // The pipe is escaped because split takes a regex, e.g. "a|b" yields ["a","b"].
        List<String> productIds = Arrays.asList(products.split("\\|"));
        PnSDK.queryWithProducts(mActivity, productIds, new ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> list) {
                // A null list sends nothing to Unity, so the game receives no reply for this
                // query.
                if (list == null) {
                    log(" Get Product Info Failed!!!");
                    return;
                }
                JSONArray jArrProducts = new JSONArray();
                try{
                    for (SkuDetails cs: list) {
                        String productId = cs.getSku();
                        String productPrice = PnSDK.formatPrice(cs);
                        JSONObject product = new JSONObject();
                        product.put("productId", productId);
                        product.put("price", productPrice);
                        jArrProducts.put(product);
                    }
                }catch ( JSONException e) {
                    log("Parse Product info Failed !!!");
                }
                String strProducts = jArrProducts.toString();
                log(TAG + "Get Products Info result = " + strProducts);
                // Unity receives a JSON array such as [{"productId":"p1","price":"<formatted>"}].
                Utils.unitySendMessage("OnGetProductDetails",strProducts);
            }
        });
    }

    private void setLanguage(String language)
    {
        PnSDK.setLanguage(language);
    }

    private void storeReview()
    {
        PnSDK.storeReview(mActivity);
    }

    private void evtTrack(String evtName)
    {
        log("evtTrack :" + evtName);
        PnSDK.evtTrack(mActivity,evtName);
    }

    void saveLoginInfo(){
        // Credentials are copied from the receiver's uid and jwt fields, and the user name is
        // always set empty.
        mUserId = sdkBroadcastReceiver.uid;
        mUserName = "";
        mUserToken = sdkBroadcastReceiver.jwt;
    }

    @Override
    protected void log(String data){
        super.log(TAG + data);
    }

    //-------------------------------------------------------------------------------------
    //
    // SDK Event Key
    //
    //-------------------------------------------------------------------------------------

    //设置语言
    public static final String eventKey_SetLanguage = "EA_SetLanguage";
    // 设置服务器id
    public static final String eventKey_ServerIdChange = "EA_ServerIdChange";
    //登录状态变化
    public static final String eventKey_LoginStateChange = "EA_LoginState";
    //打开商店评论页面
    public static final String eventKey_StoreReview = "EA_StoreReview";
    //获取商品信息
    public static final String eventKey_SendGetProductsInfo = "EA_SendGetProductsInfo";
}
