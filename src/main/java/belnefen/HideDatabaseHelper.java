/*
 * Creates and upgrades the hide database, schema version 5, with the file name ".db". A fresh
 * database gets the hide table, is filled with rows copied from the older database opened through
 * DefaultDatabaseContext, and then gets the album table. Upgrades apply each later version step in
 * order.
 */
package belnefen;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.AppContextHolder;

import java.util.List;

public class HideDatabaseHelper extends SQLiteOpenHelper {

    public HideDatabaseHelper(Context context) {
        super(context, ".db", null, 5);
    }


    /**
     * data is UNIQUE NOT NULL, so the file path identifies a row and replace-on-conflict inserts
     * overwrite by path; dateTaken is also required.
     */
    private void createHideTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE IF NOT EXISTS hide ("
                + "  _id INTEGER DEFAULT 0,"
                + "  bucketId  INTEGER DEFAULT 0,"
                + "  bucketName TEXT,"
                + "  dateTaken INTEGER NOT NULL,"
                + "  data TEXT UNIQUE NOT NULL,"
                + "  width INTEGER DEFAULT 0,"
                + "  height INTEGER DEFAULT 0,"
                + "  longitude REAL DEFAULT 0,"
                + "  latitude REAL DEFAULT 0,"
                + "  size INTEGER DEFAULT 0,"
                + "  location TEXT,"
                + "  country TEXT,"
                + "  admin_area TEXT,"
                + "  sub_admin_area TEXT,"
                + "  locality TEXT,"
                + "  sub_locality TEXT,"
                + "  thoroughfare TEXT,"
                + "  fullAddress TEXT,"
                + "  media_type INTEGER DEFAULT 1,"
                + "  orientation INTEGER DEFAULT 0,"
                + "  duration INTEGER DEFAULT 0,"
                + "  collect_time INTEGER DEFAULT 0,"
                + "  encryptTime INTEGER DEFAULT 0,"
                + "  trashTime INTEGER DEFAULT 0,"
                + "  original_data TEXT,"
                + "  tempEncryptAlbum TEXT)";
        database.execSQL(sql);
    }

    /**
     * album_name must be unique, and sort defaults to 9999.
     */
    private void createAlbumTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE IF NOT EXISTS album ("
                + "  album_name TEXT UNIQUE NOT NULL,"
                + "  create_time INTEGER DEFAULT 0,"
                + "  cover_path TEXT ,"
                + "  sort INTEGER DEFAULT 9999)";
        database.execSQL(sql);
    }


    /**
     * Runs inside onCreate, so the copied rows are in the new table before it is first handed out.
     * Rows come from HiddenImageDao.loadAll, which skips entries whose file is missing; an empty
     * result returns before any transaction starts.
     */
    private void migrateFromOldDatabase(SQLiteDatabase database) {
        SQLiteDatabase oldDatabase = new LegacyHideDatabaseHelper(new DefaultDatabaseContext(AppContextHolder.getInstance().getContext())).getWritableDatabase();
        // 从旧版本数据库获取数据
        List<ImageEntity> entities = HiddenImageDao.getInstance().loadAll(oldDatabase);
        if (entities.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            // Copies are written in one transaction with replace on conflict, so a duplicate path
            // keeps the last copy.
            for (ImageEntity entity : entities) {
                database.insertWithOnConflict("hide", null, HiddenImageDao.getInstance().toContentValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } catch (SQLException ignored) {
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createHideTable(database);
        // The hide table must exist before the migration inserts into it.
        migrateFromOldDatabase(database);
        createAlbumTable(database);
    }


    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Each step runs when the stored version is older than that step. A version 1 database
        // runs all four in turn, while a version 3 database only adds original_data and the album
        // table.
        if (oldVersion < 2) {
            String sql = "alter table hide add column media_type INTEGER DEFAULT 1 ";
            database.execSQL(sql);
            // Rows whose fileInfoType is 1 get media type 3; all others keep the default of 1.
            sql = "UPDATE hide SET media_type = 3 WHERE fileInfoType = 1 ";
            database.execSQL(sql);
        }
        if (oldVersion < 3) {
            String sql = "alter table hide add column collect_time INTEGER DEFAULT 0 ";
            database.execSQL(sql);
        }
        if (oldVersion < 4) {
            String sql = "alter table hide add column original_data Text ";
            database.execSQL(sql);
        }
        if (oldVersion < 5) {
            createAlbumTable(database);
        }
    }

}
