/*
 * Tests sharing to Facebook, Instagram and Twitter, and event tracking. Apps are "installed"
 * through the shadow package manager, and each image goes out as a FileProvider content Uri that
 * is read back and decoded. IFeedListener messages are collected in errors, where an empty string
 * means success. setUp resets the SDK statics and FileProvider's cache, so no test sees the state
 * left by another.
 */
package com.pn.sdk.thirdHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.pn.sdk.PnSDK;
import com.pn.sdk.application.PnApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareAndTrackTest {
    private Activity activity;
    private ShadowActivity shadow;
    private final List<String> errors = new ArrayList<>();
    /**
     * Every message the SDK reports is appended; the Facebook image test shows success arrives as
     * "".
     */
    private final IFeedListener listener = errors::add;
    /**
     * A 3 by 2 image, so assertImage can recognise it by its width of 3 after the round trip.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        shadow = shadowOf(activity);
        // These statics outlive each test; resetting them, with the cached config, lets each test
        // start as if the SDK were new.
        reset(PnSDK.class, "lastClick", 0L);
        reset(DataHelper.class, "started", false);
        PnApplication.configJSONObject = null;
        // FileProvider keeps each authority's roots, and every test has its own cache dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void reset(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // A null target sets the static field.
        f.set(null, value);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registering the package makes the target app look installed to the SDK.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void assertImage(Intent intent, String pkg) throws Exception {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(pkg, intent.getPackage());
        // The image travels as a stream Uri under the game's FileProvider authority; decoding it
        // through the content resolver proves the file was written and can be read.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zenvorio.gamety.fileProvider", uri.getAuthority());
        Bitmap shared = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        assertEquals(3, shared.getWidth());
    }

    @Test
    public void facebookImageGoesToFacebookAndItsOkReachesTheListener() throws Exception {
        install("com.facebook.katana");
        PnSDK.facebookFeedWithImage(activity, bitmap, listener);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertImage(started.intent, "com.facebook.katana");
        assertTrue(errors.isEmpty());
        // A result with another request code is ignored; only the share's own code reaches the
        // listener, with "" for RESULT_OK.
        PnSDK.onActivityResult(started.requestCode + 1, Activity.RESULT_OK, null);
        assertTrue(errors.isEmpty());
        PnSDK.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, errors.size());
        assertEquals("", errors.get(0));
    }

    @Test
    public void facebookLinkGoesAsTextAndACancelIsAnError() {
        install("com.facebook.katana");
        PnSDK.facebookFeedWithMessage(activity, "Come play", "http://share.example/x", listener);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals("com.facebook.katana", started.intent.getPackage());
        // Message and link are joined with one space into the shared text.
        assertEquals("Come play http://share.example/x", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        // A cancelled share is reported as a non-empty error.
        PnSDK.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(1, errors.size());
        assertFalse(errors.get(0).isEmpty());
    }

    @Test
    public void missingAppOrImageIsAnErrorAndStartsNothing() throws Exception {
        // With nothing installed, both Facebook calls report an error. The Instagram and Twitter
        // calls take no listener, so they report nothing.
        PnSDK.facebookFeedWithImage(activity, bitmap, listener);
        PnSDK.facebookFeedWithMessage(activity, "m", "http://share.example/x", listener);
        PnSDK.instagramFeedWithImage(activity, bitmap);
        PnSDK.twitterFeedWithImage(activity, "m", new URL("http://share.example/x"), bitmap);
        install("com.facebook.katana");
        PnSDK.facebookFeedWithImage(activity, null, listener);
        // Two missing-app errors plus one for the null image; no call started an activity.
        assertEquals(3, errors.size());
        for (String error : errors) {
            assertFalse(error.isEmpty());
        }
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void instagramDropsTheSecondOfTwoQuickCalls() throws Exception {
        install("com.instagram.android");
        PnSDK.instagramFeedWithImage(activity, bitmap);
        // The second call, made straight after the first, starts nothing.
        PnSDK.instagramFeedWithImage(activity, bitmap);
        assertImage(shadow.getNextStartedActivity(), "com.instagram.android");
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void twitterGetsTheMessageLinkAndImage() throws Exception {
        install("com.twitter.android");
        PnSDK.twitterFeedWithImage(activity, "Beat me", new URL("http://share.example/x"), bitmap);
        Intent intent = shadow.getNextStartedActivity();
        assertImage(intent, "com.twitter.android");
        assertEquals("Beat me http://share.example/x", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void evtTrackSetsUpTheServiceWithTheConfigKeyOnceAndLogsEachEvent() {
        PnSDK.evtTrack(activity, "level_up");
        PnSDK.evtTrack(activity, "tutorial_done");
        List<String> got = new ArrayList<>();
        // The tracking service logs under this tag: it is set up once with the config's dev key
        // and started once, then each event is logged with null values.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
            got.add(item.msg);
        }
        assertEquals("[init YOUR_AF_DEV_KEY, start, logEvent level_up null, logEvent tutorial_done null]",
                got.toString());
    }
}
