/*
 * Inserts an empty MediaStore row named delete_temp_ plus the current millis, under DCIM/Gallery/
 * on the primary external volume. It hands back that row's URI for callers to write into. For
 * example, millis 12345 gives delete_temp_12345.jpg or delete_temp_12345.mp4. The single instance
 * is created on first use.
 */
package app.gallery.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.mirezo.library.AppContextHolder;

public class TempUriProvider {

    private static TempUriProvider instance;

    private TempUriProvider() {
    }

    public static TempUriProvider getInstance() {
        if (instance == null) {
            instance = new TempUriProvider();
        }
        return instance;
    }

    /**
     * Any exception while building the values, getting the top activity or inserting leaves result
     * null. A null insert result does the same.
     */
    public Uri createTempImageUri() {
        Uri result = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Images.Media.DISPLAY_NAME, "delete_temp_" + System.currentTimeMillis() + ".jpg");
            cv.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Gallery/");
            Uri externalUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            Context context = AppContextHolder.getInstance().getTopActivity();
            result = context.getContentResolver().insert(externalUri, cv);
        } catch (Exception e) {
        }
        // When no row was made, it returns the external images content URI with id 0 appended
        // instead of null.
        return result == null ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0L) : result;
    }

    public Uri createTempVideoUri() {
        Uri result = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Video.Media.DISPLAY_NAME, "delete_temp_" + System.currentTimeMillis() + ".mp4");
            cv.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Gallery/");
            Uri externalUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            Context context = AppContextHolder.getInstance().getTopActivity();
            result = context.getContentResolver().insert(externalUri, cv);
        } catch (Exception e) {
        }
        // Same fallback as the image path, using the external video content URI with id 0.
        return result == null ? ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 0L) : result;
    }
}
