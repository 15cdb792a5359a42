package com.zenvorio.gamety;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown by BaseGameActivity while a permission the game can't run without
 * (Defines.App_ForcePermissions) is missing. It asks for them; once all are granted it starts the
 * game's launcher activity again and closes. Refused for good, it offers this app's settings
 * screen and checks again when the user comes back from there.
 */
public class PermissionsRequestActivity extends Activity {
    // Apart from NativePlatform's 144 and Defines' 41111 / 41112.
    static final int REQUEST_CODE_PERMISSIONS = 4101;
    static final int REQUEST_CODE_SETTINGS = 4102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("PermissionsRequestActivity onCreate");
        requestForcePermissions();
    }

    void requestForcePermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : Defines.App_ForcePermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                Utils.setIsFirstRequestPerm(this, permission, false);
            }
        }
        if (missing.isEmpty()) {
            startGame();
            return;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        if (!Utils.getAppIsNeedRequestPermissions(this)) {
            startGame();
            return;
        }
        // Refused with no rationale to show means "don't ask again": only the settings screen can
        // grant it now.
        boolean refusedForGood = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                refusedForGood = true;
            }
        }
        if (refusedForGood) {
            showSettingsDialog();
        } else {
            showAskAgainDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen answers nothing: what counts is whether the permissions are granted now.
        if (requestCode == REQUEST_CODE_SETTINGS) {
            if (Utils.getAppIsNeedRequestPermissions(this)) {
                showSettingsDialog();
            } else {
                startGame();
            }
        }
    }

    void showAskAgainDialog() {
        new AlertDialog.Builder(this)
                .setMessage("The game can't run without the permissions it asks for.")
                .setCancelable(false)
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestForcePermissions();
                    }
                })
                .setNegativeButton("Quit", quit())
                .show();
    }

    void showSettingsDialog() {
        new AlertDialog.Builder(this)
                .setMessage("The game can't run without the permissions it asks for. Please allow them in the app's settings.")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                    }
                })
                .setNegativeButton("Quit", quit())
                .show();
    }

    DialogInterface.OnClickListener quit() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
    }

    /**
     * The launcher activity in a task of its own, so it is the task's root and does not take
     * itself for a second copy (BaseGameActivity.onCreate).
     */
    void startGame() {
        Utils.log("PermissionsRequestActivity startGame");
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
