/*
 * Records media values for a file operation in two steps. prepare fills ContentValues from the
 * item's old and new paths, and finish inserts them under the new path only on success. prepare
 * must run first, since finish reuses its values field. The operation data must be a MediaItem.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;

import media.MediaItem;
import media.MediaManager;

import app.file.operation.OperationItem;

public class ContentValuesSaver implements ValuesSaver {

    private ContentValues values;

    @Override
    public void prepare(Context context, OperationItem operation) {
        MediaItem item = (MediaItem) operation.getData();
        values = new ContentValues();
        MediaManager.getInstance().fillMediaValues(item.getPath(), item.getNewPath(), values);
    }

    @Override
    public void finish(Context context, OperationItem operation, boolean success) {
        if (success) {
            MediaItem item = (MediaItem) operation.getData();
            MediaManager.getInstance().insertFile(item.getNewPath(), values);
        }
    }
}
