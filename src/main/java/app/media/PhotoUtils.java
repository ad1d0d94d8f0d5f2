/*
 * Static helpers for photos: picking the extension an output is saved in, from the output-format
 * setting or the source file; finding a photo by path in a list; and reading a content URI's file
 * path from its _data column.
 */
package app.media;

import app.animation.CollectionUtils;
import app.animation.FileUtils;
import app.editor.SettingsPrefs;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.prisario.photoeditor.entity.Photo;
import com.mirezo.library.CloseUtils;
import com.mirezo.library.Logger;

import java.util.List;

public abstract class PhotoUtils {
    public static String[] supportedExtensions = {"jpg", "jpeg", "png"};

    /**
     * Format setting 1 always gives "jpg" and 2 gives "png"; any other value keeps the source's
     * extension when it exactly matches an entry, and an extension not in the list gives "jpg".
     */
    public static String resolveExtension(String value) {
        int type = SettingsPrefs.getInstance().getOutputFormat();
        if (type == 1) {
            return supportedExtensions[0];
        }
        if (type == 2) {
            return supportedExtensions[2];
        }
        String extension = FileUtils.getFileExtension(value);
        for (String supported : supportedExtensions) {
            if (extension.equals(supported)) {
                return extension;
            }
        }
        return supportedExtensions[0];
    }

    /**
     * Returns the first photo whose path equals path exactly; null when the list or path is empty
     * or nothing matches.
     */
    public static Photo findPhotoByPath(List<Photo> list, String path) {
        if (!CollectionUtils.isEmpty(list) && !TextUtils.isEmpty(path)) {
            for (Photo photo : list) {
                if (photo.getData().equals(path)) {
                    return photo;
                }
            }
        }
        return null;
    }

    /**
     * The extension a picture made of several photos is saved in: the one resolveExtension gives
     * every photo when they all agree, else the first supported extension.
     */
    public static String getCommonExtension(List<Photo> photos) {
        String common = null;
        for (Photo photo : photos) {
            String extension = resolveExtension(photo.getData());
            if (common == null) {
                common = extension;
            } else if (!common.equals(extension)) {
                return supportedExtensions[0];
            }
        }
        return common == null ? resolveExtension(null) : common;
    }

    public static String getRealPath(Context context, Uri uri) {
        Cursor cursor = null;
        String path;
        try {
            // With no cursor the URI's own path is returned; any exception yields null, including
            // getString throwing on a cursor with no rows.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            } else {
                path = uri.getPath();
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
            return null;
        } finally {
            CloseUtils.close(cursor);
        }
        return path;
    }
}
