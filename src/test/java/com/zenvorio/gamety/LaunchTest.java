/*
 * Drives the game activity from the launcher intent through permission handling, the splash views,
 * a native-library update and the activity lifecycle. It checks what reaches Unity through the
 * messages logged under the "Unity" tag. The static helpers launcher, launch, unity, idle and
 * waitFor are shared with LaunchExample and PluginsTest. serve starts a loopback server and writes
 * the update setting to preferences before launch. waitFor alternates real sleeps with advancing
 * the main looper's clock, so work on other threads and timed main-looper tasks both get to run.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** G1 launch and G2 lifecycle, from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The first forced permission is the one each test grants or refuses to decide whether the
     * game starts.
     */
    static final String PERM = Defines.App_ForcePermissions[0];
    final Application app = RuntimeEnvironment.getApplication();
    HttpServer server;

    @After
    public void stopServer() {
        // Only serve assigns server, so tests that never call it leave it null.
        if (server != null) server.stop(0);
    }

    static List<String> unity() {
        // Returns every Unity message logged since the test began, or since the last
        // ShadowLog.clear.
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static Intent launcher() {
        // Resolves the launcher activity from the manifest, as a tap on the app icon would.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zenvorio.gamety");
    }

    static BaseGameActivity launch(Intent intent) {
        return Robolectric.buildActivity(BaseGameActivity.class, intent).setup().get();
    }

    static void idle() {
        // Runs the tasks already due on the main looper, such as posted view changes, without
        // advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutPermissionAsksThenComesBack() {
        assertNotNull(LaunchExample.newUser().mUnityPlayer);

        // Refused for good: the settings screen is offered; back from it granted, the game starts.
        shadowOf(app).denyPermissions(PERM);
        // With the permission denied, the game finishes at once and starts the request screen.
        BaseGameActivity game = launch(launcher());
        assertTrue(game.isFinishing());
        Intent ask = shadowOf(game).getNextStartedActivity();
        PermissionsRequestActivity req = Robolectric.buildActivity(PermissionsRequestActivity.class, ask).setup().get();
        // Consumes what the request screen started for a result on setup, so the later read
        // returns the settings intent.
        shadowOf(req).getNextStartedActivityForResult();
        // -1 is PERMISSION_DENIED; on the next line -1 is DialogInterface.BUTTON_POSITIVE, the
        // button that opens the settings screen.
        req.onRequestPermissionsResult(PermissionsRequestActivity.REQUEST_CODE_PERMISSIONS, new String[]{PERM}, new int[]{-1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idle();
        Intent settings = shadowOf(req).getNextStartedActivityForResult().intent;
        assertEquals("package:com.zenvorio.gamety", settings.getDataString());
        shadowOf(app).grantPermissions(PERM);
        // The settings screen returns RESULT_CANCELED, yet a game start follows because the
        // permission is now held.
        shadowOf(req).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNotNull(launch(shadowOf(req).getNextStartedActivity()).mUnityPlayer);
    }

    @Test
    public void receiverRegistersBelowApi33() throws Exception {
        // Installed, the app holds each signature permission that it both declares and asks for.
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // pi.permissions lists what the app declares; only the entries that are also in
        // requestedPermissions are granted.
        for (PermissionInfo p : pi.permissions) {
            if (Arrays.asList(pi.requestedPermissions).contains(p.name)) shadowOf(app).grantPermissions(p.name);
        }
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        shadowOf(app).grantPermissions(PERM);
        assertNotNull(launch(launcher()).mUnityPlayer);
    }

    @Test
    public void splashCoversPlayerUntilHidden() {
        shadowOf(app).grantPermissions(PERM);
        BaseGameActivity game = launch(launcher());
        ViewGroup content = game.findViewById(android.R.id.content);
        // Child order is drawing order: the player at index 0 lies beneath the cover splash at 1
        // and the logo at 2.
        assertSame(game.mUnityPlayer, content.getChildAt(0));
        assertSame(game.mCoverSplashView, content.getChildAt(1));
        assertSame(game.mLogoSplashView, content.getChildAt(2));
        for (PluginBase p : PluginManager.getInstance().mPlugins) {
            // A NativePlatform's activity is read through its own mActivity field, which the cast
            // is needed to reach.
            assertSame(game, p instanceof NativePlatform ? ((NativePlatform) p).mActivity : p.mActivity);
        }

        game.hideCoverSplash();
        idle();
        // After hiding and idling only the player is left, so both splash views are removed, not
        // just the cover.
        assertEquals(1, content.getChildCount());
    }

    /** libgame.so for this CPU on the loopback, listed in the setting. */
    File serve(String body, String md5) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The path joins the setting's url "/p/" with the ABI key "armeabi-v7a" and the file name,
        // giving /p/armeabi-v7a/libgame.so.
        server.createContext("/p/armeabi-v7a/libgame.so", ex -> {
            ex.sendResponseHeaders(200, body.length());
            ex.getResponseBody().write(body.getBytes());
            ex.close();
        });
        server.start();
        // Written before launch so the first create sees a pending update. For "so v2" the size
        // field is 5.
        Utils.getPreferences(app).edit().putString(AppSoDllUpdate.PrefKey_Config, "{url:'http://127.0.0.1:"
                + server.getAddress().getPort() + "/p/','armeabi-v7a':[{name:'libgame.so',size:"
                + body.length() + ",md5:'" + md5 + "'}]}").commit();
        shadowOf(app).grantPermissions(PERM);
        return new File(app.getFilesDir(), "AppSoDll/armeabi-v7a/libgame.so");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Each step advances the clock by POLL_MILLIS so timed posts fire; 200 steps cap the
            // wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppSoDllUpdate.POLL_MILLIS));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void updateFetchesFilesThenRestarts() throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update("so v2".getBytes());
        File so = serve("so v2", Utils.getMD5Str(md5));
        BaseGameActivity game = launch(launcher());
        // With an update pending, no player is created; the activity fetches first.
        assertNull(game.mUnityPlayer);
        waitFor(game::isFinishing);
        assertEquals(100, game.mProgressBar.getProgress());
        // 5 is the length of "so v2", so the whole body landed.
        assertEquals(5, so.length());
        // After fetching, the game finishes and starts itself again, and that relaunch creates the
        // player.
        Intent again = shadowOf(game).getNextStartedActivity();
        assertNotNull(launch(again).mUnityPlayer);

        // Another app version drops the fetched files and their setting.
        SharedPreferences prefs = Utils.getPreferences(app);
        // Version code 1 is stored by the first run; storing 7 makes the next launch see a
        // different version.
        assertEquals(1, prefs.getInt(Defines.PrefKey_VersionCode, 0));
        prefs.edit().putInt(Defines.PrefKey_VersionCode, 7).commit();
        assertNotNull(launch(again).mUnityPlayer);
        assertFalse(so.exists());
        assertFalse(prefs.contains(AppSoDllUpdate.PrefKey_Config));
    }

    @Test
    public void badMd5ShowsErrorAndDetailAfter20Clicks() throws Exception {
        // "0123" has 4 characters, so it can never equal a 32-digit MD5 hex string and the check
        // must fail.
        File so = serve("so v2", "0123");
        BaseGameActivity game = launch(launcher());
        waitFor(() -> game.mErrorTextView != null);
        assertFalse(so.exists());
        // Nineteen clicks leave the detail hidden and the twentieth shows it, pinning the
        // threshold at exactly 20.
        for (int i = 1; i < 20; i++) game.mErrorTextView.performClick();
        assertFalse(game.mDetailErrorTextView.isShown());
        game.mErrorTextView.performClick();
        assertTrue(game.mDetailErrorTextView.isShown());
        assertTrue(game.mDetailErrorTextView.getText().toString().contains("md5 error"));
    }

    @Test
    public void lifecycleAndInputReachPlayerAndPlugins() {
        shadowOf(app).grantPermissions(PERM);
        ActivityController<BaseGameActivity> c = Robolectric.buildActivity(BaseGameActivity.class, launcher()).setup();
        BaseGameActivity game = c.get();
        // init and login run before the log is cleared, so only later messages are compared.
        BaseGameActivity.getSDK().init();
        BaseGameActivity.getSDK().login();
        ShadowLog.clear();
        // Back from the sign-in screen not signed in: a failed login.
        c.pause().resume();
        // KEYCODE_A is 29, hence "injectEvent key 29"; MotionEvent.ACTION_DOWN is 0, hence
        // "injectEvent motion 0".
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        c.pause().stop().destroy();
        // The plug-ins heard it: the SDK's receiver is gone.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver instanceof SDKBroadcastReceiver));
        List<String> said = unity();
        // Only the first five messages and the last are pinned, so other messages may fall between
        // them.
        assertEquals(Arrays.asList("pause", "resume", "UnitySendMessage SDKHandler ActionLoginFinish False",
                "injectEvent key 29", "injectEvent motion 0"), said.subList(0, 5));
        assertEquals("quit", said.get(said.size() - 1));
    }
}
