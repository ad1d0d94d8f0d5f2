/*
 * Copies the item's file to its new path, using a MediaStore copy on scoped storage, a local copy
 * otherwise, or a copy into the document tree when the card is involved. It passes false as the
 * flag to both copy helpers, where MediaCopyOperation passes true.
 */
package app.file.operation;

import android.content.Context;
import android.text.TextUtils;

import app.media2.LocalFileOperations;
import app.media2.MediaFiles;
import app.media2.SafFileOperations;

import media.MediaItem;

import com.mirezo.library.FileUtil;

import java.io.File;

/**
 * Copies getPath() to getNewPath().
 */
public class CopyOperation extends BaseFileOperation {

    public CopyOperation(MediaItem data) {
        super(data);
    }

    @Override
    protected boolean runPrimary(Context context, FileOperationTask task) {
        // This succeeds only when the source exists and the document-tree copy returns a non-empty
        // URI string; a missing source fails without touching the tree.
        File from = new File(data.getPath());
        File to = new File(data.getNewPath());
        if (from.exists()) {
            if (FileOperationTask.pauseAndCheckAbort(task)) {
                return false;
            }
            String copiedUri = SafFileOperations.copyToDocumentTree(context, from, to, false, task);
            return !TextUtils.isEmpty(copiedUri);
        }
        return false;
    }

    @Override
    protected boolean runFallback(Context context, FileOperationTask task) {
        File from = new File(data.getPath());
        File to = new File(data.getNewPath());
        // The target file is created before the check, and the local copy runs only when both
        // source and target exist afterwards. A pause is honoured and an abort gives false before
        // any data moves.
        FileUtil.createFile(data.getNewPath(), false);
        if (from.exists() && to.exists()) {
            if (FileOperationTask.pauseAndCheckAbort(task)) {
                return false;
            }
            String copiedPath = LocalFileOperations.copyFile(context, from, to, false, task);
            return !TextUtils.isEmpty(copiedPath);
        }
        return false;
    }

    @Override
    protected boolean tryScoped(Context context, FileOperationTask task) {
        return MediaFiles.copyToMediaStore(context, getData().getPath(), getData().getNewPath());
    }

    @Override
    protected boolean isInDirectory(String directoryPath) {
        // True when either end lies on the card.
        return data.getPath().startsWith(directoryPath) || data.getNewPath().startsWith(directoryPath);
    }
}
