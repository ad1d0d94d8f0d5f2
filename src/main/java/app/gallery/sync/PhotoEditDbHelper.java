/*
 * Opens photoedit.db at schema version 12 with image, album and app tables. onConfigure enables
 * write-ahead logging on every open, and onCreate builds all three tables at their current shape.
 * onUpgrade runs cumulative steps keyed on the old version, so a database several versions behind
 * passes through each later step in order. Before those steps it snapshots the album column names,
 * which later steps check to skip columns already present. Some steps also rewrite values kept in
 * AppSettings.
 */
package app.gallery.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.gallery.entity.GroupEntity;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.IOUtil;

import app.media2.FilePathUtils;
import storage.SdcardStorage;
import app.gallery.util.GalleryGroupUtils;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

import app.gallery.util2.AppSettings;

public class PhotoEditDbHelper extends SQLiteOpenHelper {
    /**
     * Filled at the start of onUpgrade, before any ALTER runs, so it does not list columns added
     * during the same upgrade; it is null until then.
     */
    private List columnNames;

    public PhotoEditDbHelper(Context context) {
        // Raising this version number makes existing files go through onUpgrade. onCreate must
        // therefore produce the same schema that the upgrade steps reach.
        super(context, "photoedit.db", null, 12);
    }

    /**
     * album_path is UNIQUE, which lets syncCollagesAlbum's insert-or-replace overwrite an existing
     * row with the same path.
     */
    private void createAlbumTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS album (" +
                "  _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "  album_path TEXT UNIQUE NOT NULL," +
                "  album_name TEXT NOT NULL," +
                "  sort INTEGER DEFAULT 9999," +
                "  photo_album_sort INTEGER DEFAULT 9999," +
                "  video_album_sort INTEGER DEFAULT 9999," +
                "  default_sort INTEGER DEFAULT 9999," +
                "  pin_time INTEGER DEFAULT 0," +
                "  type INTEGER DEFAULT 1," +
                "  cover_path TEXT)");
    }

    private void createImageTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS image (" +
                "  _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " media_id INTEGER DEFAULT 0," +
                "  _data TEXT UNIQUE NOT NULL," +
                "  _size INTEGER DEFAULT 0," +
                "  _time INTEGER NOT NULL," +
                "  last_modify INTEGER NOT NULL," +
                "  longitude REAL DEFAULT 0," +
                "  latitude REAL DEFAULT 0," +
                "  address_country TEXT," +
                "  address_admin_area TEXT," +
                "  address_sub_admin_area TEXT," +
                "  address_locality TEXT," +
                "  address_sub_locality TEXT," +
                "  address_thoroughfare TEXT," +
                "  address TEXT," +
                "  full_address TEXT," +
                "  media_type INTEGER DEFAULT 1," +
                "  bucket_id  INTEGER DEFAULT 0," +
                "  bucket_name TEXT," +
                "  orientation INTEGER DEFAULT 0," +
                "  collect_time INTEGER DEFAULT 0," +
                "  delete_time INTEGER DEFAULT 0," +
                "  exclude_time INTEGER DEFAULT 0," +
                "  width INTEGER DEFAULT 0," +
                "  height INTEGER DEFAULT 0," +
                "  duration INTEGER DEFAULT 0)");
    }

    private void createAppTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS app (" +
                "  package_name TEXT UNIQUE NOT NULL," +
                "  usage_count INTEGER DEFAULT 0," +
                "  last_time INTEGER DEFAULT 0)");
    }

    /**
     * Swallows every exception, so adding a column that already exists does not abort the upgrade;
     * any failed statement is simply skipped.
     */
    private void execSafely(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception ignored) {
        }
    }

    /**
     * Queries with no filter only to read column metadata from the cursor, so the album table must
     * already exist.
     */
    private void loadAlbumColumns(SQLiteDatabase db) {
        this.columnNames = new ArrayList();
        Cursor cursor = db.query("album", null, null, null, null, null, null);

        if (cursor != null) {
            int columnCount = cursor.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                this.columnNames.add(cursor.getColumnName(i));
            }
            cursor.close();
        }
    }

    /**
     * Copies the sort, default_sort and type of the pictures-path album into a "Collages" row at
     * the collage path. It then records in AppSettings whether any image has a bucket_id equal to
     * the lowercase pictures path's hashCode.
     */
    private void syncCollagesAlbum(SQLiteDatabase db) {
        GroupEntity groupEntity = new GroupEntity();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT sort, default_sort, type FROM album WHERE album_path = '" + GalleryGroupUtils.picturesPath + "'", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    groupEntity.setSort(cursor.getInt(0));
                    groupEntity.setDefaultSort(cursor.getInt(1));
                    groupEntity.setAlbumType(cursor.getInt(2));
                }
            }
        } catch (Exception ignored) {

        } finally {
            IOUtil.closeQuietly(cursor);
        }


        try {
            Integer sort = groupEntity.getSort();
            Integer defaultSort = groupEntity.getDefaultSort();
            Integer albumType = groupEntity.getAlbumType();
            // Because album_path is UNIQUE, an existing row at collagePath is deleted and
            // re-inserted, so columns not listed revert to their defaults.
            db.execSQL("insert or replace into album (album_path,album_name, sort, default_sort, type) values (?,?,?,?,?)", new Object[]{GalleryGroupUtils.collagePath, "Collages", sort, defaultSort, albumType});
        } catch (Exception ignored) {
        }

        int count = 0;
        try {
            cursor = db.rawQuery("select count(bucket_id) from image where bucket_id = " + GalleryGroupUtils.picturesPath.toLowerCase().hashCode(), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception ignored) {

        } finally {
            IOUtil.closeQuietly(cursor);
        }

        AppSettings.getInstance().setReplaceCollagePathVersion(count > 0);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Runs before onCreate and onUpgrade on each open, so every connection uses write-ahead
        // logging and readers can proceed while a write is in progress.
        db.enableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets the full version-12 schema here, and onUpgrade is not called.
        createImageTable(db);
        createAlbumTable(db);
        createAppTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The album table first appears at version 2. Creating it here also gives loadAlbumColumns
        // a table to read, and because the new table is complete, the later column checks skip
        // their ALTERs.
        if (oldVersion < 2) {
            createAlbumTable(db);
        }
        loadAlbumColumns(db);
        if (oldVersion < 6) {
            execSafely(db, "alter table image add column exclude_time INTEGER DEFAULT 0");
        }
        if (oldVersion < 7) {
            execSafely(db, "alter table image add column address_country TEXT");
            execSafely(db, "alter table image add column address_admin_area TEXT");
            execSafely(db, "alter table image add column address_sub_admin_area TEXT");
            execSafely(db, "alter table image add column address_locality TEXT");
            execSafely(db, "alter table image add column address_sub_locality TEXT");
            execSafely(db, "alter table image add column address_thoroughfare TEXT");
        }
        if (oldVersion < 8) {
            if (!this.columnNames.contains("default_sort")) {
                // This column is added as INTEGER DEFAULT 9999, as a fresh album table declares it.
                execSafely(db, "alter table album add column default_sort INTEGER DEFAULT 9999");
            }
            if (!this.columnNames.contains("cover_path")) {
                execSafely(db, "alter table album add column cover_path TEXT");
            }
            if (AppSettings.getInstance().getAlbumSortType() == 0) {
                AppSettings.getInstance().setAlbumSortType(4);
            }
        }
        if (oldVersion < 9) {
            execSafely(db, "alter table image add column media_id INTEGER DEFAULT 0");
            // Maps legacy album_path values, either the English literal or the localized string,
            // to absolute paths. The collage rename must precede syncCollagesAlbum, which reads
            // the row at picturesPath.
            execSafely(db, "update album set album_path = '" + GalleryGroupUtils.screenshotDcimPath + "' where album_path = 'Screenshots' OR album_path = " + DatabaseUtils.sqlEscapeString(AppContextHolder.getInstance().getContext().getString(R.string.screenshot)));
            execSafely(db, "update album set album_path = '" + GalleryGroupUtils.picturesPath + "' where album_path = 'Collages' OR album_path = " + DatabaseUtils.sqlEscapeString(AppContextHolder.getInstance().getContext().getString(R.string.collages)));
            execSafely(db, "update album set album_path = '" + GalleryGroupUtils.downloadPath + "' where album_path = 'Download' OR album_path = " + DatabaseUtils.sqlEscapeString(AppContextHolder.getInstance().getContext().getString(R.string.download)));

            syncCollagesAlbum(db);
        }
        if (oldVersion < 10) {
            String mRoot = SdcardStorage.getStorageRoot();
            if (mRoot != null) {
                // Unlike the other steps, this uses execSQL directly, so an error here propagates
                // out of onUpgrade.
                db.execSQL("update image set exclude_time = 0 where bucket_id = " + FilePathUtils.hashPath(mRoot));
            }
            // Both sort-type settings are rewritten from 3 to 7 only during this step.
            if (AppSettings.getInstance().getAlbumSortType() == 3) {
                AppSettings.getInstance().setAlbumSortType(7);
            }
            if (AppSettings.getInstance().getAlbumImageSortType() == 3) {
                AppSettings.getInstance().setAlbumImageSortType(7);
            }
        }
        if (oldVersion < 11) {
            // Guarded like the version-8 columns, so a table created at full shape is left alone.
            if (!this.columnNames.contains("photo_album_sort")) {
                execSafely(db,"alter table album add column photo_album_sort INTEGER DEFAULT 9999");
            }
            if (!this.columnNames.contains("video_album_sort")) {
                execSafely(db, "alter table album add column video_album_sort INTEGER DEFAULT 9999");
            }
            if (!this.columnNames.contains("pin_time")) {
                execSafely(db,"alter table album add column pin_time INTEGER DEFAULT 0");
            }
        }
        if (oldVersion < 12) {
            // The app table is created with IF NOT EXISTS, so running this step again does no
            // harm.
            createAppTable(db);
        }
    }
}
