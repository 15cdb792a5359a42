package com.zenvorio.gamety;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File helpers for what the album and camera hand back.
 */
public class LRFileUtils {
    static final String MEDIA_DOCUMENTS_AUTHORITY = "com.android.providers.media.documents";

    /**
     * The file path behind a Uri: a file Uri's own path, or the DATA column the content resolver
     * gives for a picked image; null when it can't be told.
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        if (MEDIA_DOCUMENTS_AUTHORITY.equals(uri.getAuthority())) {
            // The documents picker names the image by id, e.g. "image:42": look it up in the media store
            String[] typeAndId = DocumentsContract.getDocumentId(uri).split(":");
            return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns._ID + "=?", new String[]{typeAndId[typeAndId.length - 1]});
        }
        return queryData(context, uri, null, null);
    }

    static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Utils.log("LRFileUtils getFilePathByUri " + uri + " " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
