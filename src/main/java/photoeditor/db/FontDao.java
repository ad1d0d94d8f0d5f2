/*
 * Keeps a table of fonts, each row holding a font path, language, thumbnail path and sort key, and
 * turns rows into FontEntity objects for the editor. Rows whose language is not "Local" also get
 * download, save and unzip paths, which getAllFonts uses to list only remote fonts that are
 * already downloaded and unpacked. syncFonts replaces the whole table with a given list when its
 * order or paths differ and then posts a FontUpdateEvent. updateFonts and updateSortTime change
 * existing rows in place, matching on font_path. Each public method opens the database and closes
 * it again in a finally block, and logs any exception instead of throwing it.
 */
package photoeditor.db;

import app.animation.CollectionUtils;
import app.animation.FileUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FontEntityGroup;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.FileUtil;
import com.mirezo.library.IoUtil;
import com.mirezo.library.Logger;

import database.DatabaseManager;
import app.dispatch.MainThreadDispatcher;
import event.FontUpdateEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FontDao {
    private static final String TAG = "b";
    private static FontDao instance;
    /**
     * Every public method opens the database through this manager and calls closeDatabase in a
     * finally block, so each open is paired with one close whether the work succeeds or fails.
     */
    private final DatabaseManager helper = new DatabaseManager(new FontDbHelper(AppContextHolder.getInstance().getContext()));

    private FontDao() {
    }

    /**
     * Leaves _id out, so inserts let SQLite assign it and updateFonts never rewrites it. font_path
     * stays in the values even though updateFonts also uses it as the row key.
     */
    private ContentValues toContentValues(FontEntity fontEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("font_path", fontEntity.getFontPath());
        contentValues.put("language", fontEntity.getLanguage());
        contentValues.put("thumb_path", fontEntity.getThumbPath());
        contentValues.put("sort", Integer.valueOf(fontEntity.getSort()));
        return contentValues;
    }

    /**
     * Creates the single instance lazily, under the class lock, on the first call.
     */
    public static FontDao getInstance() {
        if (instance == null) {
            synchronized (FontDao.class) {
                if (instance == null) {
                    instance = new FontDao();
                }
            }
        }
        return instance;
    }

    /**
     * Copies the four stored columns into the entity. For remote fonts it also derives the
     * download path by prefixing font_path, and derives the save and unzip paths under FONT_DIR
     * from that download path's file name, called with the flag true and false respectively.
     */
    private static void fillFontEntity(Cursor cursor, FontEntity fontEntity) {
        fontEntity.setFontPath(cursor.getString(cursor.getColumnIndexOrThrow("font_path")));
        fontEntity.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow("language")));
        fontEntity.setThumbPath(cursor.getString(cursor.getColumnIndexOrThrow("thumb_path")));
        fontEntity.setSort(cursor.getInt(cursor.getColumnIndexOrThrow("sort")));
        // The language column is NOT NULL in the schema, so this equals call has a value to work
        // on for rows created by FontDbHelper.
        if (!fontEntity.getLanguage().equals("Local")) {
            fontEntity.setDownloadPath(DownloadConfig.FONT_DOWNLOAD_PREFIX + fontEntity.getFontPath());
            fontEntity.setSavePath(DownloadConfig.FONT_DIR + FileUtils.getFileName(fontEntity.getDownloadPath(), true));
            fontEntity.setUnzipPath(DownloadConfig.FONT_DIR + FileUtils.getFileName(fontEntity.getDownloadPath(), false));
        }
    }

    /**
     * Reads every row ordered by sort ascending, so the most negative sort values (recently used
     * fonts, see updateSortTime) come first. It never returns an empty list, because a built-in
     * default font is added when nothing qualifies.
     */
    public List getAllFonts() {
        ArrayList fonts = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.helper.openDatabase().rawQuery("SELECT * FROM font ORDER BY [sort] ASC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FontEntity fontEntity = new FontEntity();
                    fillFontEntity(cursor, fontEntity);
                    if (fontEntity.getLanguage().equals("Local")) {
                        fonts.add(fontEntity);
                    } else if (DownloadManager.getDownloadState(fontEntity.getDownloadPath(), fontEntity.getSavePath()) == 3 && FileUtils.pathExists(fontEntity.getUnzipPath())) {
                        fonts.add(fontEntity);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            IoUtil.close(cursor);
            this.helper.closeDatabase();
        }
        // Also reached after a caught query failure, so callers always get at least the
        // asset-backed "NORMAL" font.
        if (fonts.isEmpty()) {
            FontEntity defaultFont = new FontEntity();
            defaultFont.setFontPath("NORMAL");
            defaultFont.setLanguage("Local");
            defaultFont.setSort(0);
            defaultFont.setThumbPath("file:///android_asset/font/thumb/local_0.png");
            fonts.add(defaultFont);
        }
        return fonts;
    }

    /**
     * Starts from the same default font that getAllFonts falls back to, so an unknown thumbnail
     * path, or a failed query, yields that default instead of null.
     */
    public FontEntity getFontByThumbPath(String thumbPath) {
        FontEntity fontEntity = new FontEntity();
        fontEntity.setFontPath("NORMAL");
        fontEntity.setLanguage("Local");
        fontEntity.setSort(0);
        fontEntity.setThumbPath("file:///android_asset/font/thumb/local_0.png");
        String[] selectionArgs = {thumbPath};
        Cursor cursor = null;
        try {
            cursor = this.helper.openDatabase().rawQuery(" SELECT * FROM font WHERE thumb_path = ? ", selectionArgs);
            if (cursor != null) {
                // Each matching row overwrites the same entity, so if several rows share the
                // thumbnail path the last one returned wins.
                while (cursor.moveToNext()) {
                    fillFontEntity(cursor, fontEntity);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            IoUtil.close(cursor);
            this.helper.closeDatabase();
        }
        return fontEntity;
    }

    /**
     * Builds one group per remote language in the order each language is first met in the cursor,
     * using the map to find an existing group in constant time. Local fonts are excluded by the
     * query, so a table holding only local fonts gives an empty list.
     */
    public List getFontGroups() {
        ArrayList groups = new ArrayList();
        HashMap groupsByLanguage = new HashMap();
        Cursor cursor = null;
        try {
            cursor = this.helper.openDatabase().rawQuery(" SELECT * FROM font where language != ?", new String[]{"Local"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FontEntity fontEntity = new FontEntity();
                    fillFontEntity(cursor, fontEntity);
                    FontEntityGroup fontEntityGroup = (FontEntityGroup) groupsByLanguage.get(fontEntity.getLanguage());
                    if (fontEntityGroup == null) {
                        fontEntityGroup = new FontEntityGroup();
                        fontEntityGroup.setName(fontEntity.getLanguage());
                        // Since the query filters out "Local", this flag comes out false for each
                        // group built here.
                        fontEntityGroup.setLocal("Local".equals(fontEntity.getLanguage()));
                        groups.add(fontEntityGroup);
                        groupsByLanguage.put(fontEntity.getLanguage(), fontEntityGroup);
                    }
                    fontEntityGroup.getFonts().add(fontEntity);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            IoUtil.close(cursor);
            this.helper.closeDatabase();
        }
        return groups;
    }

    /**
     * Updates every given font inside one transaction, matched by font_path. Fonts with no
     * existing row are not inserted. Any exception skips setTransactionSuccessful, so
     * endTransaction rolls back all updates from this call.
     */
    public void updateFonts(List list) {
        if (!CollectionUtils.isEmpty(list)) {
            SQLiteDatabase db = this.helper.openDatabase();
            try {
                db.beginTransaction();
                for (FontEntity fontEntity : (List<FontEntity>) list) {
                    db.update("font", toContentValues(fontEntity), "[font_path] = ?", new String[]{fontEntity.getFontPath()});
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
     * Compares the stored rows, read in _id order, with the given list as
     * "index/font_path/thumb_path" strings. The table is deleted and refilled only on a
     * difference. Example: stored ["0/a/t1"] against given ["0/a/t1", "1/b/t2"] differs in length,
     * so both fonts are rewritten in list order. Language and sort are not part of these strings,
     * so a change to only those fields leaves the table untouched.
     */
    public void syncFonts(List list) {
        if (CollectionUtils.sizeOf(list) != 0) {
            SQLiteDatabase db = this.helper.openDatabase();
            try {
                db.beginTransaction();
                List storedFonts = new ArrayList();
                Cursor cursor = null;
                try {
                    cursor = db.query("font", null, null, null, null, null, "_id ASC");
                    if (cursor != null) {
                        int index = 0;
                        while (cursor.moveToNext()) {
                            // The running index puts position into the string, so the same fonts
                            // in another order also count as different.
                            storedFonts.add(index + "/" + cursor.getString(cursor.getColumnIndexOrThrow("font_path")) + "/" + cursor.getString(cursor.getColumnIndexOrThrow("thumb_path")));
                            index++;
                        }
                    }
                } finally {
                    IoUtil.close(cursor);
                }
                List newFonts = new ArrayList();
                int newIndex = 0;
                for (FontEntity fontEntity : (List<FontEntity>) list) {
                    newFonts.add(newIndex + "/" + fontEntity.getFontPath() + "/" + fontEntity.getThumbPath());
                    newIndex++;
                }
                // The table is rewritten only when the stored order or content differs from the given list
                if (!CollectionUtil.listsEqual(storedFonts, newFonts)) {
                    // Clearing the table and inserting in list order makes ascending _id follow
                    // the list again, which the next comparison depends on.
                    db.delete("font", null, null);
                    for (FontEntity fontEntity : (List<FontEntity>) list) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("font_path", fontEntity.getFontPath());
                        contentValues.put("language", fontEntity.getLanguage());
                        contentValues.put("thumb_path", fontEntity.getThumbPath());
                        contentValues.put("sort", Integer.valueOf(fontEntity.getSort()));
                        db.insert("font", null, contentValues);
                    }
                    // The event is posted only when the table was rewritten, and before
                    // endTransaction commits it.
                    MainThreadDispatcher.getInstance().dispatch(new FontUpdateEvent());
                }
                // Also reached when nothing differed. An exception thrown earlier skips this, so
                // the delete and inserts are rolled back together.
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
     * Stamps every font whose path ends with the file name of fontPath with the negated current
     * time. For example, a font used at time 2000 gets -2000 and one used at 1000 gets -1000, so
     * the later one sorts first under getAllFonts' ascending order.
     */
    public void updateSortTime(String fontPath) {
        String fileName = FileUtil.getFileName(fontPath, true);
        SQLiteDatabase db = this.helper.openDatabase();
        try {
            // The leading "%" in the LIKE pattern matches any directory prefix. The sort value is
            // bound as text, which SQLite converts to a number because the column has INTEGER
            // affinity.
            db.execSQL("update font set sort=? where font_path like ?",
                    new Object[]{String.valueOf(System.currentTimeMillis() * -1), "%" + fileName});
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            this.helper.closeDatabase();
        }
    }
}
