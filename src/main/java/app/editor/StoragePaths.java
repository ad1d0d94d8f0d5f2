/*
 * Chooses and holds the root folder for editor work files and points the download config at it.
 * initStoragePath must run before joinRootPath is used, because rootPath starts empty. It picks
 * the private app path unless legacy shared storage is still allowed and the external folder
 * already holds editor folders.
 */
package app.editor;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import app.animation.LayoutDirectionUtils;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.FileUtil;

import java.io.File;

public abstract class StoragePaths {

    /**
     * Set to true only when initStoragePath keeps the external folder.
     */
    public static boolean customStorageEnabled;
    public static String assetPrefix = "file:///android_asset/";
    public static String rootPath = "";
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static File getEditorCacheDir() {
        return AppContextHolder.getInstance().getContext().getExternalFilesDir("EditorCache");
    }

    public static String joinRootPath(String relativePath) {
        return rootPath.concat(relativePath);
    }

    /**
     * Nothing here sets the legacy flag back to true once it has been cleared, so later calls take
     * the final else branch and use the private path.
     */
    public static void initStoragePath(Context context, String storageDirName) {
        String privateBasePath = FileUtil.getAppFilesPath();
        String externalBasePath = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/").concat(storageDirName).concat("/");
        // The shared external folder is only kept when legacy storage is still usable and it already holds editor data
        if (LayoutDirectionUtils.usePrivateStorage(context)) {
            rootPath = privateBasePath;
            SettingsPrefs.getInstance().setExternalStorageLegacy(false);
        } else if (SettingsPrefs.getInstance().isExternalStorageLegacy()) {
            if (hasEditorFolders(privateBasePath)) {
                rootPath = privateBasePath;
                SettingsPrefs.getInstance().setExternalStorageLegacy(false);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy()) {
                rootPath = privateBasePath;
                SettingsPrefs.getInstance().setExternalStorageLegacy(false);
            } else if (hasEditorFolders(externalBasePath)) {
                rootPath = externalBasePath;
                customStorageEnabled = true;
            } else {
                rootPath = privateBasePath;
                SettingsPrefs.getInstance().setExternalStorageLegacy(false);
            }
        } else {
            rootPath = privateBasePath;
        }
        // Runs after rootPath has been decided, so downloads go to rootPath + "Download".
        DownloadConfig.setRootPath(joinRootPath("Download"));
    }

    /**
     * True if any one of seven editor subfolders exists under basePath; basePath must end with a
     * separator for concat to form a child path.
     */
    private static boolean hasEditorFolders(String basePath) {
        return FileUtil.fileExists(basePath.concat("CustomSticker")) || FileUtil.fileExists(basePath.concat("Mosaic")) || FileUtil.fileExists(basePath.concat("Crop")) || FileUtil.fileExists(basePath.concat("Cutout")) || FileUtil.fileExists(basePath.concat("Segment")) || FileUtil.fileExists(basePath.concat("Download")) || FileUtil.fileExists(basePath.concat("Draft"));
    }
}
