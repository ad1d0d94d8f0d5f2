/*
 * Static helpers that turn a bitmap and a target directory into a SavedImageInfo, then into
 * MediaStore ContentValues or a Photo entity. createSaveInfo must come first, because it fixes the
 * timestamp, file name, dimensions and path that the other builders read. The same API-30
 * storage-access test decides whether the record carries a relative folder or an absolute path. As
 * createSaveInfo fills them, SavedImageInfo's displayName field holds the MIME string and its
 * mimeType field holds the directory.
 */
package com.prisario.photoeditor.manager.save;

import animation.Downloader;
import app.editor.SettingsPrefs;
import app.media.PhotoUtils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.prisario.photoeditor.entity.Photo;
import com.mirezo.library.FileUtil;
import com.mirezo.library.PatternHelper;

import java.io.File;
import java.util.Iterator;

public abstract class MediaSaveHelper {
    public static ContentValues buildContentValues(SavedImageInfo savedImageInfo) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, savedImageInfo.getTitle());
        values.put(MediaStore.Images.Media.MIME_TYPE, savedImageInfo.getDisplayName());
        values.put(MediaStore.Images.Media.WIDTH, savedImageInfo.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, savedImageInfo.getHeight());
        // DATE_ADDED and DATE_MODIFIED are in seconds, so the millisecond dateTaken is divided by
        // 1000; DATE_TAKEN keeps milliseconds.
        values.put(MediaStore.Images.Media.DATE_ADDED, savedImageInfo.getDateTaken() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, savedImageInfo.getDateTaken());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, savedImageInfo.getDateTaken() / 1000);
        // Under scoped storage, RELATIVE_PATH comes from getFolder, which createSaveInfo sets only
        // under this same condition. Otherwise the absolute DATA path is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !hasFullStorageAccess()) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, savedImageInfo.getFolder());
        } else {
            values.put(MediaStore.Images.Media.DATA, savedImageInfo.getPath());
        }
        return values;
    }

    public static Photo buildPhoto(SavedImageInfo savedImageInfo) {
        Photo photo = new Photo();
        // The id is the hash of the lower-cased path, so paths differing only in case share an id;
        // distinct paths can still collide.
        photo.setId(savedImageInfo.getPath().toLowerCase().hashCode());
        photo.setData(savedImageInfo.getPath());
        photo.setDateTaken(savedImageInfo.getDateTaken());
        photo.setLastModify(savedImageInfo.getDateTaken());
        // Bucket id and name come from the directory held in mimeType; for "/x/Pictures/Edit" the
        // bucket name is "Edit".
        photo.setBucketId(savedImageInfo.getMimeType().toLowerCase().hashCode());
        photo.setBucketName(new File(savedImageInfo.getMimeType()).getName());
        photo.setWidth(savedImageInfo.getWidth());
        photo.setHeight(savedImageInfo.getHeight());
        return photo;
    }

    /**
     * Strips the storage root that prefixes path; if several roots match, the last one in the list
     * wins. Example: root "/storage/emulated/0" with path "/storage/emulated/0/Pictures/Edit"
     * gives "Pictures/Edit". With no match it falls back to the Pictures directory name.
     */
    private static String getRelativePath(Context context, String path) {
        Iterator iterator = FileUtil.getStorageList(context).iterator();
        String relativePath = null;
        while (iterator.hasNext()) {
            String parent = (String) iterator.next() + File.separator;
            if (path.startsWith(parent)) {
                relativePath = path.substring(parent.length());
            }
        }
        if (relativePath == null) {
            return Environment.DIRECTORY_PICTURES;
        }
        return relativePath;
    }

    public static SavedImageInfo createSaveInfo(Context context, Bitmap bitmap, String directory, String format, String corePath) {
        // One timestamp feeds the file name and every date field, so they agree.
        long dateTaken = System.currentTimeMillis();
        String name;
        // The name is the formatted date, an optional "_" plus corePath, then the extension. For
        // example, corePath "crop" with format "png" gives "<date>_crop.png".
        if (PatternHelper.isEmpty(corePath)) {
            name = Downloader.getDateFormat().format(dateTaken).concat("." + format);
        } else {
            name = Downloader.getDateFormat().format(dateTaken).concat("_" + corePath).concat("." + format);
        }
        // A null directory falls back to the storage path from settings.
        if (directory == null) {
            directory = SettingsPrefs.getInstance().getStoragePath();
        }
        // The directory is created before the path is built so FileOutput can open it; the result
        // of mkdirs is not checked.
        if (!new File(directory).exists()) {
            new File(directory).mkdirs();
        }
        String path = directory.concat("/" + name);

        SavedImageInfo info = new SavedImageInfo();
        info.setTitle(name);
        // This is the same extension test BitmapSaveTask uses, so the MIME string matches the
        // encoder chosen there.
        if (format.equals(PhotoUtils.supportedExtensions[0]) || format.equals(PhotoUtils.supportedExtensions[1])) {
            info.setDisplayName("image/jpg");
        } else {
            info.setDisplayName("image/png");
        }
        info.setWidth(bitmap.getWidth());
        info.setHeight(bitmap.getHeight());
        info.setDateTaken(dateTaken);
        info.setMimeType(directory);
        info.setPath(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !hasFullStorageAccess()) {
            info.setFolder(getRelativePath(context, directory));
        }

        return info;
    }

    public static boolean hasFullStorageAccess() {
        return Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();
    }

}
