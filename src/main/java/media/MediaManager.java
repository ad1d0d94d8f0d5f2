/*
 * Maps file paths to Android MediaStore rows and keeps those rows in step with file operations.
 * MimeTypes.getMimeInfo turns a path's extension into a category, and that category picks the
 * content URI, the column projection and the cursor reader, so the three must stay in agreement.
 * Reads build FileEntity objects from the first matching row. For a copy, fillMediaValues gathers
 * the source row's metadata into ContentValues and insertFile stores them. For a move or rename,
 * updateFile rewrites the path and bucket fields of the existing row. Every write ends with a
 * MediaScannerConnection scan of the affected paths.
 */
package media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.media2.FilePathUtils;
import app.media2.MediaFiles;

import app.media3.FileEntity;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.SdkVersion;
import com.mirezo.library.CloseUtils;
import com.mirezo.library.FileUtil;
import com.mirezo.library.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaManager {

    /**
     * Application context taken from AppContextHolder at construction; it is also the context
     * passed to MediaScannerConnection.scanFile.
     */
    private final Context context;

    private final ContentResolver contentResolver;

    /**
     * Filled by getInstance on first use; the double-checked lock makes only one thread construct
     * it.
     */
    private static MediaManager instance;

    /**
     * The files table covers every media type; id lookups, updates, bucket listing and hideMedia
     * all query it, not the per-type tables.
     */
    public static final Uri filesUri = MediaStore.Files.getContentUri("external");
    public static final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    private static final String TAG = "robin_" + MediaManager.class.getSimpleName();

    /**
     * Image projection for releases below Q; it differs from imageColumnsQ only by including
     * LATITUDE and LONGITUDE.
     */
    private static final String[] imageColumns = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE,
            MediaStore.MediaColumns.ORIENTATION};

    /**
     * Q and later variant without the location columns, which is why readImageInfo looks those
     * indexes up and checks them before reading.
     */
    private static final String[] imageColumnsQ = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.ORIENTATION};

    /**
     * Video projection below Q; as with images, the Q variant drops only LATITUDE and LONGITUDE
     * and keeps duration, resolution and bookmark.
     */
    private static final String[] videoColumns = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.Video.VideoColumns.LATITUDE, MediaStore.Video.VideoColumns.LONGITUDE,
            MediaStore.MediaColumns.DURATION, MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.BOOKMARK};

    private static final String[] videoColumnsQ = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DURATION, MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.BOOKMARK};

    /**
     * Audio uses one projection on every release and has no bucket, date or dimension columns, so
     * readAudioInfo must not read them.
     */
    private static final String[] audioColumns = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION, MediaStore.Audio.Media.BOOKMARK,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST};

    /**
     * Resolver and context come from the application context and are fixed for the life of the
     * singleton.
     */
    public MediaManager() {
        this.context = AppContextHolder.getInstance().getApplication();
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Any category other than 2 or 1 falls through to the image projection; for example category 7
     * from an unknown extension gets imageColumnsQ on Q and later.
     */
    private String[] getProjection(int fileType) {
        switch (fileType) {
            default:
            case 4:
                return SdkVersion.isAtLeastSdk(Build.VERSION_CODES.Q) ? imageColumnsQ : imageColumns;

            case 2:
                return SdkVersion.isAtLeastSdk(Build.VERSION_CODES.Q) ? videoColumnsQ : videoColumns;

            case 1:
                return audioColumns;
        }
    }

    /**
     * Goes through the same MimeTypes lookup as readInfo, so the projection and the reader always
     * agree for a given path.
     */
    private String[] getProjectionForPath(String path) {
        int fileType = MimeTypes.getMimeInfo(path).category;
        return getProjection(fileType);
    }

    public static MediaManager getInstance() {
        if (instance == null) {
            synchronized (MediaManager.class) {
                if (instance == null) {
                    instance = new MediaManager();
                }
            }
        }

        return instance;
    }

    /**
     * Unlike getProjection, the default here is the files table; for example a ".pdf" path
     * (category 3) is queried and written through filesUri, while 4, 2 and 1 use the image, video
     * and audio tables.
     */
    private Uri getContentUri(int fileType) {
        switch (fileType) {
            default:
            case 7:
                return filesUri;

            case 4:
                return imagesUri;

            case 2:
                return videosUri;

            case 1:
                return audioUri;
        }
    }

    /**
     * Each column is read by name, so the projection must be audioColumns; any missing column
     * makes getColumnIndex return -1.
     */
    private FileEntity readAudioInfo(Cursor cursor) {
        FileEntity entity = new FileEntity();

        entity.fileId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        entity.title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
        entity.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
        entity.data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        entity.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        entity.fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        entity.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));
        entity.bookmark = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.BOOKMARK));
        entity.album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
        entity.artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));

        return entity;
    }

    /**
     * Chooses the reader with the same category rule as getProjection, including its default to
     * images, so the reader only asks for columns the projection supplied.
     */
    private FileEntity readInfo(String path, Cursor cursor) {
        MimeTypes.MimeInfo mimeInfo = MimeTypes.getMimeInfo(path);
        int fileType = mimeInfo.category;
        switch (fileType) {
            default:
            case 4:
                return readImageInfo(cursor);

            case 2:
                return readVideoInfo(cursor);

            case 1:
                return readAudioInfo(cursor);
        }
    }

    /**
     * Expects the cursor to be on a row already; getFileInfo positions it with moveToFirst before
     * calling.
     */
    private FileEntity readImageInfo(Cursor cursor) {
        FileEntity entity = new FileEntity();

        entity.fileId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        entity.title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
        entity.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
        entity.bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));
        entity.bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
        entity.data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        entity.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        entity.dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN));
        entity.fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        entity.width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));
        entity.height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));

        // The Q projection has no location columns, so getColumnIndex gives -1 and latitude and
        // longitude keep their default values.
        int latitudeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE);
        if (latitudeIndex >= 0) {
            entity.latitude = cursor.getDouble(latitudeIndex);
        }
        int longitudeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE);
        if (longitudeIndex >= 0) {
            entity.longitude = cursor.getDouble(longitudeIndex);
        }

        // Orientation is in both image projections, so it is read without an index check.
        entity.orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.ORIENTATION));

        return entity;
    }

    /**
     * Same layout as readImageInfo, plus duration, resolution and bookmark, which both video
     * projections carry.
     */
    private FileEntity readVideoInfo(Cursor cursor) {
        FileEntity entity = new FileEntity();

        entity.fileId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        entity.title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
        entity.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
        entity.bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));
        entity.bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
        entity.data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        entity.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        entity.dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN));
        entity.fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        entity.width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));
        entity.height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));

        int latitudeIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.LATITUDE);
        if (latitudeIndex >= 0) {
            entity.latitude = cursor.getDouble(latitudeIndex);
        }
        int longitudeIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.LONGITUDE);
        if (longitudeIndex >= 0) {
            entity.longitude = cursor.getDouble(longitudeIndex);
        }

        entity.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));
        entity.resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
        entity.bookmark = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BOOKMARK));

        return entity;
    }

    /**
     * 取媒体路径的媒体库Uri
     */
    public static Uri getMediaUriForPath(Context context, String path) {
        // An id of 0 means the files table had no row for the path or the query failed, and the
        // method returns null.
        long id = queryIdForPath(context, path);
        if (id != 0) {
            Uri baseUri = MediaFiles.getFilesUri(context, path);
            return ContentUris.withAppendedId(baseUri, id);
        }

        return null;
    }

    /**
     * 取媒体路径的ID
     */
    public static long queryIdForPath(Context context, String path) {
        // Stays 0 when no row matches or the query throws, which callers read as not found.
        long id = 0L;
        try {
            Cursor cursor = context.getContentResolver().query(filesUri, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);

            if (cursor != null) {
                // Every matching row is visited and each overwrites id, so the id of the last row
                // the cursor returns wins.
                while (cursor.moveToNext()) {
                    String idStr = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    id = Long.parseLong(idStr);
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * 取媒体路径的媒体库Uri
     */
    public static Uri getMediaUriForFilePath(Context context, String path) {
        long id = queryIdForPath(context, path);
        if (id != 0) {
            // Same id lookup as getMediaUriForPath; only the base URI from MediaFiles differs.
            Uri baseUri = MediaFiles.getMediaUri(context, path);
            return ContentUris.withAppendedId(baseUri, id);
        }

        return null;
    }

    /**
     * 删除文件
     */
    public boolean deleteFile(String path) {
        try {
            // The table is picked by extension, and the DATA selection limits the delete to rows
            // with exactly this path; a count of at least one gives true, and any exception gives
            // false.
            Uri mediaUri = getUriForPath(path);
            int count = contentResolver.delete(mediaUri, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{path});
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 取媒体文件信息
     */
    public FileEntity getFileInfo(String checkFileTypePath, String oldPath) {
        FileEntity entity = null;
        Cursor cursor = null;

        String selection = MediaStore.MediaColumns.DATA + "=?";
        String[] selectionArgs = new String[]{oldPath};

        // checkFileTypePath only decides the table, projection and reader, while oldPath is the
        // DATA value matched; for example ("/x/a.mp4", "/y/a.mp4") searches the video table for
        // the row stored at "/y/a.mp4".
        MimeTypes.MimeInfo mimeInfo = MimeTypes.getMimeInfo(checkFileTypePath);
        int fileType = mimeInfo.category;

        Uri contentUri = getContentUri(fileType);
        // Uses the same path as contentUri so table and columns belong to one media type.
        String[] columns = getProjectionForPath(checkFileTypePath);

        if (Logger.enabled) {
            Logger.debug("MediaManager", "getFileInfo checkFileTypePath:" + checkFileTypePath + " oldPath:" + oldPath + " fileType:" + fileType + " uri:" + contentUri.toString() + " columns:"
                    + Arrays.toString(columns));
        }

        cursor = contentResolver.query(contentUri, columns, selection,
                selectionArgs, null);
        if (cursor != null) {
            // Only the first matching row is read; the result is null when nothing matches or the
            // cursor is null.
            if (cursor.moveToFirst()) {
                entity = readInfo(checkFileTypePath, cursor);
            }
            cursor.close();
        }
        Logger.debug(TAG, "--- >>> 查询媒体库文件信息：" + (entity != null ? entity.toString() : "null"));
        return entity;
    }

    /**
     * 取媒体存放的URI
     */
    public Uri getUriForPath(String path) {
        MimeTypes.MimeInfo mimeInfo = MimeTypes.getMimeInfo(path);
        int fileType = mimeInfo.category;
        return getContentUri(fileType);
    }

    /**
     * 填充媒体值
     */
    public void fillMediaValues(String checkFileTypePath, String path, ContentValues values) {
        String directory = FilePathUtils.getDirectory(path);
        MimeTypes.MimeInfo mimeInfo = MimeTypes.getMimeInfo(checkFileTypePath);
        MediaManager mediaManager = MediaManager.getInstance();
        // Both arguments are the source path, so the metadata comes from the source's own row,
        // while the path, title and name written below come from the destination path.
        FileEntity fileInfo = mediaManager.getFileInfo(checkFileTypePath, checkFileTypePath);
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, FileUtil.getFileName(path));
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, FilePathUtils.getFileName(path));
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeInfo.mimeType);

        // Without a source row only path, title, display name and MIME type are set; size and
        // per-type metadata are then left out.
        if (fileInfo != null) {
            values.put(MediaStore.Files.FileColumns.SIZE, fileInfo.fileSize);
            // Location is written only below Q, in line with the projections, which read it only
            // there.
            if (!SdkVersion.isAtLeastSdk(Build.VERSION_CODES.Q)) {
                values.put(MediaStore.Images.ImageColumns.LATITUDE, fileInfo.latitude);
                values.put(MediaStore.Images.ImageColumns.LONGITUDE, fileInfo.longitude);
            }

            int fileType = mimeInfo.category;
            switch (fileType) {
                case 4:
                    values.put(MediaStore.MediaColumns.WIDTH, fileInfo.width);
                    values.put(MediaStore.MediaColumns.HEIGHT, fileInfo.height);
                    // The bucket id is hashed from the destination's directory with
                    // FilePathUtils.hashPath, the same function getFilePathsInBucket and
                    // updateFile use, so the new row groups with its folder.
                    values.put(MediaStore.Files.FileColumns.BUCKET_ID, FilePathUtils.hashPath(directory));
                    values.put(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, FilePathUtils.getParentFolderName(path));
                    values.put(MediaStore.MediaColumns.ORIENTATION, fileInfo.orientation);
                    values.put(MediaStore.MediaColumns.DATE_TAKEN, fileInfo.dateTaken);
                    break;

                case 2:
                    values.put(MediaStore.MediaColumns.WIDTH, fileInfo.width);
                    values.put(MediaStore.MediaColumns.HEIGHT, fileInfo.height);
                    values.put(MediaStore.Files.FileColumns.BUCKET_ID, FilePathUtils.hashPath(directory));
                    values.put(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, FilePathUtils.getParentFolderName(path));
                    values.put(MediaStore.MediaColumns.DURATION, fileInfo.duration);
                    values.put(MediaStore.MediaColumns.DATE_TAKEN, fileInfo.dateTaken);
                    // Null strings are replaced by empty ones before they are put into the values.
                    values.put(MediaStore.Video.Media.RESOLUTION, fileInfo.resolution != null ? fileInfo.resolution : "");
                    break;

                // Categories other than 4, 2 and 1 get no further columns beyond size and, below
                // Q, location.
                case 1:
                    values.put(MediaStore.MediaColumns.DURATION, fileInfo.duration);
                    values.put(MediaStore.Audio.Media.ALBUM, fileInfo.album != null ? fileInfo.album : "");
                    values.put(MediaStore.Audio.Media.ARTIST, fileInfo.artist != null ? fileInfo.artist : "");
                    break;
            }
        }
    }

    /**
     * 新增文件到媒体库
     */
    public void insertFile(String targetPath, ContentValues values) {
        try {
            Logger.debug(TAG, "--->>> 新增文件到媒体库：" + values.toString());
            Uri uriForPath = getUriForPath(targetPath);
            // The table comes from the target's extension, so a target with an unknown extension
            // is inserted through filesUri.
            Uri resultUri = contentResolver.insert(uriForPath, values);
            if (resultUri != null) {
                Logger.debug(TAG, "--->>> 新增文件到媒体库成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, "--->>> 新增文件到媒体库异常");
        } finally {
            Logger.debug(TAG, "--->>> 同步文件");
            // Runs in finally, so the scan is requested whether the insert succeeded, returned
            // null or threw.
            MediaScannerConnection.scanFile(context, new String[]{targetPath}, null, null);
        }
    }

    /**
     * 取目录下所有文件的路径
     */
    public List<String> getFilePathsInBucket(String bucketPath) {
        List<String> paths = new ArrayList<>();

        // Bucket ids are compared as hashes of the folder path, so bucketPath must be written the
        // same way as when the rows were created; for example a trailing separator could give a
        // different hash.
        long bucketId = FilePathUtils.hashPath(bucketPath);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(filesUri, new String[]{MediaStore.MediaColumns.DATA}, MediaStore.Files.FileColumns.BUCKET_ID + "=?", new String[]{String.valueOf(bucketId)},
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading a row throws; the list
            // returned is never null and is empty on failure.
            CloseUtils.close(cursor, null);
        }
        return paths;
    }

    /**
     * 更新目录
     */
    public void updateDirectory(String oldPath, String newPath) {
        File newFile = new File(newPath);

        // Decided by the file system at call time, so it must be called after the move: only an
        // existing directory at newPath makes it update each file of the old bucket.
        if (newFile.isDirectory()) {
            List<String> filePathsInBucket = getFilePathsInBucket(oldPath);
            if (filePathsInBucket != null && !filePathsInBucket.isEmpty()) {
                for (String path : filePathsInBucket) {
                    // Passing the directory as newPath makes updateFile append each file's own
                    // name to it.
                    updateFile(path, newPath);
                }
            }
        } else {
            updateFile(oldPath, newPath);
        }
    }

    /**
     * hide
     *
     * @param path path
     * @return Whether can hide path
     */
    public boolean hideMedia(String path) {
        try {
            ContentValues values = new ContentValues();
            // Sets media_type to 0 on the files-table row whose _data equals the path; true only
            // when at least one row changed.
            values.put("media_type", 0);
            int count = contentResolver.update(filesUri, values, "_data=?", new String[]{path});
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新文件
     */
    public void updateFile(String oldPath, String newPath) {
        // Empty or null paths skip the whole update, including the scan in finally.
        if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
            // 目标为目录时改为目录下的同名文件，扫描时也用该路径
            String targetPath = newPath;
            try {
                File oldFile = new File(oldPath);
                File newFile = new File(newPath);

                long bucketId;
                if (newFile.isDirectory()) {
                    // Example: oldPath "/s/A/x.jpg" with newPath "/s/B" as a directory gives
                    // bucket hashPath("/s/B") and target "/s/B/x.jpg"; a file newPath "/s/B/y.jpg"
                    // gives hashPath("/s/B") via getParent.
                    bucketId = FilePathUtils.hashPath(newPath);
                    targetPath = newFile.getPath() + File.separator + oldFile.getName();
                } else {
                    bucketId = FilePathUtils.hashPath(newFile.getParent());
                }

                String selection = MediaStore.MediaColumns.DATA + "=?";
                String[] selectionArgs = new String[]{oldPath};
                ContentValues values = new ContentValues();
                // Only path, bucket, title and display name change; other columns of the row stay
                // as they were.
                values.put(MediaStore.MediaColumns.DATA, targetPath);
                values.put(MediaStore.Files.FileColumns.BUCKET_ID, bucketId);
                values.put(MediaStore.MediaColumns.TITLE, FileUtil.getFileName(targetPath));
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, FilePathUtils.getFileName(targetPath));
                values.put(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, FilePathUtils.getParentFolderName(targetPath));

                Logger.debug(TAG, "--->>> 更新媒体库文件：" + values.toString());
                int updateCount = contentResolver.update(filesUri, values, selection, selectionArgs);
                // update returns a row count; a count of 0 means no row matched and is logged as
                // failure.
                if (updateCount > 0) {
                    Logger.debug(TAG, "--->>> 更新媒体库文件成功");
                } else {
                    Logger.debug(TAG, "--->>> 更新媒体库文件失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(TAG, "--->>> 更新媒体库文件异常");
            } finally {
                Logger.debug(TAG, "--->>> 同步文件");
                // Scans both the old and the new path so the scanner can update the entry for the
                // path that no longer exists and index the new one.
                MediaScannerConnection.scanFile(context, new String[]{oldPath, targetPath}, null, null);
            }
        }
    }
}
