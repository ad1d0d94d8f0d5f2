/*
 * Stores the gift list in SQLite and reads it back through one shared DatabaseManager. saveGifts
 * upserts a batch keyed by package name. loadGifts returns only the rows of the highest stored
 * version and enriches each one with install and cache state. countGiftsByVersion and updateGift
 * serve narrower reads and single-row writes. Every method pairs openDatabase with closeDatabase
 * in a finally block, logs failures instead of throwing, and falls back to an empty or zero
 * result.
 */
package appwall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.appwall.image.GiftImageLoader;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppWallLog;
import com.prisario.appwall.util.DiskCacheUtil;
import com.mirezo.library.AppUtils;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.ContentValuesMapper;
import com.mirezo.library.DbUtil;
import com.mirezo.library.FileUtil;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseManager;

/**
 * app数据库操作类,单例模式
 */
public class GiftDbManager {
    /**
     * Owns the GiftDbHelper built from the application context, so the singleton never holds an
     * Activity.
     */
    private final DatabaseManager dbHolder;

    private static GiftDbManager instance;

    private GiftDbManager() {
        dbHolder = new DatabaseManager(new GiftDbHelper(AppContextHolder.getInstance().getApplication()));
    }

    /**
     * Lazy double-checked creation: the outer null check skips locking once the instance exists,
     * and the inner check stops two racing callers from both constructing it. The lock taken is
     * the GiftImageLoader class object.
     */
    public static GiftDbManager getInstance() {
        if (instance == null) {
            synchronized (GiftImageLoader.class) {
                if (instance == null) {
                    instance = new GiftDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存app数据到数据库
     */
    public void saveGifts(List<GiftEntity> gifts) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHolder.openDatabase();
            sqLiteDatabase.beginTransaction();
            // One ContentValues is reused for every gift, so clear() at the top of each pass drops
            // the previous gift's fields, including a package value added for an insert.
            ContentValues values = new ContentValues();
            for (GiftEntity giftEntity : gifts) {
                values.clear();
                values.put("_index", giftEntity.getIndex());
                values.put("title", giftEntity.getTitle());
                values.put("details", giftEntity.getDetails());
                values.put("icon", giftEntity.getIcon());
                values.put("poster", giftEntity.getPoster());
                values.put("url", giftEntity.getUrl());
                values.put("version", giftEntity.getVersion());
                values.put("type", giftEntity.getType());
                values.put("target", giftEntity.getTarget());
                // Stored as 1 or 0; loadGifts turns any nonzero value back into true.
                values.put("submitted", giftEntity.isSubmitted() ? 1 : 0);
                values.put("clicked", giftEntity.getClicked());
                values.put("r_count", giftEntity.getRateCount());
                values.put("d_count", giftEntity.getDialogCount());
                values.put("l_count", giftEntity.getListCount());
                values.put("s_count", giftEntity.getSidebarCount());
                values.put("i_count", giftEntity.getInterstitialCount());
                values.put("b_count", giftEntity.getBannerCount());
                // Tries an update first, matched on package. Only when no row matched is package
                // added and a new row inserted. Package stays out of the update values because it
                // is already the match key.
                int updatedRows = sqLiteDatabase.update("gift", values, "package=?", new String[]{giftEntity.getPackageName()});
                if (updatedRows <= 0) {
                    values.put("package", giftEntity.getPackageName());
                    sqLiteDatabase.insert("gift", null, values);
                }
            }
            // Reached only after every gift was written. If an exception interrupts the loop, the
            // transaction is ended without being marked successful.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            AppWallLog.error("GameDBManager", e);
        } finally {
            DbUtil.endTransaction(sqLiteDatabase);
            dbHolder.closeDatabase();
        }
    }

    /**
     * 获取同一个批次的数目
     *
     * @param version 版本号
     */
    public int countGiftsByVersion(String version) {
        Cursor cursor = null;
        try {
            // Matches version by exact string equality. With no matching rows, count returns 0,
            // which is the same value returned after an error.
            cursor = dbHolder.openDatabase().rawQuery("select count(_id) from gift where version = ?", new String[]{version});
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            AppWallLog.error("GameDBManager", e);
        } finally {
            DbUtil.closeCursor(cursor);
            dbHolder.closeDatabase();
        }
        return 0;
    }

    /**
     * 从数据库读取app数据
     *
     * @return data
     */
    public List<GiftEntity> loadGifts(Context context) {
        List<GiftEntity> gifts = new ArrayList<>();
        Cursor cursor = null;
        try {
            // max(version) compares the TEXT values as text, so "9" ranks above "10". Only rows
            // sharing that single top version are returned, ordered by their stored _index.
            cursor = dbHolder.openDatabase().rawQuery("select * from gift where version = (select max(version) from gift) order by _index asc", null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column positions are looked up once before the loop and reused for every row.
                int package_index = cursor.getColumnIndex("package");
                int title_index = cursor.getColumnIndex("title");
                int details_index = cursor.getColumnIndex("details");
                int icon_index = cursor.getColumnIndex("icon");
                int poster_index = cursor.getColumnIndex("poster");
                int url_index = cursor.getColumnIndex("url");
                int version_index = cursor.getColumnIndex("version");
                int clicked_index = cursor.getColumnIndex("clicked");
                int submitted_index = cursor.getColumnIndex("submitted");
                int r_count_index = cursor.getColumnIndex("r_count");
                int d_count_index = cursor.getColumnIndex("d_count");
                int l_count_index = cursor.getColumnIndex("l_count");
                int s_count_index = cursor.getColumnIndex("s_count");
                int i_count_index = cursor.getColumnIndex("i_count");
                int b_count_index = cursor.getColumnIndex("b_count");
                int target_index = cursor.getColumnIndex("target");
                int type_index = cursor.getColumnIndex("type");
                int index = 0;
                do {
                    GiftEntity giftEntity = new GiftEntity();
                    // Renumbers entities from 0 in query order instead of copying the stored
                    // _index. For example, stored indexes 3, 7 and 12 become 0, 1 and 2.
                    giftEntity.setIndex(index++);
                    giftEntity.setPackageName(cursor.getString(package_index));
                    giftEntity.setTitle(cursor.getString(title_index));
                    giftEntity.setDetails(cursor.getString(details_index));
                    giftEntity.setIcon(cursor.getString(icon_index));
                    giftEntity.setPoster(cursor.getString(poster_index));
                    giftEntity.setUrl(cursor.getString(url_index));
                    giftEntity.setVersion(cursor.getString(version_index));
                    giftEntity.setClicked(cursor.getInt(clicked_index));
                    giftEntity.setSubmitted(cursor.getInt(submitted_index) != 0);
                    giftEntity.setRateCount(cursor.getInt(r_count_index));
                    giftEntity.setDialogCount(cursor.getInt(d_count_index));
                    giftEntity.setListCount(cursor.getInt(l_count_index));
                    giftEntity.setSidebarCount(cursor.getInt(s_count_index));
                    giftEntity.setInterstitialCount(cursor.getInt(i_count_index));
                    giftEntity.setBannerCount(cursor.getInt(b_count_index));
                    giftEntity.setTarget(cursor.getString(target_index));
                    // getColumnIndex returns -1 for an absent column, so type is set only when the
                    // result set has that column.
                    if (type_index != -1) {
                        giftEntity.setType(cursor.getString(type_index));
                    }
                    GiftImageLoader.preload(giftEntity.getIcon());
                    // Install and cache flags are computed fresh on every load and are not columns
                    // of the table.
                    giftEntity.setInstalled(AppUtils.isPackageInstalled(context, giftEntity.getPackageName()));
                    giftEntity.setIconCached(FileUtil.fileExists(DiskCacheUtil.getCachePath(giftEntity.getIcon())));
                    // A null poster counts as not cached without touching the disk.
                    giftEntity.setPosterCached(giftEntity.getPoster() != null && FileUtil.fileExists(DiskCacheUtil.getCachePath(giftEntity.getPoster())));
                    gifts.add(giftEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppWallLog.error("GameDBManager", e);
        } finally {
            DbUtil.closeCursor(cursor);
            dbHolder.closeDatabase();
        }
        return gifts;
    }

    /**
     * The mapper supplies the table, the values, and the key: the WHERE clause uses the first name
     * from getColumnNames as the key column, bound to getPrimaryKeyValue. It runs without a
     * transaction, and failures are only logged.
     */
    public void updateGift(GiftEntity gift, ContentValuesMapper contentValuesMapper) {
        try {
            SQLiteDatabase sqLiteDatabase = dbHolder.openDatabase();
            ContentValues values = new ContentValues();
            contentValuesMapper.fillContentValues(values, gift);
            sqLiteDatabase.update(contentValuesMapper.getTableName(), values, contentValuesMapper.getColumnNames(gift)[0] + "=?", new String[]{contentValuesMapper.getPrimaryKeyValue(gift)});
        } catch (Exception e) {
            AppWallLog.error("GameDBManager", e);
        } finally {
            dbHolder.closeDatabase();
        }
    }
}
