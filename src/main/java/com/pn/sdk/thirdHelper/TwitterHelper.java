package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.graphics.Bitmap;

import java.net.URL;

/** Skeleton: signatures only, bodies to follow. */
public class TwitterHelper {
    public static void feedWithImage(Activity activity, String msg, URL url, Bitmap bitmap) { }
}
