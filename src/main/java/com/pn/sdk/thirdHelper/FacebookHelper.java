package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/** Skeleton: signatures only, bodies to follow. */
public class FacebookHelper {
    private static final FacebookHelper INSTANCE = new FacebookHelper();
    public static FacebookHelper getInstance() { return INSTANCE; }
    public void facebookFeedWithImage(Activity activity, Bitmap bitmap, IFeedListener listener) { }
    public void feedWithLink(Activity activity, String msg, String url, IFeedListener listener) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public static void instagramFeed(Activity activity, Bitmap bitmap) { }
}
