/*
 * Checks the native platform's device queries, photo saving and sharing, and permission
 * bookkeeping on a game activity that is launched before each test with storage permission
 * granted. Device values are set through Robolectric shadows of the telephony, activity and
 * app-ops services and of Build, then read back from the platform. Messages sent to Unity are
 * found in the "Unity" log tag.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NativePlatformTest {
    BaseGameActivity activity;
    NativePlatform np;

    @Before
    public void launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(BaseGameActivity.class).setup().get();
        np = BaseGameActivity.getNativePlatform();
        np.mUUID = null; // the plug-in outlives each test's storage
    }

    static boolean unityGot(String methodAndMessage) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Compares the whole logged text, so a message with extra words does not count.
            if (item.msg.equals("UnitySendMessage SDKHandler " + methodAndMessage)) return true;
        }
        return false;
    }

    @Test
    public void deviceInfoFromTheDevice() {
        // An RSSI of -75 is expected to read back as 19, and the change is expected in Unity's log
        // once the main looper has idled.
        phone().setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthGsmBuilder.newBuilder().setRssi(-75).build())).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19, np.getSingalStrength());
        assertTrue(unityGot("ActionSingalStrenthChanged 19"));

        np.setBrightness(0.25f);
        assertEquals(0.25f, np.getBrightness(), 0);

        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 4 << 30 bytes is 4294967296; getTotalMemory is expected to return 4096, so it reports
        // megabytes.
        mem.totalMem = 4L << 30;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(mem);
        assertEquals(4096, np.getTotalMemory());

        Locale.setDefault(new Locale("pt", "br")); // Robolectric restores it
        assertEquals("BR", np.getCountryCode());

        assertEquals(np.getUUID(), new NativePlatform().getUUID()); // kept in storage for the next run

        // The default Robolectric build is not taken for an emulator, but a fingerprint starting
        // "generic" is.
        assertFalse(np.isEmulator());
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11");
        assertTrue(np.isEmulator());
    }

    ShadowTelephonyManager phone() {
        return shadowOf(activity.getSystemService(TelephonyManager.class));
    }

    @Test
    public void emulatorSigns() {
        phone().setNetworkOperatorName("Android");
        // Each sign on its own is enough: first an operator name of "Android", then, with the name
        // cleared, ro.kernel.qemu set to "1".
        assertTrue(np.isEmulator());
        phone().setNetworkOperatorName("");
        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        assertTrue(np.isEmulator());
    }

    @Test
    public void photoSavedToGalleryThenShared() throws Exception {
        File src = Files.write(new File(activity.getCacheDir(), "s.png").toPath(), new byte[]{1, 2, 3}).toFile();
        assertTrue(np.savePhoto2Gallery(src.getPath(), "shot.png"));
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/LightOfThel/shot.png");
        assertEquals(saved.getPath(), np.getSavePhotoPath());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
        // The source is moved rather than copied: its bytes sit at the gallery path and the source
        // file is gone.
        assertFalse(src.exists());
        // The first broadcast carries the saved file's file URI.
        assertEquals(Uri.fromFile(saved), shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getData());

        np.sharePhoto(np.getSavePhotoPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share sends a content URI under the app's file provider authority, not the file path
        // itself.
        assertEquals("content://com.zenvorio.gamety.fileProvider/external/DCIM/LightOfThel/shot.png",
                "" + send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void permissionRequestedThenRefused() {
        String cam = Manifest.permission.CAMERA, read = Manifest.permission.READ_EXTERNAL_STORAGE;
        assertFalse(np.isRejectPermanently(cam));
        np.requestPermission(cam + ";" + read);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The semicolon-separated string becomes one request, in order, with code 144; the same
        // code is then passed back with both refused.
        assertEquals(144, asked.requestCode);
        assertArrayEquals(new String[]{cam, read}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(144, asked.requestedPermissions, new int[]{-1, -1}); // refused

        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.setShouldShowRequestPermissionRationale(cam, true);
        assertFalse(np.isRejectPermanently(cam)); // refused once: may be asked again
        pm.setShouldShowRequestPermissionRationale(cam, false);
        assertFalse(np.hasPermission(cam));
        assertTrue(np.isRejectPermanently(cam));  // "don't ask again"
        np.goIntentSetting();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        shadowOf(activity.getApplication()).grantPermissions(cam);
        assertTrue(np.hasPermission(cam));
        // Once granted, the permission is no longer rejected permanently, even with no rationale.
        assertFalse(np.isRejectPermanently(cam));
    }

    @Test
    public void rejectedPermanentlyRules() {
        String sms = Manifest.permission.READ_SMS;
        np.setPermissionRequested(sms); // asked before, not granted, no rationale
        assertTrue(np.isRejectPermanently(sms));
        // on XiaoMi the answer is the app-ops mode
        ShadowBuild.setManufacturer("Xiaomi");
        assertFalse(np.isRejectPermanently(sms));
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_READ_SMS, android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertTrue(np.isRejectPermanently(sms));
        // a permission with no app-ops name: as on other phones
        np.setPermissionRequested(Manifest.permission.CAMERA);
        assertTrue(np.isRejectPermanently(Manifest.permission.CAMERA));
    }
}
