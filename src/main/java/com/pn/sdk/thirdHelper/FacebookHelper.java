package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.pn.sdk.utils.PnLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shares to Facebook and Instagram by handing the content to the app's own share screen with an
 * ACTION_SEND Intent aimed at that app. A Facebook share is started for a result, which comes back
 * through PnSDK.onActivityResult to the waiting listener.
 */
public class FacebookHelper {
    private static final String TAG = "PnSDK FacebookHelper";

    static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    /** Request code of the Facebook share; kept within 16 bits for FragmentActivity. */
    static final int REQUEST_CODE_FEED = 0xFEED;
    /** The shared image, in the app's cache (a cache-path of res/xml/file_paths.xml). */
    private static final String IMAGE_FILE = "pn_share_image.png";

    private static final FacebookHelper INSTANCE = new FacebookHelper();

    /** The listener of the share whose result is awaited; only the latest share is answered. */
    private IFeedListener mFeedListener;

    public static FacebookHelper getInstance() {
        return INSTANCE;
    }

    public void facebookFeedWithImage(Activity activity, Bitmap bitmap, IFeedListener listener) {
        if (bitmap == null) {
            report(listener, "image is null");
            return;
        }
        if (!isInstalled(activity, FACEBOOK_PACKAGE)) {
            report(listener, "Facebook is not installed");
            return;
        }
        Uri uri;
        try {
            uri = saveImage(activity, bitmap);
        } catch (IOException e) {
            report(listener, "saving the image failed: " + e.getMessage());
            return;
        }
        startForResult(activity, imageIntent(FACEBOOK_PACKAGE, uri), listener);
    }

    public void feedWithLink(Activity activity, String msg, String url, IFeedListener listener) {
        if (!isInstalled(activity, FACEBOOK_PACKAGE)) {
            report(listener, "Facebook is not installed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(FACEBOOK_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, joinText(msg, url));
        startForResult(activity, intent, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FEED || mFeedListener == null) {
            return;
        }
        IFeedListener listener = mFeedListener;
        mFeedListener = null;
        PnLog.d(TAG, "share result: " + resultCode);
        report(listener, resultCode == Activity.RESULT_OK ? "" : "share not completed, result code " + resultCode);
    }

    public static void instagramFeed(Activity activity, Bitmap bitmap) {
        // Nobody waits for this share's result, so a failure is only logged.
        if (bitmap == null) {
            PnLog.e(TAG, "instagramFeed: image is null");
            return;
        }
        if (!isInstalled(activity, INSTAGRAM_PACKAGE)) {
            PnLog.e(TAG, "instagramFeed: Instagram is not installed");
            return;
        }
        try {
            activity.startActivity(imageIntent(INSTAGRAM_PACKAGE, saveImage(activity, bitmap)));
        } catch (IOException e) {
            PnLog.e(TAG, "instagramFeed: saving the image failed: " + e.getMessage());
        }
    }

    private void startForResult(Activity activity, Intent intent, IFeedListener listener) {
        mFeedListener = listener;
        PnLog.d(TAG, "sharing to " + intent.getPackage() + " as " + intent.getType());
        activity.startActivityForResult(intent, REQUEST_CODE_FEED);
    }

    private static void report(IFeedListener listener, String error) {
        if (!TextUtils.isEmpty(error)) {
            PnLog.e(TAG, error);
        }
        if (listener != null) {
            listener.onError(error);
        }
    }

    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Writes the bitmap as a PNG under the cache and returns its FileProvider address. */
    static Uri saveImage(Context context, Bitmap bitmap) throws IOException {
        File file = new File(context.getCacheDir(), IMAGE_FILE);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
    }

    /** An ACTION_SEND of the image to that app, allowed to read the file. */
    static Intent imageIntent(String packageName, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** The message and the link as one text; either may be empty. */
    static String joinText(String msg, String url) {
        if (TextUtils.isEmpty(url)) {
            return msg == null ? "" : msg;
        }
        return TextUtils.isEmpty(msg) ? url : msg + " " + url;
    }
}
