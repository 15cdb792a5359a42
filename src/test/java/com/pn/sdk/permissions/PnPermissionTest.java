/*
 * Drives PnSDK.requestPermission on an AppCompatActivity by clicking the SDK's dialog buttons and
 * playing the system permission screen, which means feeding a result back to the activity with the
 * grant state and rationale flag set first. Each listener call is kept as text in outcomes, so the
 * tests can check both what was passed and how many times it was called. The cases cover an
 * explanation before asking and then one system request per permission, a retry dialog when
 * Android would ask again, a settings dialog when it would not, the close button, and the
 * landscape layout.
 */
package com.pn.sdk.permissions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pn.sdk.PnSDK;
import com.pn.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PnPermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    private Activity activity;
    /**
     * One entry per listener call, as "allGranted refused", e.g. "true []" when nothing was
     * refused.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void request(String... permissions) {
        PnSDK.requestPermission(activity, (allGranted, refused) -> outcomes.add(allGranted + " " + refused), permissions);
    }

    /** The dialog now showing, or null. */
    private Dialog dialog() {
        // The latest dialog is returned even after it is dismissed, so only a showing one counts.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private String click(int id) {
        Dialog d = dialog();
        // The title is read before the click, because the click may dismiss or replace the dialog.
        String title = ((TextView) d.findViewById(R.id.tv_dialog_permission_title)).getText().toString();
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    /** Plays the system's permission screen: the user grants or refuses; askAgain tells if Android would ask again. */
    private void answer(String permission, boolean grant, boolean askAgain) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Each system request is an activity started for result with the framework's
        // permission-request action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.intent.getAction());
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // True means the permission was refused but Android would still show its prompt again;
        // false means it was refused for good.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, askAgain);
        // The names and results extras are the ones the framework puts in a permission result, so
        // the activity handles it like a real answer.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allGranted_explainsOnceAsksEachAndTellsListener() {
        request(CAMERA, STORAGE);
        // The explanation is shown once for both permissions, then each one is asked in turn with
        // no dialog between them; the listener is called once, with true and nothing refused.
        assertEquals("Permission needed", click(R.id.tv_dialog_permission_next));
        answer(CAMERA, true, false);
        assertNull(dialog());
        answer(STORAGE, true, false);
        assertNull(dialog());
        assertEquals("[true []]", outcomes.toString());
    }

    @Test
    public void refusedOnce_deniedDialogRetries() {
        request(CAMERA);
        click(R.id.tv_dialog_permission_next);
        // A refusal Android would ask again about brings up the camera-specific denied dialog; the
        // listener waits until there is a final outcome.
        answer(CAMERA, false, true);
        assertEquals("Without camera the game can't go on. Please allow it.",
                ((TextView) dialog().findViewById(R.id.tv_dialog_permission_description)).getText().toString());
        assertEquals("camera", click(R.id.tv_dialog_permission_next));
        assertTrue(outcomes.isEmpty());
        answer(CAMERA, true, false);
        assertEquals("[true []]", outcomes.toString());
    }

    @Test
    public void refusedForGood_settingsOpenedAndOnActivityResultResumes() {
        request(CAMERA);
        click(R.id.tv_dialog_permission_next);
        // Refused for good: the dialog's button changes to opening settings.
        answer(CAMERA, false, false);
        assertEquals("Open settings", ((TextView) dialog().findViewById(R.id.tv_dialog_permission_next)).getText().toString());
        click(R.id.tv_dialog_permission_next);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Settings opens on this app's own details page, started for result.
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());

        // Back without allowing it: the settings dialog again.
        PnSDK.onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        click(R.id.tv_dialog_permission_next);
        settings = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Both times the result code is RESULT_CANCELED, so resuming depends on whether the
        // permission is now held, not on the code: first the settings dialog again, then success
        // once granted.
        PnSDK.onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("[true []]", outcomes.toString());
    }

    @Test
    public void closeEndsRequestWithRefused() {
        // STORAGE is already held, so only CAMERA can be refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        request(STORAGE, CAMERA);
        click(R.id.tv_dialog_permission_close);
        assertNull(dialog());
        // Closing asks the system nothing and ends the request at once, with the unheld permission
        // in the refused list.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("[false [" + CAMERA + "]]", outcomes.toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeActivityGetsLandscapeLayout() {
        request(CAMERA);
        // The landscape configuration puts the dialog's buttons in a horizontal row.
        LinearLayout row = (LinearLayout) dialog().findViewById(R.id.tv_dialog_permission_close).getParent();
        assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
    }
}
