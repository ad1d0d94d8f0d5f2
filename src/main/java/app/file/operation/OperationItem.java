package app.file.operation;

import android.content.Context;

import media.MediaItem;

public interface OperationItem {

    // Returns 0 on success, 1 on failure, 2 when access to the document tree is still needed
    int execute(Context context, boolean originalOnly, FileOperationTask task);

    /**
     * Path the operation acts on; BaseFileOperation treats a null or empty value as immediate
     * failure.
     */
    String getPath();

    MediaItem getData();
}
