package com.zenvorio.gamety;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK plug-in that Unity calls through BaseGameActivity.getSDK(). The calls only log here; a
 * publisher's SDK overrides them and moves through the init, login and logout state below, whose
 * results go to Unity under Defines' actions.
 */
public class SDKBase extends PluginBase {
    public String mUserId = "";
    public String mUserName = "";
    public String mUserToken = "";

    boolean mIsInitFinish = false;
    boolean mIsInitSuccess = false;
    // True while no login is under way, so a resume before the first login is no failed login.
    boolean mIsLoginFinish = true;

    public void init() {
        log("init");
    }

    public void login() {
        log("login");
    }

    public void logout() {
        log("logout");
    }

    public void pay(String payData) {
        log("pay " + payData);
    }

    public boolean hasUserCenter() {
        return false;
    }

    public void uploadInfo(String data) {
        log("uploadInfo " + data);
    }

    /**
     * The answer for key, "" when there is none.
     */
    public String onEvent(String key, String value) {
        log("onEvent " + key + " " + value);
        return "";
    }

    protected void startInit() {
        mIsInitFinish = false;
        mIsInitSuccess = false;
    }

    protected void initSuccess() {
        mIsInitFinish = true;
        mIsInitSuccess = true;
    }

    public boolean isInitFinish() {
        return mIsInitFinish;
    }

    public boolean isInitSuccess() {
        return mIsInitSuccess;
    }

    protected void startLogin() {
        mIsLoginFinish = false;
    }

    /**
     * Tells Unity the saved user, e.g. {"UserId":"42","UserName":"","UserToken":"..."}.
     */
    protected void loginSuccess() {
        mIsLoginFinish = true;
        JSONObject user = new JSONObject();
        try {
            user.put("UserId", mUserId);
            user.put("UserName", mUserName);
            user.put("UserToken", mUserToken);
        } catch (JSONException e) {
            log("loginSuccess " + e.getMessage());
        }
        unitySendMessage(Defines.Action_LoginFinish, user.toString());
    }

    protected void loginFailed() {
        mIsLoginFinish = true;
        unitySendMessage(Defines.Action_LoginFinish, Defines.Arg_False);
    }

    public boolean isLoginFinish() {
        return mIsLoginFinish;
    }

    protected void startLogout() {
        log("startLogout");
    }

    protected void logoutSuccess() {
        mUserId = "";
        mUserName = "";
        mUserToken = "";
        unitySendMessage(Defines.Action_LogoutFinish, Defines.Arg_True);
    }

    protected void logoutFailed() {
        unitySendMessage(Defines.Action_LogoutFinish, Defines.Arg_False);
    }

    protected void log(String data) {
        Utils.log(data);
    }

    public void unitySendMessage(String method, String message) {
        log("unitySendMessage " + method + " " + message);
        Utils.unitySendMessage(method, message);
    }
}
