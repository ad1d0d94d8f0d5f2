/*
 * A context wrapper that places databases in the hidden file directory resolved for this context.
 * It builds the file path, creates missing parent directories, and sends both openOrCreateDatabase
 * variants through that path.
 */
package belnefen;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import app.gallery.util2.StoragePaths;

public class HideDatabaseContext extends ContextWrapper {

    public HideDatabaseContext(Context context) {
        super(context);
    }


    @Override
    public File getDatabasePath(String name) {
        File result = new File(StoragePaths.getHiddenFileDirectory(this), name);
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
