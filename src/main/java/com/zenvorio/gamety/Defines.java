/*
 * Shared constants: request codes and a temporary photo name for the photo flow, string keys for
 * events sent from the game, message names sent back to the Unity handler object, string booleans,
 * permission lists, preference names and handler message ids. The values are the text that
 * actually travels; for example, the photo callback name and the signal strength name are passed
 * as Unity message method names, so changing a value changes what the receiving side must handle.
 */
package com.zenvorio.gamety;

import android.Manifest;

public class Defines
{

    //OpenAlbum
    public static final int CHOOSE_PHOTO_CODE = 41111;  //选择图片
    /**
     * CommonSDK.onActivityResult matches both request codes to tell an album pick (41111) from a
     * camera shot (41112), so they must stay distinct from any other request code the activity
     * uses.
     */
    public static final int TAKE_PHOTO_CODE = 41112;    //拍照

    /**
     * CommonSDK appends this file name to the external storage root to locate the camera picture.
     */
    public static final String PHOTO_TMP_NAME = "zone_temp.jpg";
    public static final String PHOTO_CROP_SIZE = "ImageCropSize";

    //unity call sdk
    final static public String EventKey_HasInstallFacebook = "HasInstallFacebook";
    final static public String EventKey_OpenFacebook = "OpenFacebook";
    /**
     * Field names and values differ in several entries; here the text
     * "EventKeyEnterCustomerService" is what is compared, not the field name.
     */
    final static public String EventKey_EnterCustomerService = "EventKeyEnterCustomerService";
    final static public String EventKey_HasCustomerService = "EventKeyHasCustomerService";
    final static public String EventKey_HasGuest = "HasGuest";
    final static public String EventKey_HasPublisherLogoutWindow = "EventKeyHasPublisherLogoutWindow";
    final static public String EventKey_HasForum = "EventKeyHasForum";
    final static public String EventKey_OpenPublisherLogoutWindow = "EventKeyOpenPublisherLogoutWindow";
    final static public String EventKey_OpenForum = "EventKeyOpenForum";
    final static public String EventKey_OpenUserCenter = "EventKeyOpenUserCenter";
    final static public String EventKey_IsSDKCanntSwitchAccount= "EventKeyIsSDKCanntSwitchAccount";
    final static public String EventKey_VerifiedInfo = "EventKeyVerifiedInfo";                  //获取实名认证信息
    final static public String EventKey_VerifiedInfoResult = "EventKeyVerifiedInfoResult";      //实名认证信息结果
    final static public String EventKey_AntiAddictionQuery = "EventKeyAntiAddictionQuery";      //查询防沉迷状态
    final static public String EventKey_AntiAddictionQueryResult = "EventKeyAntiAddictionQueryResult";//防沉迷状态查询结果
    final static public String EventKey_CreateRole = "EventKeyCreateRole";
    final static public String EventKey_ChangePassword = "EventKeyChangePassword";
    final static public String EventKey_OnSDKHandlerReady = "EventKeyOnSDKHandlerReady";
    final static public String EventKey_SetNotShowVerifiedChannels = "EventKeySetNotShowVerifiedChannels";
    final static public String EventKey_SetCanntSwitchAccountChannels = "EventKeySetCanntSwitchAccountChannels";
    final static public String EventKey_SetCanntResumeLoginFailedChannels = "EventKeySetCanntResumeLoginFailedChannels";

    //YooZoo
    final static public String EventKey_YooZoo_TryGuestLogin = "YooZoo_TryGuestLogin";
    final static public String EventKey_YooZoo_GetOpID = "YooZoo_GetOpID";
    final static public String EventKey_YooZoo_GetGameOpID = "YooZoo_GetGameOpID";

    //AntiAddiction
    final static public String EventKey_AntiAddiction = "IsMatchAntiAddictionCondition";
    final static public String Arg_AntiAddiction_NotRealName = "NotRealName";
    final static public String Arg_AntiAddiction_NotMatch = "NotMatch";
    final static public String Arg_AntiAddiction_Match = "Match";

    final static public String EventKey_RechargeSuc = "RechargeSuc";

    //appInfo
    final static public String EventKey_GetAppInfo = "EventGetAppInfo";
    final static public String EventKey_SetAppInfo = "EventSetAppInfo";

    //AutoLogin
    final static public String EventKey_GetAutoLoginChannel = "EventGetAutoLoginChannel";
    final static public String EventKey_OnAutoLogin = "EventOnAutoLogin";
    final static public String EventKey_IsTokenInvalid = "EventIsTokenInvalid";
    final static public String EventKey_RefreshToken = "EventRefreshToken";

    //GuestBind
    final static public String EventKey_GuestBind_Google = "EventGuestBindGoogle";
    final static public String EventKey_GuestBind_Naver = "EventGuestBindNaver";
    final static public String EventKey_GuestBind_Facebook = "EventGuestBindFacebook";
    final static public String EventKey_IsNewAccount= "EventIsNewAccount";
    final static public String EventKey_IsGuestUser = "EventIsGuestUser";
    final static public String EventKey_GuestUpgrade = "GuestUpgrade";

    final static public String EventKey_OnLoginGuest = "EventLoginGuest";
    final static public String EventKey_OnLoginGoogle = "EventLoginGoogle";
    final static public String EventKey_OnLoginNaver = "EventLoginNaver";
    final static public String EventKey_OnLoginFacebook = "EventLoginFacebook";

    //Action
    final static public String Action_GuestBind = "ActionGuestBind";
    /**
     * CommonSDK sends this with a file path as the message argument, for both album and camera
     * results.
     */
    final static public String Action_OpenAlbumCallBack = "OnOpenAlbumCallBack";
    final static public String Action_PayFinish = "ActionPayFinish";
    final static public String Action_LoginFinish = "ActionLoginFinish";
    final static public String Action_LogoutFinish = "ActionLogoutFinish";
    final static public String Action_AccountChanged = "ActionAccountChanged";
    /**
     * LRPhoneStateListener sends this to SDK_Handler with the signal strength as a decimal string.
     */
    final static public String Action_SingalStrenthChanged = "ActionSingalStrenthChanged";
    final static public String Action_BatteryChanged = "ActionBatteryChanged";
    final static public String Action_OnXiaoMiPushRegisterCompleted = "ActionOnXiaoMiPushRegisterCompleted";
    final static public String Action_DeepLink = "ActionDeepLink";
    final static public String Action_AccountInValied = "ActionAccountInValied";
    final static public String Action_QuickPay = "ActionQuickPay";
    final static public String Action_UJoyLoginResult = "ActionUJoyLoginResult";
    final static public String Action_UJoyTransaction = "ActionUJoyTransaction";
    final static public String Action_UJoyPay = "ActionUJoyPay";
    final static public String Action_MobShare = "ActionMobShare";
    //Argument
    final static public String Arg_False = "False";
    /**
     * Booleans crossing to the game are strings; CommonSDK.onEvent returns the same "True" text as
     * a literal.
     */
    final static public String Arg_True = "True";

    /**
     * Permission lists: the forced list holds one entry and the optional list is empty.
     */
    final static public String[] App_ForcePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    final static public String[] App_OptionalPermissions = new String[]{

    };

    final static public String SDK_LOG_TAG = "SDK";
    /**
     * Name of the Unity game object that receives UnitySendMessage calls, as LRPhoneStateListener
     * uses it.
     */
    final static public String SDK_Handler = "SDKHandler";

    final static public String Method_GetSubChannelID = "getSubChannelID";

    final static public String Preferences_Name = "Zenvorio";
    final static public String PrefKey_VersionCode = "PrefKeyVersionCode";

    final static public String KEY_DYN_PER_REQ_ARRAY = "KeyDynPerReqArray";
    final static public String KEY_DYN_PER_REQ_IS_FORCE = "KeyDynPerReqIsForce";
    final static public String KEY_DYN_PER_REQ_TITLE = "KeyDynPerReqTitle";
    final static public String KEY_DYN_PER_REQ_TIPS_ARRAY = "KeyDynPerReqTipsArray";
    final static public String KEY_DYN_PER_REQ_SHOT_PATH = "KeyDynPerReqShotPath";

    /**
     * Handler message ids; they differ so that a handler can tell a progress message from an error
     * message.
     */
    final static public int HANDLER_MSG_DOWNLOAD_SODAT_PROGRESS = 1;
    final static public int HANDLER_MSG_SODAT_ERROR = 2;
}
