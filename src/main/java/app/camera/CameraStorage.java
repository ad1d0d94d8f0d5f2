/*
 * Static helpers for saving captured media. insertMedia registers a file with the MediaStore,
 * getAvailableSpace reports free bytes in the configured storage path or a negative status code,
 * and writeBytes and saveData put byte arrays on disk. Most errors are caught rather than thrown,
 * so callers see a failure only as a null Uri, a negative space value or a missing or partial
 * file.
 */
package app.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import com.mirezo.library.IOUtil;
import com.prisario.camerapro.exif.DataWriter;

public abstract class CameraStorage {
    /**
     * A type of 1 means a JPEG image; any other value is stored as an MP4 video, which also
     * records duration.
     */
    public static Uri insertMedia(ContentResolver resolver, String title, long date, Location location,
                                  int orientation, long size, String filePath, int width, int height, int type, long duration) {
        ContentValues values = new ContentValues(13);
        values.put(MediaStore.Images.Media.TITLE, title);
        // The display name extension follows the media type.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title + (type == 1 ? ".jpg" : ".mp4"));
        values.put(MediaStore.Images.Media.DATE_TAKEN, date);
        // DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds; for example, 5500 ms becomes
        // 5.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, date / 1000);
        values.put(MediaStore.Images.Media.MIME_TYPE, type == 1 ? "image/jpeg" : "video/mp4");
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        values.put(MediaStore.Images.Media.DATA, filePath);
        values.put(MediaStore.Images.Media.SIZE, size);
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        if (type != 1) {
            values.put(MediaStore.Video.Media.DURATION, duration);
        }
        if (location != null) {
            values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
        }
        Uri uri = null;
        try {
            // Any Throwable from the provider leaves uri null, and that null is the only sign of
            // failure.
            uri = resolver.insert(type == 1 ?
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable t) {
        }
        return uri;
    }

    public static long getAvailableSpace() {
        String state = Environment.getExternalStorageState();

        // Status codes: -2 while the media is being checked, -1 when it is not mounted or the path
        // is not a writable directory, and -3 when StatFs fails; any other result is the free byte
        // count.
        if (Environment.MEDIA_CHECKING.equals(state)) {
            return -2L;
        } else if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return -1L;
        } else {
            String storagePath = CameraPrefs.getInstance().getStoragePath();
            File path = new File(storagePath);
            // The storage folder is created first so that a new path can pass the isDirectory and
            // canWrite test.
            path.mkdirs();

            if (path.isDirectory() && path.canWrite()) {
                long space = -3L;
                try {
                    StatFs stat = new StatFs(CameraPrefs.getInstance().getStoragePath());
                    // Free bytes are the available blocks times the block size; for example, 1000
                    // blocks of 4096 bytes give 4096000.
                    space = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return space;
            } else {
                return -1L;
            }
        }
    }

    public static void writeBytes(String dst, byte[] bytes) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(dst);
            stream.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released even when the write fails; a failure
            // only prints a stack trace and may leave a partial file.
            IOUtil.closeQuietly(stream);
        }
    }

    public static void saveData(String path, byte[] data, DataWriter dataWriter) {
        // With a DataWriter the bytes go to its writeToFile; without one they are written
        // unchanged.
        if (dataWriter != null) {
            try {
                dataWriter.writeToFile(data, path);
            } catch (Exception ex) {
                Log.e("CameraStorage","Failed to write data", ex);
            }
        } else {
            writeBytes(path, data);
        }
    }

}
