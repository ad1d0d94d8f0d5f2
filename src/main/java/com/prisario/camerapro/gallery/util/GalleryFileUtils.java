/*
 * Static file and path helpers for the gallery: album folder names and paths, cache and camera
 * directories, parent and name lookup, and a check for enough free space on the storage volume
 * that holds a path. Album paths all come from AlbumPaths.getAlbumPath, so the helpers share one
 * root.
 */
package com.prisario.camerapro.gallery.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import app.gallery.sync.DBManager;
import app.gallery.util.GalleryGroupUtils;
import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.AppContextHolder;
import com.lb.library.LogUtil;
import com.mirezo.library.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class GalleryFileUtils {

    public static void deleteEmptyDirectories() {
        // Only the album root's direct subdirectories are listed. File.delete removes a directory
        // only when it is empty, so folders that still hold files stay.
        File[] dirs = new File(AlbumPaths.getAlbumPath()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        // listFiles returns null when the album root is missing or cannot be read.
        if (dirs == null || dirs.length == 0) {
            return;
        }
        for (File dir : dirs) {
            if (dir.isDirectory()) {
                dir.delete();
            }
        }
    }

    public static String getParentPath(String path) {
        if (path == null) {
            return "";
        }
        // getParent can still return null when the path has no parent part.
        return new File(path).getParent();
    }

    public static File getAlbumDir(String name) {
        return new File(AlbumPaths.getAlbumPath(), name + File.separator);
    }

    public static long getParentModified(String path) {
        String parent = new File(path).getParent();
        // File.lastModified returns 0 when the parent does not exist.
        return new File(parent).lastModified();
    }

    public static String newAlbumName(Context context) {
        List albumList = DBManager.getInstance().getAlbums();
        // Tries "<album_name> 1" up to "<album_name> 999" and returns the first name not already
        // used as an album path. It returns "" if all 999 are taken.
        for (int i = 1; i < 1000; i++) {
            String name = context.getString(R.string.album_name) + " " + i;
            if (!GalleryGroupUtils.hasAlbumPathIn(albumList, AlbumPaths.getAlbumPath() + name)) {
                return name;
            }
        }
        return "";
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return new File(path).getName();
    }

    /**
     * Returns a case-insensitive hash for a given filepath.
     *
     * @param path filepath
     * @return hash
     */
    public static int caseInsensitiveHash(String path) {
        return path.toLowerCase().hashCode();
    }

    public static String getCacheDir(String dir) {
        Application context = AppContextHolder.getInstance().getApplication();
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                + "/Android/data/" + context.getPackageName() + "/cache/");
        // If the package cache folder on external storage is missing and cannot be created, the
        // app's external cache directory is used instead when it exists.
        if (!file.exists() && !file.mkdirs()) {
            try {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    file = externalCacheDir;
                }
            } catch (Exception e) {
                LogUtil.error("GiftUtils", e);
            }
        }
        // The returned subfolder path ends in "/" but is not created here.
        return file.getAbsolutePath() + "/" + dir + "/";
    }

    public static String getCameraDirPath(String name) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString().concat("/Camera").concat("/" + name);
    }

    public static boolean isBigMediaFolder(List<ImageEntity> mediaItemList, String path) {
        long actualFileSize = 0;//实际文件大小
        for (ImageEntity entity : mediaItemList) {
            actualFileSize += entity.getSize();
        }
        List<String> paths = FileUtil.getStorageList(AppContextHolder.getInstance().getApplication());

        String extraRoot = path;
        // When several storage roots appear in the path, the last match in the list wins. If none
        // match, the path itself is queried.
        for (String s : paths) {
            if (path.contains(s)) {
                extraRoot = s;
            }
        }
        long fileSize = FileUtil.getStorageSpace(extraRoot).available;
        // Requires more than 50 MiB (52,428,800 bytes) free and more free space than the items'
        // total size. For example, 100 MiB free with 120 MiB of items returns false.
        return fileSize > 50 * 1024 * 1024 && fileSize > actualFileSize;
    }

    public static boolean isGif(String path) {
        return path.toLowerCase().endsWith(".gif");
    }
}
