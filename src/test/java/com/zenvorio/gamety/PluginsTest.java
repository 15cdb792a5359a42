/*
 * Calls the SDK, push-topic and share plug-ins the way Unity does, after a launch with the
 * permission granted. Answers are read back from the messages logged under the "Unity" tag, and
 * last idles the main looper first so posted answers get logged. Sign-in calls the SDK page's
 * JavaScript bridge directly. A store purchase talks to a billing service that playStore builds
 * from a dynamic proxy and binds in place of the store's. Activities the plug-ins start are read
 * one at a time through started.
 */
package com.zenvorio.gamety;

import static com.zenvorio.gamety.LaunchTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProxyBillingActivity;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.wrappWebview.JsApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** G3 SDK plug-in, G4's push topics and G9 share plug-in, called as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    BaseGameActivity game;
    SDKBase sdk;

    @Before
    public void launchGame() throws Exception {
        // FileProvider keeps the first test's folders in a static.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERM);
        game = launch(launcher());
        sdk = BaseGameActivity.getSDK();
    }

    static String last() {
        idle();
        List<String> said = unity();
        // Strips the prefix so assertions compare only method and message. It throws an index
        // error if nothing was logged.
        return said.get(said.size() - 1).replace("UnitySendMessage SDKHandler ", "");
    }

    Intent started() {
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void loginThroughSignInPageThenLogout() {
        sdk.init();
        sdk.login();
        PnMainActivity screen = Robolectric.buildActivity(PnMainActivity.class, started()).setup().get();
        WebView page = ((BaseFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content)).getPnWebview();
        // The middle part is base64url JSON holding uid u42, and the answer below carries UserId
        // u42 with an empty UserName.
        String jwt = "h." + Base64.getUrlEncoder().encodeToString("{\"uid\":\"u42\"}".getBytes()) + ".s";
        ((JsApi) shadowOf(page).getJavascriptInterface("PnSDKNative")).signInSuccess(jwt);
        assertEquals("ActionLoginFinish {\"UserId\":\"u42\",\"UserName\":\"\",\"UserToken\":\"" + jwt + "\"}", last());
        assertTrue(screen.isFinishing());

        sdk.logout();
        assertEquals("ActionLogoutFinish True", last());
        assertEquals("", sdk.mUserId);
    }

    @Test
    public void payAndItsResults() {
        int before = unity().size();
        sdk.pay("{ProductId:'gem1',OrderId:'o1'}");
        idle();
        // Without Price and PublisherServerId, pay sends Unity nothing at all, as the equal counts
        // show.
        assertEquals(before, unity().size());
        // No store here: unpaid.
        sdk.pay("{ProductId:'gem1',OrderId:'o1',Price:99,PublisherServerId:'s1'}");
        assertEquals("ActionPayFinish False", last());
        // setPackage limits the broadcast to this app's receivers; its transaction id turns the
        // answer to True.
        game.sendBroadcast(new Intent("PnSDKPaymentNotification").putExtra("transactionid", "t1").setPackage(game.getPackageName()));
        assertEquals("ActionPayFinish True", last());
        // A page asks for a product: the receiver starts its payment. On a device the receiver is
        // handed the activity it was registered on (Robolectric hands its base context).
        new SDKBroadcastReceiver().onReceive(game, new Intent("PnSDKRequestPaymentNotification").putExtra("productid", "gem2"));
        assertEquals("ActionPayFinish False", last());
    }

    int buyCode;

    /** A Play store on this device: its billing service sells gem1, and answers a buy with buyCode. */
    void playStore() throws Exception {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "Billing";
        // The billing client finds the store by resolving this bind intent, so the resolve entry
        // and the bound component share the package and class "Billing".
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.vending.billing."
                + "InAppBillingService.BIND").setPackage("com.android.vending"), info);
        Class<?> service = Class.forName("com.google.android.gms.internal.play_billing.zzd"); // billing 4.0.0's service interface
        PendingIntent buy = PendingIntent.getActivity(game, 0, new Intent(), 0);
        Object store = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            // Non-Bundle calls return 0, BillingResponseCode.OK. Bundle calls answer with buyCode
            // only when an argument names gem1, and 0 otherwise.
            if (method.getReturnType() != Bundle.class) return 0;
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", Arrays.asList(args).contains("gem1") ? buyCode : 0);
            answer.putStringArrayList("DETAILS_LIST", new ArrayList<>(Collections.singletonList(
                    "{productId:'gem1',type:'inapp',price:'$1.99',price_amount_micros:1990000,price_currency_code:'USD'}")));
            // Every Bundle answer carries the same details and buy intent, so one proxy serves
            // both the product query and the buy call.
            answer.putParcelable("BUY_INTENT", buy);
            return answer;
        });
        Binder binder = new Binder();
        // attachInterface makes queryLocalInterface return the proxy, so the client calls it
        // directly instead of through a remote binder.
        binder.attachInterface((IInterface) store, "com.android.vending.billing.IInAppBillingService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "Billing"), binder);
    }

    @Test
    public void purchaseReachesStoreScreenElseOneAnswer() throws Exception {
        playStore();
        // With activity checks on, starting an activity the manifest does not resolve throws, so
        // reaching ProxyBillingActivity also shows it is declared.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        sdk.pay("{ProductId:'gem1',OrderId:'o1',Price:99,PublisherServerId:'s1'}");
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(ProxyBillingActivity.class.getName(), started().getComponent().getClassName());

        // Refused to start (already owned): one answer.
        buyCode = BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
        ShadowLog.clear();
        sdk.pay("{ProductId:'gem1',OrderId:'o2',Price:99,PublisherServerId:'s1'}");
        waitFor(() -> unity().contains("UnitySendMessage SDKHandler ActionPayFinish False"));
        idle();
        assertEquals(Collections.singletonList("UnitySendMessage SDKHandler ActionPayFinish False"), unity());
    }

    @Test
    public void eachEventKey() {
        // This key is answered directly in the return value, not through Unity.
        assertEquals("True", sdk.onEvent("EventKeyHasCustomerService", ""));
        sdk.onEvent(SDK.eventKey_SetLanguage, "fr");
        // The stored language then shows up as lang=fr in the customer-service URL below.
        assertEquals("fr", PnSP.get(PnSP.KEY_LANG_ID, ""));
        sdk.onEvent(SDK.eventKey_ServerIdChange, "s9");
        assertEquals("s9", SDK.CurrentServerId);
        sdk.onEvent("EventKeyEnterCustomerService", "{}");
        // The URL carries srvid=1 even after the server id change to s9.
        assertTrue(started().getStringExtra("openUrl").contains("bugReport?appid=YOUR_APP_ID&lang=fr&srvid=1&nickname=%E6"));
        sdk.onEvent("EventKeyOpenUserCenter", "{serverId:2,roleName:'r',version:'v'}");
        // The JSON fields fill srvid, nickname and version in that order, with an empty extra
        // last.
        assertTrue(started().getStringExtra("openUrl").endsWith("&srvid=2&nickname=r&version=v&extra="));
        sdk.onEvent(SDK.eventKey_StoreReview, "");
        assertEquals("storereview", started().getStringExtra("type"));
        // No store here: nothing to tell Unity.
        int before = unity().size();
        // Product ids are separated by '|'.
        sdk.onEvent(SDK.eventKey_SendGetProductsInfo, "gem1|gem2");
        idle();
        assertEquals(before, unity().size());
    }

    @Test
    public void pushTopicsKeptAnswersToCallback() {
        CommonSDK common = BaseGameActivity.getCommonSDK();
        common.subscribe("news", "OnSub");
        common.subscribe("sale", "OnSub");
        common.unsubscribe("news", "OnUnsub");
        // After subscribing to two topics and dropping one, only "sale" remains.
        assertEquals("sale", common.getAllTopic());
        // No push service here: no, and no registration id.
        assertEquals("OnUnsub False", last());
        assertEquals("", common.getRegId());
    }

    @Test
    public void shareToFacebookTellsUnity() throws Exception {
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        // Installing a package under this name makes the share target present on the device.
        shadowOf(game.getPackageManager()).installPackage(fb);
        File png = new File(game.getCacheDir(), "shot.png");
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        // Index 0 selects the target; answered then supplies its result.
        BaseGameActivity.getMobShareSDK().sharePhoto(0, png.getPath());
        assertEquals("ActionMobShare success", answered());
        BaseGameActivity.getMobShareSDK().shareText(0, "hi");
        assertEquals("ActionMobShare success", answered());
    }

    String answered() {
        ShadowLog.clear();
        // Returns RESULT_OK to whatever the share started for a result, as if the share screen
        // came back; the log is cleared first so last reads only this answer.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        return last();
    }
}
