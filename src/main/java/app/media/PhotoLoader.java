/*
 * Keeps a local photo table, through PhotoDao, in step with MediaStore images and tells registered
 * listeners when it changes. refresh runs scanMedia on the IO executor, which queries MediaStore,
 * builds Photo objects, diffs them against the cached rows, inserts new ones and deletes vanished
 * ones before notifying. The MediaObserver added by registerObserver only calls notifyListeners
 * and starts no scan. The static initialized flag turns true after the first finished scan, and
 * that first scan always notifies.
 */
package app.media;

import app.animation.FileUtils;
import app.editor.PermissionHelper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.photoeditor.entity.Photo;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.CloseUtils;
import com.mirezo.library.Logger;
import com.mirezo.library.TaskDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import photoeditor.db.PhotoDao;
import task.ThreadPools;

public class PhotoLoader {
    private static volatile PhotoLoader instance;
    public static boolean initialized;
    private static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String[] projection = {"_id", "_data", "datetaken", "date_modified", "bucket_id", "bucket_display_name"};
    private final ScanTask scanTask = new ScanTask();
    private final Context context = AppContextHolder.getInstance().getContext();
    private final MediaObserver observer = new MediaObserver();
    private final List<DataChangeListener> listeners = new ArrayList<>();
    /**
     * Permission state at construction; scanMedia compares it with the current state to detect a
     * grant or a revoke.
     */
    private boolean storageAvailable = PermissionHelper.hasStoragePermission(this.context);

    private PhotoLoader() {
    }

    /**
     * Only photos whose file exists and is non-empty are marked not in error, with lastModify
     * taken from the file instead of MediaStore.
     */
    private void updateFileInfo(List<Photo> list) {
        for (Photo photo : list) {
            File file = new File(photo.getData());
            if (file.exists() && file.length() > 0) {
                long lastModified = file.lastModified();
                long takenAt = photo.getDateTaken();
                // Values far above the millisecond range are scaled down by 1000
                if (takenAt <= 0 || takenAt / 1000000000000L <= 1000) {
                    if (takenAt <= 0) {
                        takenAt = lastModified;
                    }
                } else {
                    takenAt /= 1000;
                }
                photo.setLastModify(lastModified);
                photo.setDateTaken(takenAt);
                photo.setIsError(0);
            } else {
                // Missing or empty files are only flagged; their dates keep the MediaStore values.
                photo.setIsError(1);
            }
        }
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static PhotoLoader getInstance() {
        if (instance == null) {
            synchronized (PhotoLoader.class) {
                if (instance == null) {
                    instance = new PhotoLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for TIFF and SVG paths, as judged by FileUtils, so callers skip them; an empty
     * bucket display name falls back to the file's parent folder name.
     */
    private static Photo buildPhoto(Cursor cursor) {
        String bucketName;
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        if (FileUtils.isTif(data) || FileUtils.isSvg(data)) {
            return null;
        }
        long dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow("datetaken"));
        long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow("date_modified"));
        long bucketId = cursor.getLong(cursor.getColumnIndexOrThrow("bucket_id"));
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
        if (TextUtils.isEmpty(displayName)) {
            bucketName = FileUtils.getParentFolderName(data);
        } else {
            bucketName = displayName;
        }
        Photo photo = new Photo();
        photo.setId(id);
        photo.setData(data);
        photo.setDateTaken(dateTaken);
        photo.setLastModify(dateModified);
        photo.setBucketId(bucketId);
        photo.setBucketName(bucketName);
        return photo;
    }

    /**
     * Keeps the photos not found in set, in their order; membership uses Photo's equals and
     * hashCode. excludeListMembers does the same with its arguments swapped.
     */
    private List<Photo> excludeSetMembers(List<Photo> photos, HashSet<Photo> set) {
        List<Photo> list = new ArrayList<>();
        for (Photo photo : photos) {
            if (!set.contains(photo)) {
                list.add(photo);
            }
        }
        return list;
    }

    private List<Photo> excludeListMembers(HashSet<Photo> set, List<Photo> photos) {
        List<Photo> list = new ArrayList<>();
        for (Photo photo : photos) {
            if (!set.contains(photo)) {
                list.add(photo);
            }
        }
        return list;
    }

    private void scanMedia() {
        // A permission change either way clears the cached table, so the scan below rebuilds it
        // from scratch.
        if (this.storageAvailable != PermissionHelper.hasStoragePermission(this.context)) {
            this.storageAvailable = PermissionHelper.hasStoragePermission(this.context);
            PhotoDao.getInstance().clearPhotos();
        }
        List<Photo> cached = PhotoDao.getInstance().getPhotos(false);
        List<Photo> scanned = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A query failure is logged and the scan goes on with the cache as scanned, so no
            // cached photo is deleted.
            cursor = this.context.getContentResolver().query(imageUri, projection, null, null, "[datetaken] DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Photo photo = buildPhoto(cursor);
                    if (photo != null) {
                        scanned.add(photo);
                    }
                }
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
            scanned = cached;
        } finally {
            CloseUtils.close(cursor);
        }
        // With an empty cache, rows are inserted and listeners told before the per-file checks
        // run, then again with their results.
        if (cached.isEmpty()) {
            PhotoDao.getInstance().insertPhotos(scanned);
            notifyListeners();
            updateFileInfo(scanned);
            PhotoDao.getInstance().insertPhotos(scanned);
            notifyListeners();
        } else {
            HashSet<Photo> cachedSet = new HashSet<>(cached);
            // New photos are those scanned but not cached, deleted ones those cached but not
            // scanned; only new ones get file checks. After a failed query scanned equals cached,
            // so both lists are empty.
            List<Photo> newPhotos = excludeListMembers(cachedSet, scanned);
            updateFileInfo(newPhotos);
            HashSet<Photo> scannedSet = new HashSet<>(scanned);
            List<Photo> deletedPhotos = excludeSetMembers(cached, scannedSet);
            PhotoDao.getInstance().insertPhotos(newPhotos);
            PhotoDao.getInstance().deletePhotos(deletedPhotos);
            // Listeners hear nothing when nothing changed, except on the first scan.
            if (!newPhotos.isEmpty() || !deletedPhotos.isEmpty() || !initialized) {
                notifyListeners();
            }
        }
        if (!initialized) {
            initialized = true;
        }
    }

    public void addChangeListener(DataChangeListener changeListener) {
        this.listeners.add(changeListener);
    }

    /**
     * On the main thread listeners run at once, in the order added; from another thread the loop
     * is posted to TaskDispatcher and reads the list when it runs.
     */
    public void notifyListeners() {
        if (ThreadPools.isMainThread()) {
            for (DataChangeListener dataChangeListener : this.listeners) {
                dataChangeListener.onDataChange();
            }
            return;
        }
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (DataChangeListener dataChangeListener : PhotoLoader.this.listeners) {
                    dataChangeListener.onDataChange();
                }
            }
        });
    }

    public void registerObserver(Context context) {
        // notifyForDescendants is true, so changes to URIs under the images URI also reach the
        // observer.
        context.getContentResolver().registerContentObserver(imageUri, true, this.observer);
    }

    public void removeChangeListener(DataChangeListener changeListener) {
        this.listeners.remove(changeListener);
    }

    /**
     * Returns at once; the scan and every DAO write happen on the IO executor.
     */
    public void refresh() {
        ThreadPools.getIoExecutor().execute(this.scanTask);
    }

    private class ScanTask implements Runnable {
        @Override
        public void run() {
            scanMedia();
        }
    }
}
