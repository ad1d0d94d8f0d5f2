/*
 * Resolves file paths against the device's storage roots: the primary external storage directory
 * and a second volume taken from FileUtil's storage list. getStorageVolumes loads the volume list
 * once into a static cache. getSdCardPath reads that cache, and isOnSdCard and
 * getRelativeDirectory build on it. getRelativeDirectory turns an absolute path into the relative
 * folder form that MediaFiles writes into media store rows.
 */
package app.media2;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.mirezo.library.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class StoragePaths {

    /**
     * Shared cache of volume root paths, filled on first use and read back as strings.
     */
    private static List storageVolumes;

    public static String getSdCardPath(Context context) {
        List storageVolumes = getStorageVolumes(context);
        // The code treats fewer than two volumes as no SD card and returns an empty string, so
        // isOnSdCard then reports false.
        if (storageVolumes.isEmpty() ||
                storageVolumes.size() < 2) {
            return "";
        }
        File externalStorage = Environment.getExternalStorageDirectory();
        String externalPath = externalStorage != null ? externalStorage.getAbsolutePath() : "";
        Iterator iterator = storageVolumes.iterator();
        while (iterator.hasNext()) {
            String storagePath = (String) iterator.next();
            // The first volume not under the primary root is taken as the SD card; for the list
            // [/storage/emulated/0, /storage/sdcard1] the result is /storage/sdcard1.
            if (!storagePath.startsWith(externalPath)) {
                return storagePath;
            }
        }
        return "";
    }

    public static String getExternalRootPath() {
        File externalStorage = Environment.getExternalStorageDirectory();
        return externalStorage != null ? externalStorage.getAbsolutePath() : "/storage/emulated/0";
    }

    public static List getStorageVolumes(Context context) {
        // Reloads whenever the cache is null or empty, so a device reporting no volumes is queried
        // again on every call.
        if (storageVolumes == null || storageVolumes.isEmpty()) {
            storageVolumes = new ArrayList<>();
            List storageList = FileUtil.getStorageList(context);
            storageVolumes.addAll(storageList);
        }
        return storageVolumes;
    }


    public static boolean isOnSdCard(Context context, String currentPath) {
        String sdCardPath = getSdCardPath(context);
        if (TextUtils.isEmpty(sdCardPath)) return false;
        return currentPath.startsWith(sdCardPath);
    }

    public static boolean isOnExternalStorage(String currentPath) {
        String path = getExternalRootPath();
        if (TextUtils.isEmpty(path)) return false;
        return currentPath.startsWith(path);
    }

    public static String getRelativeDirectory(Context context, String dstPath) {
        // An empty destination falls back to the standard Download directory name.
        if (TextUtils.isEmpty(dstPath)) {
            return Environment.DIRECTORY_DOWNLOADS;
        }

        String tempPath;

        if (isOnExternalStorage(dstPath)){
            // Strips the root and its separator: /storage/emulated/0/Music/a.mp3 becomes
            // Music/a.mp3, whose parent Music is returned. A file directly in the root leaves a
            // bare name whose parent is null.
            tempPath = dstPath.replace(getExternalRootPath() + File.separator, "");
        }else {
            String sdCardPath = getSdCardPath(context);
            // Without an SD card root the absolute path is kept, so the returned parent is itself
            // absolute.
            tempPath = TextUtils.isEmpty(sdCardPath) ? dstPath : dstPath.replace(sdCardPath + File.separator, "");
        }

        File tempFile = new File(tempPath);

        return tempFile.getParent();
    }


}
