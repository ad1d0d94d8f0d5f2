/*
 * Copies files into the Android media store, rewrites the name, folder or type of existing media
 * store rows, and handles the all-files-access permission. Each write method first gets the
 * destination's display name and, where it uses one, its relative directory from FilePathUtils and
 * StoragePaths. It then writes to either a given Uri or a collection picked by getMediaUri.
 * getMediaUri and getFilesUri both rely on getVolumeName, which maps a path to the primary or
 * secondary external volume by asking StoragePaths whether the path is on an SD card. The update
 * methods succeed when a row changed or the destination exists on disk, while the copy succeeds
 * only if the destination exists on disk; every exception is printed and becomes false.
 */
package app.media2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import media.MediaItem;
import media.MimeTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/**
 * 媒体文件
 */
public abstract class MediaFiles {


    /**
     * 拷贝文件到媒体分区
     *
     * @param context 用户上下文
     * @param src     源文件
     * @param dstPath 保存文件
     * @return 是否成功
     */
    public static boolean copyToMediaStore(Context context, String src, String dstPath) {
        // Inserts a row first so the media store has a target, then streams the source bytes into
        // it; a null Uri from insert means nothing is written and the method returns false.
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            String dstName = FilePathUtils.getFileName(dstPath);
            String directory = StoragePaths.getRelativeDirectory(context, dstPath);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, dstName);
            // The collection follows the destination's MIME category, so a destination whose
            // category is audio lands in the audio collection and an unrecognised one falls back
            // to the Files collection.
            Uri uri = contentResolver.insert(getMediaUri(context, dstPath), contentValues);
            if (uri != null) {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = new FileInputStream(src);
                    outputStream = contentResolver.openOutputStream(uri);
                    // Copies in 1 KB chunks: a 3000-byte source takes reads of 1024, 1024 and 952
                    // bytes before read returns -1 and the loop ends.
                    byte[] buffer = new byte[1024];
                    int len;
                    // If the resolver gives no output stream, no bytes are copied and the result
                    // rests only on whether dstPath exists.
                    if (outputStream != null) {
                        while ((len = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, len);
                        }
                    }
                    // The result checks the destination path on disk, not the bytes written, so it
                    // depends on dstPath naming the place the new row points to.
                    return new File(dstPath).exists();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Output is flushed and closed before input, each in its own try, so a failure
                    // closing one stream does not stop the other from closing.
                    try {
                        if (outputStream != null) {
                            outputStream.flush();
                            outputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 目前是否有全部权限
     */
    public static boolean hasAllFilesAccess() {
        // True when the app runs in legacy external storage mode or holds the all-files-access
        // permission.
        return Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();
    }

    /**
     * 更新歌词文件记录并扫描，返回是否成功
     */
    public static boolean updateLyricsRecord(Context context, Uri lyricsUri, MediaItem mediaItem) {
        // Stays 0 if building the values or the update throws, which leaves the on-disk check as
        // the only path to success.
        int value = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, FilePathUtils.getFileName(mediaItem.getNewPath()));
            // Tags the row as a subtitle entry with the lrc MIME type, next to the new display
            // name.
            contentValues.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_SUBTITLE);
            contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, "application/lrc");
            value = context.getContentResolver().update(lyricsUri, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both the old and the new path are passed to the scanner so the media store re-reads both
        // locations; the scan is asynchronous and the method returns without waiting for the
        // callback.
        String[] paths = new String[]{mediaItem.getPath(), mediaItem.getNewPath()};
        MediaScannerConnection.scanFile(context, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });
        return value > 0 || new File(mediaItem.getNewPath()).exists();
    }

    /**
     * 更新用户文件信息
     *
     * @param context 用户上下文
     * @param fileUri 文件Uri
     * @param dstPath 保存文件路径
     * @return 更新是否成功
     */
    public static boolean updateFileRecord(Context context, Uri fileUri, String dstPath) {
        // Moves a row by rewriting its display name and relative directory; a zero row count still
        // passes if dstPath exists on disk.
        int value = 0;
        try {
            ContentValues contentValues = new ContentValues();
            String name = FilePathUtils.getFileName(dstPath);
            String directory = StoragePaths.getRelativeDirectory(context, dstPath);
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
            value = context.getContentResolver().update(fileUri, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value > 0 || new File(dstPath).exists();
    }

    /**
     * 请求全部文件访问权限
     *
     * @param activity    用户上下文
     * @param requestCode 请求码
     */
    public static void requestAllFilesAccess(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The package: data Uri opens the settings screen for this app only. The user's choice
            // comes back through onActivityResult with requestCode, and a failure to start the
            // screen is caught and only logged.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the generic Files collection on the path's volume, whatever the file type.
     */
    public static Uri getFilesUri(Context context, String path) {
        return MediaStore.Files.getContentUri(getVolumeName(context, path));
    }


    public static Uri getMediaUri(Context context, String path) {
        // 1: 音频，2: 视频，4: 图片，其余按普通文件处理
        int type = MimeTypes.getMimeInfo(path).category;
        if (type == 1) {
            return MediaStore.Audio.Media.getContentUri(getVolumeName(context, path));
        } else if (type == 2) {
            return MediaStore.Video.Media.getContentUri(getVolumeName(context, path));
        } else if (type == 4) {
            return MediaStore.Images.Media.getContentUri(getVolumeName(context, path));
        }
        return MediaStore.Files.getContentUri(getVolumeName(context, path));
    }

    /**
     * Splits the media store's external volume names into the one containing "primary" and any
     * other; with several non-primary names the last one iterated wins, and either result can be
     * null when no such name was seen.
     */
    public static String getVolumeName(Context context, String path) {
        String primaryName = null;
        String secondName = null;
        Set<String> volumeNames = MediaStore.getExternalVolumeNames(context);
        for (String volumeName : volumeNames) {
            if (volumeName.contains("primary")) {
                primaryName = volumeName;
            } else {
                secondName = volumeName;
            }
        }
        // The SD card check picks the volume: a path under the SD card root maps to the
        // non-primary name, and any other path maps to the primary one.
        boolean onSdCard = StoragePaths.isOnSdCard(context, path);
        if (onSdCard) {
            return secondName;
        }
        return primaryName;
    }

    /**
     * 更新媒体
     *
     * @param context  用户上下文
     * @param mediaUri 媒体Uri
     * @param mimeType 媒体类型
     * @param dstPath  保存路径
     * @return 是否更新成功
     */
    public static boolean updateMediaRecord(Context context, Uri mediaUri, String mimeType, String dstPath) {
        int value = 0;
        try {
            ContentValues contentValues = new ContentValues();
            String name = FilePathUtils.getFileName(dstPath);
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            // A null or empty mimeType leaves the stored MIME type as it was, so only the display
            // name changes.
            if (!TextUtils.isEmpty(mimeType)) {
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            }
            value = context.getContentResolver().update(mediaUri, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value > 0 || new File(dstPath).exists();
    }
}
