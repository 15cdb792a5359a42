package com.pn.sdk.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pn.sdk.utils.PnLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one runtime permission request, a permission at a time: the before-request step, the
 * system request, then for a refusal the been-denied step (ask again) or, when Android will not
 * ask again, the go-setting step (the app's settings screen). The listener is told once.
 */
public class RuntimePermissionsRequester {
    private static final String TAG = "PnSDK RuntimePermissionsRequester";

    private final Activity mActivity;
    private final int mRequestCode;
    private final String[] mPermissions;
    private final RequestInterceptor<String> mBeforeRequest;
    private final RequestInterceptor<String> mBeenDenied;
    private final RequestInterceptor<String> mGoSetting;
    private final IRequestPermissionsListener mListener;

    /** Index in mPermissions of the permission being asked. */
    private int mIndex;
    /** Set while this app's settings screen is open for the current permission. */
    private boolean mInSettings;
    private AnswerFragment mFragment;

    RuntimePermissionsRequester(Activity activity, int requestCode, String[] permissions,
                                RequestInterceptor<String> beforeRequest, RequestInterceptor<String> beenDenied,
                                RequestInterceptor<String> goSetting, IRequestPermissionsListener listener) {
        mActivity = activity;
        mRequestCode = requestCode;
        mPermissions = permissions;
        mBeforeRequest = beforeRequest;
        mBeenDenied = beenDenied;
        mGoSetting = goSetting;
        mListener = listener;
    }

    void start() {
        next();
    }

    /**
     * To be called from the activity's onActivityResult (PnSDK.onActivityResult does): back from
     * the settings screen, the permission is checked again and the request goes on.
     */
    public void onActivityResult(int requestCode) {
        if (requestCode != mRequestCode || !mInSettings) {
            return;
        }
        mInSettings = false;
        onAnswer();
    }

    /** Moves to the next permission not yet granted, or ends the request when none is left. */
    private void next() {
        while (mIndex < mPermissions.length && isGranted(mPermissions[mIndex])) {
            mIndex++;
        }
        if (mIndex == mPermissions.length) {
            finish();
            return;
        }
        final String permission = mPermissions[mIndex];
        mBeforeRequest.intercept(permission, new Step() {
            @Override
            public void execute() {
                askSystem(permission);
            }
        });
    }

    /** The current permission was answered: goes on when granted, else to the step for the refusal. */
    private void onAnswer() {
        final String permission = mPermissions[mIndex];
        boolean granted = isGranted(permission);
        PnLog.d(TAG, "answer for " + permission + ": " + (granted ? "granted" : "refused"));
        if (granted) {
            mIndex++;
            next();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
            mBeenDenied.intercept(permission, new Step() {
                @Override
                public void execute() {
                    askSystem(permission);
                }
            });
        } else {
            // Android will not show its request again: only the settings screen can grant it.
            mGoSetting.intercept(permission, new Step() {
                @Override
                public void execute() {
                    openSettings();
                }
            });
        }
    }

    private void askSystem(String permission) {
        PnLog.d(TAG, "requesting " + permission);
        // The game's activity does not hand onRequestPermissionsResult on, so a headless fragment
        // of this request receives the system's answer (android.app.Fragment: any Activity has one).
        if (mFragment == null) {
            mFragment = new AnswerFragment();
            mFragment.mRequester = this;
            mActivity.getFragmentManager().beginTransaction().add(mFragment, TAG).commitAllowingStateLoss();
            mActivity.getFragmentManager().executePendingTransactions();
        }
        mFragment.requestPermissions(new String[]{permission}, mRequestCode);
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mActivity.getPackageName(), null));
        mInSettings = true;
        mActivity.startActivityForResult(intent, mRequestCode);
    }

    private void finish() {
        List<String> refused = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!isGranted(permission)) {
                refused.add(permission);
            }
        }
        if (mFragment != null) {
            // State loss is allowed: this may run from onActivityResult, before the activity resumes.
            mActivity.getFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        }
        PnLog.d(TAG, "request ended, refused: " + refused);
        mListener.onResult(refused.isEmpty(), refused);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** cancel() of every step ends the request. */
    private abstract class Step implements RequestInterceptor.Executor {
        @Override
        public void cancel() {
            finish();
        }
    }

    /** Receives the system's answer for its requester. Public so Android can re-create it. */
    public static class AnswerFragment extends Fragment {
        RuntimePermissionsRequester mRequester;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // A fragment that Android re-created after the process died has no request to go on with.
            if (mRequester != null) {
                mRequester.onAnswer();
            }
        }
    }
}
