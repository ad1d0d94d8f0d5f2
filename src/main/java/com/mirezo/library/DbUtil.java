package com.mirezo.library;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Quiet clean-up for database work in finally blocks: a null or already closed object is skipped
 * and a failure is logged, so the caller's own clean-up still runs.
 */
public abstract class DbUtil {

    /**
     * Ends a transaction begun with beginTransaction; it commits only if setTransactionSuccessful
     * was called.
     */
    public static void endTransaction(SQLiteDatabase database) {
        if (database == null || !database.isOpen() || !database.inTransaction()) {
            return;
        }
        try {
            database.endTransaction();
        } catch (Exception e) {
            Logger.logException("DbUtil", e);
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        try {
            cursor.close();
        } catch (Exception e) {
            Logger.logException("DbUtil", e);
        }
    }

    public static void closeDatabase(SQLiteDatabase database) {
        if (database == null || !database.isOpen()) {
            return;
        }
        try {
            database.close();
        } catch (Exception e) {
            Logger.logException("DbUtil", e);
        }
    }
}
