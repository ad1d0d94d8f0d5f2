/*
 * Copies the item's file the way CopyOperation does, but passes true to both copy helpers. On
 * scoped storage it does not copy through the MediaStore. It finds the item's media URI and then
 * renames the file, copies it directly, or points the media record at the new path.
 * FileOperationTask asks for write access to the same URIs before the loop.
 */
package app.file.operation;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.media2.LocalFileOperations;
import app.media2.MediaFiles;
import app.media2.SafFileOperations;

import media.MediaItem;

import com.mirezo.library.FileUtil;
import com.mirezo.library.Logger;

import media.MediaManager;

import java.io.File;

public class MediaCopyOperation extends BaseFileOperation {

    public MediaCopyOperation(MediaItem data) {
        super(data);
    }

    @Override
    protected boolean runPrimary(Context context, FileOperationTask task) {
        File from = new File(data.getPath());
        File to = new File(data.getNewPath());
        if (from.exists()) {
            if (FileOperationTask.pauseAndCheckAbort(task)) {
                return false;
            }
            String copiedUri = SafFileOperations.copyToDocumentTree(context, from, to, true, task);
            return !TextUtils.isEmpty(copiedUri);
        }
        return false;
    }

    @Override
    protected boolean runFallback(Context context, FileOperationTask task) {
        File from = new File(data.getPath());
        File to = new File(data.getNewPath());
        FileUtil.createFile(data.getNewPath(), false);
        if (from.exists() && to.exists()) {
            if (FileOperationTask.pauseAndCheckAbort(task)) {
                return false;
            }
            String copiedPath = LocalFileOperations.copyFile(context, from, to, true, task);
            return !TextUtils.isEmpty(copiedPath);
        }
        return false;
    }

    @Override
    protected boolean tryScoped(Context context, FileOperationTask task) {
        // The URI comes from getUri(3) and then from a path lookup, the same order
        // FileOperationTask uses when it requests write access.
        Uri uri = data.getUri(3);
        if (uri == null) {
            uri = MediaManager.getMediaUriForFilePath(context, data.getPath());
        }
        // Without a media URI the file is renamed, so afterwards the source path no longer exists.
        if (uri == null) {
            if (Logger.DEBUG)
                Log.e("FileOperation", "Can't find Media Uri for file:" + data.getPath());
            File from = new File(data.getPath());
            File to = new File(data.getNewPath());
            return from.renameTo(to);
        }
        // When all-files access is missing and FileUtil.isNotInExternalStorage is true for the
        // path, the direct copy is used instead of the media record.
        if (!Environment.isExternalStorageManager() && FileUtil.isNotInExternalStorage(data.getPath())) {
            return runFallback(context, task);
        }
        // Success here depends only on updating the media record for this URI with the new path.
        return MediaFiles.updateFileRecord(context, uri, data.getNewPath());
    }

    @Override
    protected boolean isInDirectory(String directoryPath) {
        return data.getPath().startsWith(directoryPath) || data.getNewPath().startsWith(directoryPath);
    }
}
