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
 * Copies getPath() to getNewPath(); data must be a MediaItem because every method casts it.
 */
public class CopyOperation extends BaseFileOperation {

    public CopyOperation(MediaItem data) {
        super(data);
    }

    @Override
    protected boolean runPrimary(Context context, FileOperationTask task) {
        // Every cast to MediaItem relies on the constructor only accepting a MediaItem.
        File from = new File(((MediaItem) data).getPath());
        File to = new File(((MediaItem) data).getNewPath());
        if (from.exists()) {
            if (FileOperationTask.pauseAndCheckAbort(task)) {
                return false;
            }
            // The false flag is the only difference from MediaCopyOperation; an empty result
            // counts as failure.
            String copiedUri = SafFileOperations.copyToDocumentTree(context, from, to, false, task);
            return !TextUtils.isEmpty(copiedUri);
        }
        return false;
    }

    @Override
    protected boolean runFallback(Context context, FileOperationTask task) {
        File from = new File(((MediaItem) data).getPath());
        File to = new File(((MediaItem) data).getNewPath());
        // Creates the target first, because the exists check below requires the target to be
        // present before copying.
        FileUtil.createFile(((MediaItem) data).getNewPath(), false);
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
        // Scoped copy goes through MediaStore, so it works without all-files access on API 30+.
        return MediaFiles.copyToMediaStore(context, ((MediaItem) getData()).getPath(), ((MediaItem) getData()).getNewPath());
    }

    @Override
    protected boolean isInDirectory(String directoryPath) {
        // True when either end lies on the card.
        return ((MediaItem) data).getPath().startsWith(directoryPath) || ((MediaItem) data).getNewPath().startsWith(directoryPath);
    }
}
