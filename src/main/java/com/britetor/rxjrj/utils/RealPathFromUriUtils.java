/*
 * Resolves a path in a fixed order: null stays null, a file Uri gives its own path, a document Uri
 * is read by provider authority, and other content Uris are asked for their _data column. A path
 * found by the provider branches is kept only if it can be read; otherwise, or when none is found,
 * copyToCache reads the stream itself. getDataColumn and copyToCache log their failures and return
 * null instead of throwing.
 */
package com.britetor.rxjrj.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked document's Uri into a file path that can be opened with new File(path). When the
 * provider gives no path, the content is copied into the app's cache and that copy's path is
 * returned. Returns null when nothing can be read.
 */
public class RealPathFromUriUtils {

    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri is returned at once, without the readability check that later paths get.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // The document id is split at ':'; for example "primary:DCIM/a.jpg" gives "primary"
            // and "DCIM/a.jpg", resolved below to the external storage directory plus
            // "/DCIM/a.jpg".
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            // A volume other than "primary" leaves path null, so the content is copied instead.
            if ("com.android.externalstorage.documents".equals(authority) && split.length > 1
                    && "primary".equalsIgnoreCase(split[0])) {
                path = Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri contentUri = null;
                // The part before ':' selects the media table; any other type leaves contentUri
                // null and path null.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null) {
                    // The id after ':' is bound to the "_id=?" placeholder, selecting the single
                    // row for that media item.
                    path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    path = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    path = null;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }
        // A path can be listed by the provider yet not be readable by this app, so it is tested
        // before use and the copy is the fallback.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // Also reached for schemes other than file or content, which openInputStream may still
        // handle.
        return copyToCache(context, uri);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            // Returns the first row's _data value; no row, no such column, or a thrown query each
            // give null.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LogUtils.i("no path column for " + uri + ": " + e.getMessage());
        } finally {
            // Closed in finally, so the cursor is released on the early return as well.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The millisecond timestamp gives each copy its own name; the file stays in the cache
            // dir after this method returns.
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.i("cannot read " + uri + ": " + e.getMessage());
            return null;
        } finally {
            // The finally block closes both streams before the path or null from the try block is
            // returned; a failure while closing is ignored.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
