/*
 * Opens or creates the version-1 photo list database and makes sure its single photo table exists.
 */
package photoeditor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PhotoDbHelper extends SQLiteOpenHelper {
    public PhotoDbHelper(Context context) {
        super(context, "photo_list.db", null, 1);
    }

    /**
     * _data is UNIQUE and so is the conflict key for replace-on-conflict inserts. _id is a plain
     * column defaulting to 0, so several rows may share it.
     */
    private void createPhotoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS photo ( _id INTEGER DEFAULT 0, _data TEXT NOT NULL UNIQUE, date_taken INTEGER NOT NULL, last_modify INTEGER NOT NULL, bucket_id INTEGER NOT NULL, bucket_name TEXT, is_error INTEGER DEFAULT 0)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createPhotoTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
