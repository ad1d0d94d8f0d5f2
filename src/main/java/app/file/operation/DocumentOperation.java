/*
 * Deletes the item's path, recursively on the direct route and through the document-tree helper
 * when the base class sends it there. It keeps the default tryScoped, which fails, because
 * FileOperationTask requests delete permission for these items itself.
 */
package app.file.operation;

import android.content.Context;

import app.media2.LocalFileOperations;
import app.media2.SafFileOperations;

import media.MediaItem;

/**
 * Deletes getPath(), through the document tree on the card or directly otherwise.
 */
public class DocumentOperation extends BaseFileOperation {

    public DocumentOperation(MediaItem documentFile) {
        super(documentFile);
    }


    @Override
    protected boolean runPrimary(Context context, FileOperationTask task) {
        return SafFileOperations.deletePath(context, getPath(), task);
    }

    @Override
    protected boolean runFallback(Context context, FileOperationTask task) {
        return LocalFileOperations.deletePathRecursive(getPath(), task);
    }
}
