/*
 * Moves or renames the item's file to its new path. In the document tree, it moves the document
 * when the parent folders differ and then renames it. Directly, it uses File.renameTo. On scoped
 * storage, it updates the media record with the new name and path, or renames directly when no
 * media URI exists. The tree and direct routes confirm success by checking that the target path
 * exists.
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

public class MediaMoveOperation extends BaseFileOperation {

    public MediaMoveOperation(MediaItem data) {
        super(data);
    }

    @Override
    protected boolean runPrimary(Context context, FileOperationTask task) {
        // Any exception, from the resolver, the URI helpers or a target path without a parent,
        // makes the move return false.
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
            // Missing target folders are created in the tree before their document URI is built.
            if (!toFile.getParentFile().exists()) {
                SafFileOperations.createFoldersInTree(context, toFile.getParent());
            }
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse(SafFileOperations.toDocumentUri(context, oldPath));
            Uri startDocumentUri = Uri.parse(SafFileOperations.toDocumentUri(context, fromFile.getParent()));
            Uri endDocumentUri = Uri.parse(SafFileOperations.toDocumentUri(context, toFile.getParent()));
            // Parents are compared as document URIs. Example: /a/x.mp3 to /a/y.mp3 only renames,
            // while /a/x.mp3 to /b/y.mp3 moves and then renames.
            boolean needMove = !startDocumentUri.equals(endDocumentUri);

            // DocumentsContract.moveDocument exists only from API 24. Below that, only the rename
            // runs, and the file stays in its old folder.
            if (needMove && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = DocumentsContract.moveDocument(contentResolver, uri, startDocumentUri, endDocumentUri);
            }
            // The URI returned by moveDocument replaces the old one, so the rename acts on the
            // moved document.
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

        // renameTo does not create folders, so a missing target parent makes this return false.
        if (!fromFile.renameTo(new File(targetPath))) {
            return false;
        }

        return new File(targetPath).exists();
    }

    @Override
    protected boolean tryScoped(Context context, FileOperationTask task) {
        // The URI comes from getUri(2), then from getMediaUriForPath.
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
        // The media record receives both the new file name and the full new path.
        return MediaFiles.updateMediaRecord(context, uri, new File(data.getNewPath()).getName(), data.getNewPath());
    }

    @Override
    protected boolean isInDirectory(String directoryPath) {
        return data.getPath().startsWith(directoryPath) || data.getNewPath().startsWith(directoryPath);
    }
}
