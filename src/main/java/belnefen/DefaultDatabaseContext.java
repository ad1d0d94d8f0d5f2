/*
 * A context wrapper that places databases under the hidden root directory instead of the default
 * database folder. It builds the file path, creates missing parent directories, and sends both
 * openOrCreateDatabase variants through that path; the helper uses it to open the older hide
 * database during migration.
 */
package belnefen;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import app.gallery.util2.StoragePaths;

public class DefaultDatabaseContext extends ContextWrapper {

    public DefaultDatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File result = new File(StoragePaths.getHiddenRootDirectory(), name);
        if (!result.getParentFile().exists()) {
            result.getParentFile().mkdirs();
        }
        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // This variant opens the file directly, so the mode and error handler arguments play no
        // part.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
