/*
 * Moves or renames the item's file to its new path. It uses the same document-tree and direct
 * steps as MediaMoveOperation, except that the direct route first creates missing target folders.
 * On scoped storage it finds a media URI and hands the whole item to
 * MediaFiles.updateLyricsRecord, renaming the file directly when no URI is found.
 */
package app.file.operation;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;

import app.media2.MediaFiles;
import app.media2.SafFileOperations;

import media.MediaItem;

import com.mirezo.library.Logger;

import media.MediaManager;

import java.io.File;

/**
 * Moves or renames getPath() to getNewPath().
 */
public class MoveOperation extends BaseFileOperation {

    public MoveOperation(MediaItem data) {
        super(data);
    }

    @Override
    protected boolean runPrimary(Context context, FileOperationTask task) {
        // Any exception, including a target path without a parent, ends in false.
        try {
            final String oldPath = data.getPath();
            String targetPath = data.getNewPath();
            File fromFile = new File(oldPath);
            if (!fromFile.exists()) {
                return false;
            }
            File toFile = new File(targetPath);
            String name = toFile.getName();

            if (FileOperationTask.pauseAndCheckAbort(task)) {
                return false;
            }
            // Target folders are made in the tree first, so the target parent's document URI can
            // be built.
            if (!toFile.getParentFile().exists()) {
                SafFileOperations.createFoldersInTree(context, toFile.getParent());
            }
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse(SafFileOperations.toDocumentUri(context, oldPath));
            Uri startDocumentUri = Uri.parse(SafFileOperations.toDocumentUri(context, fromFile.getParent()));
            Uri endDocumentUri = Uri.parse(SafFileOperations.toDocumentUri(context, toFile.getParent()));
            // Equal parent URIs mean a plain rename in place. Example: /a/x.mp3 to /a/y.mp3 only
            // renames, while /a/x.mp3 to /b/y.mp3 moves and then renames.
            boolean needMove = !startDocumentUri.equals(endDocumentUri);

            // moveDocument exists only from API 24. On older versions only the rename runs, and
            // the existence check decides the result.
            if (needMove && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = DocumentsContract.moveDocument(contentResolver, uri, startDocumentUri, endDocumentUri);
            }
            // The rename uses the URI returned by moveDocument, which refers to the document's new
            // location.
            DocumentsContract.renameDocument(contentResolver, uri, name);
            return new File(targetPath).exists();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    @Override
    protected boolean runFallback(Context context, FileOperationTask task) {
        File fromFile = new File(getPath());
        if (!fromFile.exists()) {
            return false;
        }
        String targetPath = data.getNewPath();

        if (FileOperationTask.pauseAndCheckAbort(task)) {
            return false;
        }
        // Missing parent folders are made first, because renameTo creates none. The mkdirs result
        // is not checked, so a failed rename still returns false.
        File dstFile = new File(targetPath);
        File parentFile = dstFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }

        if (!fromFile.renameTo(new File(targetPath))) {
            return false;
        }

        return new File(targetPath).exists();
    }

    @Override
    protected boolean tryScoped(Context context, FileOperationTask task) {
        // The URI comes from getUri(2), then from a path lookup.
        Uri uri = data.getUri(2);
        if (uri == null) {
            uri = MediaManager.getMediaUriForPath(context, data.getPath());
        }
        if (uri == null) {
            if (Logger.DEBUG)
                Log.e("FileOperation", "Can't find Media Uri for file:" + data.getPath());
            File from = new File(data.getPath());
            File to = new File(data.getNewPath());
            return from.renameTo(to);
        }
        // The whole item is passed, so the record update reads its paths from the item itself.
        return MediaFiles.updateLyricsRecord(context, uri, data);
    }

    @Override
    protected boolean isInDirectory(String directoryPath) {
        return data.getPath().startsWith(directoryPath) || data.getNewPath().startsWith(directoryPath);
    }
}
