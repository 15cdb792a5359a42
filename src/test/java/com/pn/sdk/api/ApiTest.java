/*
 * Robolectric tests that drive the SDK's public calls from a bare Activity standing in for the
 * game, then build the PnMainActivity that the call started, find its page fragment and WebView,
 * and play the web page by calling the object registered under "PnSDKNative" directly. Before each
 * test, setUp replaces PnSP's stored preferences and starts the SDK with a fixed app id, key,
 * channel and language, so every page URL carries appid=app+1&lang=en. Results are read from the
 * WebView's last loaded URL, broadcasts sent by the application object, PnSP values and
 * PnSDK.getAccountInfo. An SDK call must come before openStarted, which consumes the intent that
 * call started.
 */
package com.pn.sdk.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.pn.sdk.PnSDK;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.fragment.PnStorereviewFragment;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.utils.PnSPTest;
import com.pn.sdk.wrappWebview.JsApi;
import com.pn.sdk.wrappWebview.PnWebView;
import com.zenvorio.gamety.GameApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * Same text that PnSPTest reads as the config's web_host, so every page URL asserted below
     * starts with it.
     */
    private static final String HOST = "http://localhost:8080/";
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Must run before startWithAppID, so the four values land in this test's preferences
        // rather than in the static instance left by an earlier test.
        PnSPTest.freshPnSP();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The space in "app 1" is what later shows as app+1 in each form-encoded page URL.
        PnSDK.startWithAppID(game, "app 1", "key1", "ch1", "en");
    }

    /**
     * Builds a three-part token: a fixed first part, the payload base64url-encoded without
     * padding, and a fixed last part; only the middle changes. For example, the payload [1]
     * encodes to WzFd.
     */
    static String jwt(String payload) {
        return "eyJhbGciOiJIUzI1NiJ9." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }

    /**
     * Takes the next intent the game started, which removes it from the shadow's queue, and runs
     * PnMainActivity through create, start and resume with it.
     */
    private PnMainActivity openStarted() {
        return Robolectric.buildActivity(PnMainActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static BaseFragment page(PnMainActivity screen) {
        // The page fragment is placed in android.R.id.content; any other fragment type there makes
        // the cast throw.
        return (BaseFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static JsApi bridge(WebView web) {
        // The page's JavaScript calls this object, so calling its methods here acts as the page
        // would.
        return (JsApi) shadowOf(web).getJavascriptInterface("PnSDKNative");
    }

    /** What the page is told once it has loaded. */
    private static String entryCall(WebView web) {
        // Simulates the load finishing, then runs the main looper so posted work executes; the SDK
        // answers by loading a javascript: URL, which then becomes the last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    private Intent lastBroadcast(String action) {
        // Broadcasts go out through the main looper, so it is drained before the sent list is
        // read; with no broadcast at all, get(-1) throws.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(PnApplication.mPnApplication).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(action, last.getAction());
        // Each SDK broadcast must be limited to the game's own package.
        assertEquals(game.getPackageName(), last.getPackage());
        return last;
    }

    @Test
    public void startStoresSetUp() {
        // The application Robolectric runs is the game's GameApplication, which the SDK reaches
        // through the PnApplication.mPnApplication static.
        assertTrue(PnApplication.mPnApplication instanceof GameApplication);
        assertEquals("app 1", PnSP.get(PnSP.KEY_APPID, ""));
        assertEquals("key1", PnSP.get(PnSP.KEY_APPKEY, ""));
        assertEquals("ch1", PnSP.get(PnSP.KEY_CHNNEL, ""));
        assertEquals("en", PnSP.get(PnSP.KEY_LANG_ID, ""));
    }

    /** Keeps what the process-wide WebView debugging switch was last set to. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Null means the switch was never set, which a boolean could not tell apart from false.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            // Replaces the real static method for every WebView in a test that uses this shadow.
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void signInPageHandsTokenToGame() {
        // The static outlives earlier tests, so it is cleared before anything here can set it.
        DebuggingShadow.debugging = null;
        PnSDK.signIn(game);
        PnMainActivity screen = openStarted();
        WebView web = page(screen).getPnWebview();
        assertEquals(HOST + "signIn?appid=app+1&lang=en", shadowOf(web).getLastLoadedUrl());
        // Null means building the page's PnWebView never touched the switch, because the app is
        // not flagged debuggable.
        assertNull("a release build leaves the pages closed to inspection", DebuggingShadow.debugging);

        String token = jwt("{\"uid\":\"u42\",\"age\":19,\"idmd5\":\"md\"}");
        // The status is sent before the token and is kept; it comes back under "aa-status", making
        // five entries: jwt, uid, age, idmd5 and aa-status.
        bridge(web).antiAddictionStatus("Match");
        bridge(web).signInSuccess(token);
        // A good token broadcasts the passport action and closes the screen.
        lastBroadcast(PnSDK.ACTION_SDK_PASSPORT);
        assertTrue(screen.isFinishing());
        Map<String, Object> info = PnSDK.getAccountInfo();
        assertEquals(5, info.size());
        assertEquals(token, info.get("jwt"));
        assertEquals("u42", info.get("uid"));
        assertEquals(Integer.valueOf(19), info.get("age"));
        assertEquals("md", info.get("idmd5"));
        assertEquals("Match", info.get("aa-status"));
        // The uid is also written to PnSP under its own key.
        assertEquals("u42", PnSP.get(PnSP.KEY_UID, ""));

        // Once the debuggable flag is set, a newly built PnWebView turns the switch on, so the
        // switch follows the flag at construction time.
        game.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        new PnWebView(game);
        assertTrue(DebuggingShadow.debugging);
    }

    @Test
    public void unreadableTokensGiveNoAccount() {
        // Fresh preferences hold no token yet, so there is no account.
        assertNull(PnSDK.getAccountInfo());
        // Cases: no dots at all, a middle part that is not base64url, a payload that is a JSON
        // array, and an object with no uid; each one stored as the token gives no account.
        for (String bad : new String[]{"nodots", "a.*%.c", jwt("[1]"), jwt("{\"age\":3}")}) {
            PnSP.put(PnSP.KEY_JWT, bad);
            assertNull(bad, PnSDK.getAccountInfo());
        }
        // The bridge keeps no unreadable token, and the game still hears the (failed) sign-in.
        PnSDK.signIn(game);
        bridge(page(openStarted()).getPnWebview()).signInSuccess("junk");
        lastBroadcast(PnSDK.ACTION_SDK_PASSPORT);
        assertFalse(Api.isSigned());
    }

    @Test
    public void signOutDropsAccount() {
        // A payload holding only a uid is enough for account info.
        PnSP.put(PnSP.KEY_JWT, jwt("{\"uid\":\"u1\"}"));
        assertNotNull(PnSDK.getAccountInfo());
        PnSDK.signOut(game);
        lastBroadcast(PnSDK.ACTION_SDK_PASSPORT);
        assertNull(PnSDK.getAccountInfo());
        assertFalse(Api.isSigned());
    }

    @Test
    public void pagesOpenWithTheirArguments() {
        // The extra map is written as JSON, {"k":"v"}, and then form-encoded like srvid "s 1"
        // (s+1) and nickname "Nick&Co" (Nick%26Co).
        PnSDK.userCenter(game, "s 1", "Nick&Co", "1.2", Collections.singletonMap("k", "v"));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals("openUrl", started.getStringExtra("type"));
        assertEquals(HOST + "userCenter?appid=app+1&lang=en&srvid=s+1&nickname=Nick%26Co&version=1.2"
                + "&extra=%7B%22k%22%3A%22v%22%7D", started.getStringExtra("openUrl"));

        // A null extra map gives an empty extra= parameter rather than dropping it.
        PnSDK.bugReport(game, "2", "n", "v", null);
        assertEquals(HOST + "bugReport?appid=app+1&lang=en&srvid=2&nickname=n&version=v&extra=",
                shadowOf(page(openStarted()).getPnWebview()).getLastLoadedUrl());
    }

    @Test
    public void waitPageCallsEntryAfterEachLoad() {
        // Unlike the named pages, this URL is loaded exactly as given, with no appid or lang
        // added.
        PnSDK.showWebContent(game, HOST + "news");
        Intent started = shadowOf(game).getNextStartedActivity();
        // The msg and seconds extras reach PnSDKEntry as two quoted strings: the apostrophe is
        // escaped with a backslash and 5 becomes '5'.
        started.putExtra("msg", "it's").putExtra("seconds", 5);
        PnMainActivity screen = Robolectric.buildActivity(PnMainActivity.class, started).setup().get();
        WebView web = page(screen).getPnWebview();
        assertEquals(HOST + "news", shadowOf(web).getLastLoadedUrl());
        assertEquals("javascript:PnSDKEntry('it\\'s','5')", entryCall(web));

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storeReviewPageClosesAndAsksForPayment() {
        PnSDK.storeReview(game);
        PnMainActivity screen = openStarted();
        BaseFragment page = page(screen);
        assertTrue(page instanceof PnStorereviewFragment);
        assertEquals(HOST + "storeReview?appid=app+1&lang=en", shadowOf(page.getPnWebview()).getLastLoadedUrl());
        // Without msg or seconds extras, the entry call gets '' and '0'.
        assertEquals("javascript:PnSDKEntry('','0')", entryCall(page.getPnWebview()));

        bridge(page.getPnWebview()).requestPayment("gem1");
        // The payment request is broadcast with the product id while the review screen stays open.
        assertEquals("gem1", lastBroadcast(PnSDK.ACTION_REQUEST_PAYMENT).getStringExtra("productid"));
        assertFalse(screen.isFinishing());
        bridge(page.getPnWebview()).close();
        // close() only finishes the screen once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
