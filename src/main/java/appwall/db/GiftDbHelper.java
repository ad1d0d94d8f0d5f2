/*
 * Defines and migrates the SQLite schema of the single gift table in "appwallgame.db". onCreate
 * builds the full current table, while onUpgrade brings an older file up to schema version 2 by
 * adding only the columns it lacks.
 */
package appwall.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * gameDb helper
 */
public class GiftDbHelper extends SQLiteOpenHelper {
    public GiftDbHelper(Context context) {
        // Schema version 2 is what makes SQLiteOpenHelper call onUpgrade with oldVersion 1 for
        // databases created before the s_count, i_count, b_count and target columns existed.
        super(context, "appwallgame.db", null, 2);
    }

    private void createTables(SQLiteDatabase sqLiteDatabase) {
        // package is UNIQUE and NOT NULL, so each app package has at most one row, which is the
        // key GiftDbManager updates by. IF NOT EXISTS makes a repeated call harmless.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS gift (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_index INTEGER DEFAULT 0," +
                "package TEXT UNIQUE NOT NULL, title TEXT, details TEXT, icon TEXT, url TEXT, poster TEXT," +
                " clicked INTEGER DEFAULT 0, submitted INTEGER DEFAULT 0," +
                " r_count INTEGER DEFAULT 0, d_count INTEGER DEFAULT 0, l_count INTEGER DEFAULT 0, s_count INTEGER " +
                "DEFAULT 0, i_count INTEGER DEFAULT 0, b_count INTEGER DEFAULT 0," +
                " version TEXT, type TEXT, target TEXT " +
                ")");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Each ALTER adds one column, with the same default as in createTables, so upgraded rows
        // read 0 or null exactly like freshly created ones.
        if (oldVersion < 2) {
            sqLiteDatabase.execSQL("ALTER TABLE gift ADD s_count INTEGER DEFAULT 0");
            sqLiteDatabase.execSQL("ALTER TABLE gift ADD i_count INTEGER DEFAULT 0");
            sqLiteDatabase.execSQL("ALTER TABLE gift ADD b_count INTEGER DEFAULT 0");
            sqLiteDatabase.execSQL("ALTER TABLE gift ADD target TEXT");
        }
    }
}
