package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.pn.sdk.utils.PnLog;

import java.io.IOException;
import java.net.URL;

/**
 * Shares to Twitter by handing the message, the link and the image (when there is one) to the
 * app's own share screen. Nobody waits for the result, so failures are only logged.
 */
public class TwitterHelper {
    private static final String TAG = "PnSDK TwitterHelper";

    static final String TWITTER_PACKAGE = "com.twitter.android";

    public static void feedWithImage(Activity activity, String msg, URL url, Bitmap bitmap) {
        if (!FacebookHelper.isInstalled(activity, TWITTER_PACKAGE)) {
            PnLog.e(TAG, "feedWithImage: Twitter is not installed");
            return;
        }
        Intent intent;
        if (bitmap != null) {
            try {
                intent = FacebookHelper.imageIntent(TWITTER_PACKAGE, FacebookHelper.saveImage(activity, bitmap));
            } catch (IOException e) {
                PnLog.e(TAG, "feedWithImage: saving the image failed: " + e.getMessage());
                return;
            }
        } else {
            // The message and link are worth sharing without an image.
            intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(TWITTER_PACKAGE);
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_TEXT, FacebookHelper.joinText(msg, url == null ? null : url.toString()));
        PnLog.d(TAG, "sharing to " + TWITTER_PACKAGE + " as " + intent.getType());
        activity.startActivity(intent);
    }
}
