/*
 * Writes a saved image straight to its file path and then registers it with the media store.
 * Before Android R, paths under a removable storage root are opened and removed through
 * DocumentsUtils; elsewhere plain file streams and recursive delete are used. openStream runs
 * first, then finish reports whether the write worked.
 */
package com.prisario.photoeditor.manager.save;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.FileUtil;
import com.mirezo.library.IOUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileOutput implements OutputTarget {

    private SavedImageInfo info;
    private Context context;
    /**
     * Set by finish on success; null means the media store insert failed, and a media scan is used
     * instead.
     */
    private Uri insertedUri;

    public FileOutput(SavedImageInfo info) {
        this.info = info;
        this.context = AppContextHolder.getInstance().getContext();
    }

    /**
     * @param success true=写入成功，false=失败或取消
     */
    @Override
    public void finish(OutputStream stream, boolean success) {
        // The stream is closed in both outcomes, before the file is registered or deleted.
        IOUtil.closeQuietly(stream);
        if (success) {
            Photo photo = MediaSaveHelper.buildPhoto(info);
            // The data source records the new photo (its deletePhoto stores it), as for a camera shot.
            EditorLauncher.getConfig().getSelectManager().deletePhoto(photo);
            try {
                ContentValues contentValues = MediaSaveHelper.buildContentValues(info);
                // Registers the already written file as a new media store row built from the
                // info's values.
                insertedUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (insertedUri == null) {
                // fallback
                MediaScannerConnection.scanFile(context, new String[]{info.getPath()}, null, null);
            }
        } else {
            // 清理半成品：通过 SAF 删除文档树内的文件
            File file = new File(info.getPath());
            // Same branch test as in openStream, so cleanup takes the same route the write used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && DocumentsUtils.isUnderStorageRoot(context, file)) {
                DocumentsUtils.deleteViaDocument(context, file);
            } else {
                FileUtil.deleteRecursively(file);
            }
        }
    }

    @Override
    public OutputStream openStream() throws FileNotFoundException {
        File file = new File(info.getPath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && DocumentsUtils.isUnderStorageRoot(context, file)) {
            DocumentsUtils.canWriteViaDocument(context, file);
            return DocumentsUtils.openOutputStream(context, file);
        }
        FileUtil.createFile(info.getPath(), true);
        return new FileOutputStream(info.getPath());
    }


}
