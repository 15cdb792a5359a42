package com.zenvorio.gamety;

import android.content.Context;
import android.net.Uri;

/** Skeleton: signatures only, bodies to follow. */
public class LRFileUtils {
    public static String getFilePathByUri(Context context, Uri uri) { return null; }
}
