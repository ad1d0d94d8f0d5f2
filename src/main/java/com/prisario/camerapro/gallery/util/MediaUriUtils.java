/*
 * Converts gallery items into content URIs for sharing or opening. It looks up MediaStore IDs
 * first and falls back to file URIs when none are found. A single image path can also be resolved
 * to a MediaStore URI, inserting a row if it is missing.
 */
package com.prisario.camerapro.gallery.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.IOUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaUriUtils {

    public static ArrayList<Uri> getMediaUris(Context context, List<ImageEntity> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        String selection = "";
        String[] pathList = new String[items.size()];
        // Builds one "[_data]=?" clause per item joined by OR, with pathList holding the matching
        // arguments. For example, three items give "[_data]=? OR [_data]=? OR [_data]=?".
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                selection = "[_data]=?";
            } else {
                selection += " OR [_data]=?";
            }
            pathList[i] = items.get(i).getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.MediaColumns._ID}, selection, pathList, null);
            // The URIs follow the cursor's row order, not the item order, and paths that
            // MediaStore does not know are skipped.
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                uris.add(MediaStore.Files.getContentUri("external").buildUpon().appendPath(String.valueOf(id)).build());
            }
        } catch (Exception e) {
            // A failed query is only logged. With no URIs collected, the method falls back to file
            // URIs.
            e.printStackTrace();
        } finally {
            IOUtil.close(cursor);
        }
        // The fallback only happens when nothing matched. A partial match returns just the matched
        // URIs.
        return uris.isEmpty() ? toFileUris(context, items) : uris;
    }

    public static ArrayList<Uri> toFileUris(Context context, List<ImageEntity> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ImageEntity mediaItem : items) {
            uris.add(getFileUri(context, mediaItem.getPath()));
        }
        return uris;
    }

    public static Uri getImageUri(Context context, String path) {
        Uri uri;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{BaseColumns._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(0);
            // The URI is built from the images content path plus the row ID.
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            cursor.close();
            return uri;
        }
        if (cursor != null) {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        // No row exists for this path, so one is inserted with only the DATA column set. The
        // insert may return null.
        uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }

    public static Uri getFileUri(Context context, String path) {
        File file = new File(path);
        // From Android N on, a FileProvider URI is used with the authority
        // "<package>.authorities.fileprovider"; earlier versions use a plain file URI.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(context, context.getPackageName() + ".authorities.fileprovider", file) : Uri.fromFile(file);
    }

}
