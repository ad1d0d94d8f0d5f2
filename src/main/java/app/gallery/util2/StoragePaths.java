/*
 * Builds fixed storage locations as strings: an album folder under the public Pictures directory,
 * computed once when the class loads, two hidden-file folders under the external storage root (a
 * shared root and one per package), and a camera album path relative to the storage root.
 */
package app.gallery.util2;

import android.content.Context;
import android.os.Environment;

public abstract class StoragePaths {

    private static final String picturesPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();


    public static String getAlbumDirectory() {
        return picturesPath + "/Album/";
    }


    public static String getHiddenFileDirectory(Context context) {
        return Environment.getExternalStorageDirectory() + "/FileManager/HiddenFile/" + context.getPackageName();
    }

    public static String getHiddenRootDirectory() {
        return Environment.getExternalStorageDirectory() + "/FileManager/HiddenFile/";
    }

    public static String getCameraAlbumRelativePath() {
        return "/Pictures/Camera/Album";
    }
}
