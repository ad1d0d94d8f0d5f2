package belnefen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the hidden-media database of earlier versions, kept under the same name in the hidden root
 * directory (see DefaultDatabaseContext). It is only read, to move its rows into the current
 * database; where there is none, an empty table of the old layout is created so the read finds
 * no rows.
 */
public class LegacyHideDatabaseHelper extends SQLiteOpenHelper {

    public LegacyHideDatabaseHelper(Context context) {
        super(context, ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS hide ("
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
                + "  fileInfoType INTEGER DEFAULT 0,"
                + "  orientation INTEGER DEFAULT 0,"
                + "  duration INTEGER DEFAULT 0,"
                + "  encryptTime INTEGER DEFAULT 0,"
                + "  trashTime INTEGER DEFAULT 0,"
                + "  tempEncryptAlbum TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The old layout is read as it is; fileInfoType is mapped when the rows are read.
        onCreate(database);
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A database written by a later schema keeps its rows; they are only read.
        onCreate(database);
    }
}
