/*
 * Static helpers for album folders under the app's album directory, cache and camera paths,
 * free-space checks before copying media, and extension tests on media paths. Most of them work
 * only on path strings and java.io.File. The space check also reads the device's storage list and
 * shows a toast when space is short. Encrypted or trashed entities are tested by their original
 * path instead of their current one.
 */
package app.gallery.util2;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.FileUtil;
import com.mirezo.library.Logger;
import com.mirezo.library.ToastUtil;

import app.gallery.sync.DBManager;
import app.gallery.util.GalleryGroupUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public abstract class FileUtils {

    public static void clearSubDirectories() {
        // The filter keeps only directories, so plain files in the album directory are never
        // touched.
        File[] files = new File(StoragePaths.getAlbumDirectory()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        // listFiles returns null when the album directory doesn't exist or can't be read.
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // File.delete removes a directory only when it is empty, so subfolders that still
                // hold files stay in place.
                file.delete();
            }
        }
    }

    public static String parentPath(String path) {
        if (path == null) {
            return "";
        }
        // getParent gives null for a bare name such as "a.jpg", so callers can get null here even
        // though a null path gives "".
        return new File(path).getParent();
    }

    public static File folderFile(String albumName) {
        return new File(StoragePaths.getAlbumDirectory(), albumName + File.separator);
    }

    public static long parentLastModified(String path) {
        File parentFile;
        // The assignment sits inside the condition, so the parent is read only for a non-null
        // path; 0 comes back for a null path or one with no parent.
        if (path != null && (parentFile = new File(path).getParentFile()) != null) {
            return parentFile.lastModified();
        }
        return 0L;
    }

    public static String newAlbumName(Context context) {
        List allBuckets = DBManager.getInstance().getAllBuckets(false);
        // Tries "<album name> 1" up to "<album name> 999" and returns the first one whose path
        // matches no existing bucket. Example: buckets for 1 and 2 exist, so the result is "<album
        // name> 3"; if all 999 are taken, the result is "".
        for (int i = 1; i < 1000; i++) {
            String name = context.getString(R.string.album_name) + " " + i;
            if (!GalleryGroupUtils.hasAlbumPathIn(allBuckets, StoragePaths.getAlbumDirectory() + name)) {
                return name;
            }
        }
        return "";
    }

    public static String fileName(String path) {
        if (path == null) {
            return "";
        }
        return new File(path).getName();
    }

    public static String cacheDirPath(String name) {
        File file;
        Context appContext = AppContextHolder.getInstance().getApplication();
        File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/" + appContext.getPackageName() + "/cache/");
        // Prefers the package's cache folder on shared external storage. Only when it neither
        // exists nor can be created is the context's external cache dir used, falling back to the
        // same folder if that is null or throws. The result ends with name and "/".
        if (cacheDir.exists() || cacheDir.mkdirs()) {
            file = cacheDir;
        } else {
            try {
                file = appContext.getExternalCacheDir();
                if (file == null) {
                    file = cacheDir;
                }
            } catch (Exception e) {
                file = cacheDir;
                Logger.error("GiftUtils", e);
            }
        }
        return file.getAbsolutePath() + "/" + name + "/";
    }

    public static String cameraDirPath(String name) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString().concat("/Camera") + "/" + name;
    }

    public static boolean hasEnoughSpace(Context context, List list, String targetPath) {
        boolean hasEnough;
        long totalSize = 0;
        // Total size of all selected items, summed from each entity's size.
        for (ImageEntity imageEntity : (List<ImageEntity>) list) {
            totalSize += imageEntity.getSize();
        }
        // Use the storage root that the target path lies on.
        String storagePath = targetPath;
        for (String iteratePath : (List<String>) FileUtil.getStorageList(AppContextHolder.getInstance().getApplication())) {
            // This is a substring test, and a later matching root replaces an earlier one, so the
            // last listed root found in the target is measured; with no match, the target path
            // itself is measured.
            if (targetPath.contains(iteratePath)) {
                storagePath = iteratePath;
            }
        }
        FileUtil.StorageInfo storageStats = FileUtil.getStorageSpace(storagePath);
        // The comparison is strict, so free space equal to the total counts as not enough.
        // Example: 100 MB needed and 100 MB free gives false and a toast showing both sizes in
        // upper case.
        if (storageStats.available > totalSize) {
            hasEnough = true;
        } else {
            hasEnough = false;
        }
        if (!hasEnough) {
            ToastUtil.showShortToast(context, context.getString(R.string.space_out_of_operation, Formatter.formatFileSize(context, totalSize).toUpperCase(), Formatter.formatFileSize(context, storageStats.available).toUpperCase()));
        }
        return hasEnough;
    }

    public static boolean isGif(ImageEntity imageEntity) {
        if (!imageEntity.isImage()) {
            return false;
        }
        if (imageEntity.isEncrypted() || imageEntity.isTrashed()) {
            return isGifPath(imageEntity.getOriginalData());
        }
        return isGifPath(imageEntity.getData());
    }

    public static boolean isGifPath(String path) {
        // The test ignores case, so "PIC.GIF" is true; a null or empty path is false.
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".gif");
    }

    public static boolean isSvg(ImageEntity imageEntity) {
        if (!imageEntity.isImage()) {
            return false;
        }
        if (imageEntity.isEncrypted() || imageEntity.isTrashed()) {
            return isSvgPath(imageEntity.getOriginalData());
        }
        return isSvgPath(imageEntity.getData());
    }

    public static boolean isSvgPath(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".svg");
    }

    public static boolean isTifPath(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".tif");
    }

    public static boolean isWebp(ImageEntity imageEntity) {
        if (!imageEntity.isImage()) {
            return false;
        }
        if (imageEntity.isEncrypted() || imageEntity.isTrashed()) {
            return isWebpPath(imageEntity.getOriginalData());
        }
        return isWebpPath(imageEntity.getData());
    }

    public static boolean isWebpPath(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".webp");
    }

    public static boolean touchFile(String path) {
        try {
            // setLastModified returns false when the time can't be set, and any exception also
            // gives false.
            return new File(path).setLastModified(System.currentTimeMillis());
        } catch (Exception e) {
            return false;
        }
    }
}
