package app.picker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.mirezo.library.IOUtil;
import com.mirezo.library.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the result of a file picker into a local file: a file URI is used as it is, a content URI
 * is copied into the target folder (the app's cache "picked" folder when none is given) under its
 * display name. Runs I/O, so it is called off the main thread.
 */
public final class PickedFileParser {

    private PickedFileParser() {
    }

    public static Result parse(Context context, Intent data, File targetDir) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null && data != null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
            // The photo picker hands a single pick back as clip data.
            uri = data.getClipData().getItemAt(0).getUri();
        }
        if (uri == null) {
            return new Result(null);
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = uri.getPath() == null ? null : new File(uri.getPath());
            return new Result(file != null && file.isFile() ? file.getAbsolutePath() : null);
        }
        File dir = targetDir != null ? targetDir : new File(context.getCacheDir(), "picked");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return new Result(null);
        }
        File file = new File(dir, displayName(context, uri));
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return new Result(null);
            }
            os = new FileOutputStream(file);
            IOUtil.copyStream(is, os);
            return new Result(file.getAbsolutePath());
        } catch (Exception e) {
            Logger.e("PickedFileParser", e);
            file.delete();
            return new Result(null);
        } finally {
            IOUtil.close(is, os);
        }
    }

    /**
     * The name the provider gives the content, else one made from the time.
     */
    private static String displayName(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.e("PickedFileParser", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null || name.isEmpty()) {
            name = "picked_" + System.currentTimeMillis();
        }
        // A provider's name may carry a path; only its last part is kept.
        return new File(name).getName();
    }

    public static class Result {
        private final String path;

        Result(String path) {
            this.path = path;
        }

        public boolean isSuccess() {
            return path != null;
        }

        public String getPath() {
            return path;
        }
    }
}
