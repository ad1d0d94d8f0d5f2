/*
 * Reports whether the app holds all-files access, using Environment.isExternalStorageManager.
 */
package com.prisario.file.dialog;

import android.os.Environment;

public abstract class StorageAccess {

    public static boolean hasAllFilesAccess() {
        return Environment.isExternalStorageManager();
    }
}
