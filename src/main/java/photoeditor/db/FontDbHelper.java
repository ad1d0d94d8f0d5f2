/*
 * Opens or creates the version-1 font database holding one font table, where font_path must be
 * unique (the key FontDao matches on) and sort defaults to -1.
 */
package photoeditor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FontDbHelper extends SQLiteOpenHelper {
    public FontDbHelper(Context context) {
        super(context, "editor_font.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE font(  [_id] INTEGER PRIMARY KEY AUTOINCREMENT,   [font_path] TEXT NOT NULL UNIQUE,   [language] TEXT NOT NULL,   [thumb_path] TEXT,   [sort] INTEGER DEFAULT (- 1));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
