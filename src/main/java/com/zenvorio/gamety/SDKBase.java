package com.zenvorio.gamety;

/** Skeleton: signatures only, bodies to follow. */
public class SDKBase extends PluginBase {
    public String mUserId = "";
    public String mUserName = "";
    public String mUserToken = "";
    public void init() { }
    public void login() { }
    public void logout() { }
    public void pay(String payData) { }
    public boolean hasUserCenter() { return false; }
    public void uploadInfo(String data) { }
    public String onEvent(String key, String value) { return ""; }
    protected void startInit() { }
    protected void initSuccess() { }
    public boolean isInitFinish() { return false; }
    public boolean isInitSuccess() { return false; }
    protected void startLogin() { }
    protected void loginSuccess() { }
    protected void loginFailed() { }
    public boolean isLoginFinish() { return false; }
    protected void startLogout() { }
    protected void logoutSuccess() { }
    protected void logoutFailed() { }
    protected void log(String data) { }
    public void unitySendMessage(String method, String message) { }
}
