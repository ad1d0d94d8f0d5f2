/*
 * Caches photo records in a local table whose unique key is the file path in _data. Callers add or
 * replace records, delete them by path, or clear the table. Reads turn rows back into Photo
 * objects, either as flat lists ordered newest first or as albums. Albums are built by grouping
 * rows per bucket_id, skipping rows flagged as errors, then putting fixed entries and well-known
 * folder names at the front. Each method opens the database, closes it in a finally block, and
 * logs exceptions instead of throwing them.
 */
package photoeditor.db;

import app.animation.CollectionUtils;
import app.animation.LayoutDirectionUtils;
import app.resources.ResourceIds2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.IoUtil;
import com.mirezo.library.Logger;
import com.lb.library.permission.PermissionUtils;

import database.DatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PhotoDao {
    private static final String TAG = "d";
    private static PhotoDao instance;
    /**
     * Each public method pairs one openDatabase with one closeDatabase in its finally block.
     */
    private final DatabaseManager helper = new DatabaseManager(new PhotoDbHelper(AppContextHolder.getInstance().getContext()));

    private PhotoDao() {
    }

    /**
     * _id is written, but it is not the table's key: _data is UNIQUE, so replace-on-conflict
     * inserts match on the file path.
     */
    private ContentValues toContentValues(Photo photo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Long.valueOf(photo.getId()));
        contentValues.put("_data", photo.getData());
        contentValues.put("date_taken", Long.valueOf(photo.getDateTaken()));
        contentValues.put("last_modify", Long.valueOf(photo.getLastModify()));
        contentValues.put("bucket_id", Long.valueOf(photo.getBucketId()));
        contentValues.put("bucket_name", photo.getBucketName());
        contentValues.put("is_error", Integer.valueOf(photo.getIsError()));
        return contentValues;
    }

    /**
     * Creates the single instance lazily, under the class lock, on the first call.
     */
    public static PhotoDao getInstance() {
        if (instance == null) {
            synchronized (PhotoDao.class) {
                if (instance == null) {
                    instance = new PhotoDao();
                }
            }
        }
        return instance;
    }

    private static Photo cursorToPhoto(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        long dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow("date_taken"));
        long lastModify = cursor.getLong(cursor.getColumnIndexOrThrow("last_modify"));
        long bucketId = cursor.getLong(cursor.getColumnIndexOrThrow("bucket_id"));
        String bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_name"));
        int isError = cursor.getInt(cursor.getColumnIndexOrThrow("is_error"));
        Photo photo = new Photo();
        photo.setId(id);
        photo.setData(data);
        photo.setDateTaken(dateTaken);
        photo.setLastModify(lastModify);
        photo.setBucketId(bucketId);
        photo.setBucketName(bucketName);
        photo.setIsError(isError);
        return photo;
    }

    /**
     * Deletes every row in one transaction, which is rolled back if the delete throws.
     */
    public void clearPhotos() {
        SQLiteDatabase db = null;
        try {
            db = this.helper.openDatabase();
            db.beginTransaction();
            db.delete("photo", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            this.helper.closeDatabase();
        }
    }

    /**
     * Deletes by file path, so the Photo's id is ignored. A null list throws inside the try, is
     * logged, and the transaction rolls back with nothing deleted.
     */
    public void deletePhotos(List list) {
        SQLiteDatabase db = null;
        try {
            db = this.helper.openDatabase();
            db.beginTransaction();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                db.delete("photo", "_data = ?", new String[]{((Photo) it.next()).getData()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            this.helper.closeDatabase();
        }
    }

    public void insertPhoto(Photo photo) {
        try {
            // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a photo whose _data
            // already exists replaces the old row instead of failing.
            this.helper.openDatabase().insertWithOnConflict("photo", null, toContentValues(photo), 5);
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            this.helper.closeDatabase();
        }
    }

    /**
     * Empty or null lists return without opening the database. Otherwise all rows are inserted or
     * replaced in one transaction, so a failure part way keeps none of them.
     */
    public void insertPhotos(List list) {
        if (!CollectionUtils.isEmpty(list)) {
            SQLiteDatabase db = null;
            try {
                db = this.helper.openDatabase();
                db.beginTransaction();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    db.insertWithOnConflict("photo", null, toContentValues((Photo) it.next()), 5);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
                this.helper.closeDatabase();
            }
        }
    }

    /**
     * Rows are sorted by bucket_id, so each bucket's rows arrive together and one open album is
     * enough. When bucket_id changes, the finished album is routed by name to the camera,
     * screenshots, download or general list. The general list is sorted by name, then other
     * entries are put in front of it. The final order is: all photos, camera, screenshots,
     * download, then (only without permission) the package-installed entry and the no-permission
     * entry, then the sorted rest.
     */
    public List getAlbums() {
        ArrayList albums = new ArrayList();
        ArrayList cameraAlbums = new ArrayList();
        ArrayList screenshotAlbums = new ArrayList();
        ArrayList downloadAlbums = new ArrayList();
        Album album = null;
        Cursor cursor = null;
        try {
            cursor = this.helper.openDatabase().rawQuery("SELECT * FROM photo ORDER BY [bucket_id] DESC , [date_taken] DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Photo photo = cursorToPhoto(cursor);
                    // Error rows are skipped before grouping, so they add to no album's count, and
                    // a bucket with only error rows gets no album.
                    if (photo.getIsError() == 1) {
                        continue;
                    }
                    if (album == null) {
                        album = new Album();
                        album.setBucketId(photo.getBucketId());
                        album.setBucketDisplayName(photo.getBucketName());
                        // Within a bucket, rows come newest first by date_taken, so the album's
                        // path is its newest photo's path.
                        album.setBucketPath(photo.getData());
                        album.setCount(album.getCount() + 1);
                    } else if (album.getBucketId() == photo.getBucketId()) {
                        album.setCount(album.getCount() + 1);
                    } else {
                        if (album.getBucketDisplayName().equalsIgnoreCase("camera")) {
                            cameraAlbums.add(album);
                        } else if (album.getBucketDisplayName().equalsIgnoreCase("screenshots")) {
                            screenshotAlbums.add(album);
                        } else if (album.getBucketDisplayName().equalsIgnoreCase("download")) {
                            downloadAlbums.add(album);
                        } else {
                            albums.add(album);
                        }
                        album = new Album();
                        album.setBucketId(photo.getBucketId());
                        album.setBucketDisplayName(photo.getBucketName());
                        album.setBucketPath(photo.getData());
                        album.setCount(album.getCount() + 1);
                    }
                }
                // The last open album is never closed by a bucket change inside the loop, so it is
                // routed here. It is null only when no usable rows exist.
                if (album != null) {
                    if (album.getBucketDisplayName().equalsIgnoreCase("camera")) {
                        cameraAlbums.add(album);
                    } else if (album.getBucketDisplayName().equalsIgnoreCase("screenshots")) {
                        screenshotAlbums.add(album);
                    } else if (album.getBucketDisplayName().equalsIgnoreCase("download")) {
                        downloadAlbums.add(album);
                    } else {
                        albums.add(album);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            IoUtil.close(cursor);
            this.helper.closeDatabase();
        }
        // Sorts only the general albums, by display name ignoring case. The special lists keep the
        // order of their bucket ids, descending.
        Collections.sort(albums, new Comparator() {
            public int compareAlbums(Album first, Album second) {
                String firstName = first.getBucketDisplayName();
                String secondName = second.getBucketDisplayName();
                // Reduces compareToIgnoreCase to -1, 0 or 1. Names that differ only in case
                // compare equal and keep their order, since Collections.sort is stable.
                return firstName.compareToIgnoreCase(secondName) < 0 ? -1 : firstName.compareToIgnoreCase(secondName) == 0 ? 0 : 1;
            }

            @Override
            public int compare(Object first, Object second) {
                return compareAlbums((Album) first, (Album) second);
            }
        });
        // When the check fails, entries with fixed negative bucket ids are placed at the very
        // front. Later insertions at index 0 still push these behind the camera, screenshots and
        // download albums.
        if (!PermissionUtils.hasPermissions(AppContextHolder.getInstance().getContext(), 1)) {
            Album noPermissionAlbum = new Album();
            noPermissionAlbum.setBucketId(-102);
            noPermissionAlbum.setBucketDisplayName(AppContextHolder.getInstance().getContext().getString(ResourceIds2.noPermissionAlbum));
            albums.add(0, noPermissionAlbum);
            // Added at index 0 after the no-permission entry, so this entry ends up just ahead of
            // it.
            if (LayoutDirectionUtils.isAppInstalled(AppContextHolder.getInstance().getContext(), "com.google.android.apps.photos")) {
                Album googlePhotosAlbum = new Album();
                googlePhotosAlbum.setBucketId(-101);
                googlePhotosAlbum.setBucketDisplayName(AppContextHolder.getInstance().getContext().getString(ResourceIds2.googlePhotosAlbum));
                albums.add(0, googlePhotosAlbum);
            }
        }
        albums.addAll(0, downloadAlbums);
        albums.addAll(0, screenshotAlbums);
        albums.addAll(0, cameraAlbums);
        // The all-photos entry with id -100 is inserted last at index 0, so it is always first,
        // even when the table is empty or the query failed.
        Album allPhotosAlbum = new Album();
        allPhotosAlbum.setBucketId(-100);
        allPhotosAlbum.setBucketDisplayName(AppContextHolder.getInstance().getContext().getString(ResourceIds2.allPhotosAlbum));
        albums.add(0, allPhotosAlbum);
        return albums;
    }

    /**
     * Returns every row newest first. When skipErrors is false, rows flagged with is_error 1 are
     * kept too.
     */
    public List getPhotos(boolean skipErrors) {
        ArrayList photos = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.helper.openDatabase().rawQuery("SELECT * FROM photo ORDER BY [date_taken] DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Photo photo = cursorToPhoto(cursor);
                    if (!skipErrors || photo.getIsError() != 1) {
                        photos.add(photo);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            IoUtil.close(cursor);
            this.helper.closeDatabase();
        }
        return photos;
    }

    public List getPhotosInAlbum(Album album) {
        ArrayList photos = new ArrayList();
        // The bucket id is bound as text, and SQLite converts it for comparison because bucket_id
        // has INTEGER affinity.
        String[] selectionArgs = {String.valueOf(album.getBucketId())};
        Cursor cursor = null;
        try {
            // Unlike getPhotos, error rows are always left out here, so counts match what
            // getAlbums reports for the bucket.
            cursor = this.helper.openDatabase().rawQuery("SELECT * FROM photo WHERE bucket_id = ? ORDER BY [date_taken] DESC", selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Photo photo = cursorToPhoto(cursor);
                    if (photo.getIsError() != 1) {
                        photos.add(photo);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            IoUtil.close(cursor);
            this.helper.closeDatabase();
        }
        return photos;
    }
}
