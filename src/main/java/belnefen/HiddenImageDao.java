/*
 * Reads and writes rows of the hide table, which records hidden media files keyed by their unique
 * path. A lazily created singleton wraps a DatabaseManager over HideDatabaseHelper, so the file
 * lives where HideDatabaseContext puts it. Each operation takes the database from the manager and
 * hands it back with release in a finally block. Exceptions are swallowed, so a failure ends the
 * operation quietly, and loads return whatever rows were read before it. Rows map to ImageEntity
 * through readEntity and back through toContentValues, and loads drop rows whose file no longer
 * exists.
 */
package belnefen;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.DbUtil;
import com.mirezo.library.FileUtil;

import app.gallery.sync.DBManager;

import java.util.ArrayList;
import java.util.List;

import db.DatabaseManager;

public class HiddenImageDao {
    /**
     * Created on first use, under a class lock with a second null check.
     */
    private static HiddenImageDao instance;
    private final DatabaseManager dbManager;

    private HiddenImageDao() {
        HideDatabaseHelper imageDatabaseHelper = new HideDatabaseHelper(new HideDatabaseContext(AppContextHolder.getInstance().getContext()));
        this.dbManager = new DatabaseManager(imageDatabaseHelper);
    }

    public static HiddenImageDao getInstance() {
        if (instance == null) {
            synchronized (HiddenImageDao.class) {
                if (instance == null) {
                    instance = new HiddenImageDao();
                }
            }
        }
        return instance;
    }

    /**
     * Copies one cursor row into the entity by column name. The columns media_type, fileInfoType,
     * collect_time and original_data are read only when present, so tables lacking them still map.
     * An exception stops the copy and leaves the later fields unset.
     */
    private void readEntity(Cursor cursor, ImageEntity entity) {
        try {
            entity.setMediaId(cursor.getLong(cursor.getColumnIndex("_id")));
            entity.setBucketId((int) cursor.getLong(cursor.getColumnIndex("bucketId")));
            entity.setBucketName(cursor.getString(cursor.getColumnIndex("bucketName")));
            entity.setDateTaken(cursor.getLong(cursor.getColumnIndex("dateTaken")));
            entity.setPath(cursor.getString(cursor.getColumnIndex("data")));
            entity.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
            entity.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
            entity.setLatitude(cursor.getLong(cursor.getColumnIndex("latitude")));
            entity.setLongitude(cursor.getLong(cursor.getColumnIndex("longitude")));
            // media_type is used when present. Otherwise fileInfoType 1 becomes media type 3 and
            // any other value becomes 1, the same codes toContentValues writes for non-image and
            // image entries.
            int type = cursor.getColumnIndex("media_type");
            if (type >= 0) {
                entity.setMediaType(cursor.getInt(type));
            } else {
                type = cursor.getColumnIndex("fileInfoType");
                if (type >= 0) {
                    entity.setMediaType(cursor.getInt(type) == 1 ? 3 : 1);
                }
            }
            entity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
            entity.setAddress(cursor.getString(cursor.getColumnIndex("location")));
            entity.setCountry(cursor.getString(cursor.getColumnIndex("country")));
            entity.setAdminArea(cursor.getString(cursor.getColumnIndex("admin_area")));
            entity.setSubAdminArea(cursor.getString(cursor.getColumnIndex("sub_admin_area")));
            entity.setLocality(cursor.getString(cursor.getColumnIndex("locality")));
            entity.setSubLocality(cursor.getString(cursor.getColumnIndex("sub_locality")));
            entity.setThoroughfare(cursor.getString(cursor.getColumnIndex("thoroughfare")));
            entity.setFullAddress(cursor.getString(cursor.getColumnIndex("fullAddress")));
            entity.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));
            entity.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
            int time = cursor.getColumnIndex("collect_time");
            if (time >= 0) {
                entity.setCollectTime(cursor.getLong(time));
            }
            entity.setEncryptTime(cursor.getLong(cursor.getColumnIndex("encryptTime")));
            entity.setTrashTime(cursor.getLong(cursor.getColumnIndex("trashTime")));
            int data = cursor.getColumnIndex("original_data");
            if (data >= 0) {
                entity.setOriginalData(cursor.getString(data));
            }
            int album = cursor.getColumnIndex("tempEncryptAlbum");
            entity.setTempPrivacyAlbum(cursor.getString(album));
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets trashTime to the current time when trashing and to 0 when restoring, for each entity
     * matched by its path, inside one transaction.
     */
    public void setTrashed(List<ImageEntity> entities, boolean isTrashed) {
        SQLiteDatabase database = null;
        try {
            database = this.dbManager.getDatabase();
            database.beginTransaction();
            for (ImageEntity entity : entities) {
                database.execSQL("UPDATE hide set trashTime = ? where data = ?", new String[]{String.valueOf(isTrashed ? System.currentTimeMillis() : 0L), entity.getData()});
            }
            database.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            if (database != null) {
                // endTransaction commits only if setTransactionSuccessful was reached; after an
                // exception, every update in the loop is rolled back.
                database.endTransaction();
            }
            this.dbManager.release();
        }
    }

    /**
     * The reverse of readEntity. media_type comes from isImage as 1 or 3, and the path goes into
     * data, the unique column that insert's replace keys on.
     */
    public ContentValues toContentValues(ImageEntity entity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", entity.getMediaId());
        contentValues.put("bucketId", entity.getBucketId());
        contentValues.put("bucketName", entity.getBucketName());
        contentValues.put("dateTaken", entity.getDateTaken());
        contentValues.put("data", entity.getData());
        contentValues.put("width", entity.getWidth());
        contentValues.put("height", entity.getHeight());
        contentValues.put("latitude", entity.getLatitude());
        contentValues.put("longitude", entity.getLongitude());
        contentValues.put("size", entity.getSize());
        contentValues.put("location", entity.getAddress());
        contentValues.put("country", entity.getCountry());
        contentValues.put("admin_area", entity.getAdminArea());
        contentValues.put("sub_admin_area", entity.getSubAdminArea());
        contentValues.put("locality", entity.getLocality());
        contentValues.put("sub_locality", entity.getSubLocality());
        contentValues.put("thoroughfare", entity.getThoroughfare());
        contentValues.put("fullAddress", entity.getFullAddress());
        contentValues.put("media_type", entity.isImage() ? 1 : 3);
        contentValues.put("orientation", entity.getOrientation());
        contentValues.put("duration", entity.getDuration());
        contentValues.put("collect_time", entity.getCollectTime());
        contentValues.put("encryptTime", entity.getEncryptTime());
        contentValues.put("trashTime", entity.getTrashTime());
        contentValues.put("original_data", entity.getOriginalData());
        contentValues.put("tempEncryptAlbum", entity.getTempPrivacyAlbum());
        return contentValues;
    }

    /**
     * Removes the row whose data column equals the path; if no row matches, nothing is deleted.
     */
    public void deleteByPath(String path) {
        try {
            SQLiteDatabase database = this.dbManager.getDatabase();
            database.delete("hide", "data = ?", new String[]{path});
        } catch (Exception ignored) {
        } finally {
            this.dbManager.release();
        }
    }

    /**
     * Reads every row from the given database rather than the managed one, then passes that
     * database to DbUtil.closeDatabase, so the caller should not use it afterward. Migration uses
     * this to pull rows from the older database.
     */
    public List<ImageEntity> loadAll(SQLiteDatabase database) {
        List<ImageEntity> entities = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * from hide", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    readEntity(cursor, entity);
                    // Rows whose file is gone are skipped, not deleted.
                    if (!FileUtil.fileExists(entity.getData())) {
                        continue;
                    }
                    entities.add(entity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            DbUtil.closeCursor(cursor);
            DbUtil.closeDatabase(database);
        }
        return entities;
    }

    /**
     * Only rows with trashTime > 0 qualify, newest first: trash times 300 and 100 come back as
     * 300, then 100.
     */
    public List<ImageEntity> loadTrashed() {
        List<ImageEntity> entities = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.dbManager.getDatabase().rawQuery("SELECT * from hide WHERE trashTime > 0 ORDER BY trashTime DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    readEntity(cursor, entity);
                    if (!FileUtil.fileExists(entity.getData())) {
                        continue;
                    }
                    entities.add(entity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            DbUtil.closeCursor(cursor);
            this.dbManager.release();
        }

        return entities;
    }

    /**
     * CONFLICT_REPLACE means that inserting an entity whose path already exists overwrites that
     * row, because data is UNIQUE.
     */
    public void insert(ImageEntity entity) {
        try {
            SQLiteDatabase database = this.dbManager.getDatabase();
            database.insertWithOnConflict("hide", null, toContentValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ignored) {
        } finally {
            this.dbManager.release();
        }
    }

    /**
     * Sets tempEncryptAlbum for each entity by path inside one transaction. Returns true when at
     * least one row matched, so 3 entities of which 1 exists give true.
     */
    public boolean updateAlbum(List<ImageEntity> entities, String album) {
        SQLiteDatabase database = null;
        int rowCount = 0;
        try {
            database = this.dbManager.getDatabase();
            database.beginTransaction();
            for (ImageEntity entity : entities) {
                ContentValues values = new ContentValues();
                values.put("tempEncryptAlbum", album);
                // update returns the affected row count, so only entities whose row matched are
                // counted.
                if (database.update("hide", values, "[data] = ?", new String[]{String.valueOf(entity.getData())}) > 0) {
                    rowCount++;
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            DBManager.endTransactionSafely(database);
            this.dbManager.release();
        }
        return rowCount > 0;
    }

    /**
     * Writes the given orientation together with the entity's current width and height to its row;
     * the entity's own orientation field is not used.
     */
    public void updateOrientation(ImageEntity entity, int orientation) {
        try {
            SQLiteDatabase database = this.dbManager.getDatabase();
            ContentValues values = new ContentValues();
            values.put("orientation", orientation);
            values.put("width", entity.getWidth());
            values.put("height", entity.getHeight());
            database.update("hide", values, "[data] = ?", new String[]{String.valueOf(entity.getData())});
        } catch (Exception ignored) {
        } finally {
            this.dbManager.release();
        }
    }
}
