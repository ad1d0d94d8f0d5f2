/*
 * Writes a saved image through a media store row instead of a file path. openStream inserts the
 * row first and keeps its URI. finish then either records the photo or deletes the row when the
 * write failed. StitchSaveTask picks this target only on Android R and above without full storage
 * access.
 */
package com.prisario.photoeditor.manager.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.FileUtil;
import com.mirezo.library.IOUtil;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public class MediaStoreOutput implements OutputTarget {

    private SavedImageInfo info;
    private Context context;
    /**
     * Null until openStream has inserted a row; while it is null, finish only closes the stream.
     */
    private Uri insertedUri;

    public MediaStoreOutput(SavedImageInfo info) {
        this.info = info;
        this.context = AppContextHolder.getInstance().getContext();
    }

    /**
     * 根据路径选择对应存储卷的媒体库 URI
     */
    private Uri getCollectionUri(Context ctx, String path) {
        String primaryVolume = null;
        String secondaryVolume = null;
        for (String volume : MediaStore.getExternalVolumeNames(ctx)) {
            if (volume.contains("primary")) {
                primaryVolume = volume;
            } else {
                secondaryVolume = volume;
            }
        }
        boolean isOnExternal = isOnExternalVolume(ctx, path);
        if (isOnExternal && secondaryVolume != null) {
            return MediaStore.Images.Media.getContentUri(secondaryVolume);
        }
        return MediaStore.Images.Media.getContentUri(primaryVolume);
    }

    private boolean isOnExternalVolume(Context ctx, String path) {
        // A path not under the first entry of the storage list counts as external.
        return !path.startsWith((String) FileUtil.getStorageList(ctx).get(0));
    }


    @Override
    public void finish(OutputStream stream, boolean success) {
        IOUtil.closeQuietly(stream);
        if (insertedUri != null) {
            if (success) {
                Photo photo = MediaSaveHelper.buildPhoto(info);
                // The data source records the new photo (its deletePhoto stores it), as for a camera shot.
                EditorLauncher.getConfig().getSelectManager().deletePhoto(photo);
            } else {
                // 清理MediaStore中的无效条目
                context.getContentResolver().delete(insertedUri, null, null);
            }
        }
    }

    @Override
    public OutputStream openStream() throws FileNotFoundException {
        ContentValues values = MediaSaveHelper.buildContentValues(info);
        ContentResolver resolver = context.getContentResolver();
        // A null result from insert gives a null stream, which the caller treats as unable to
        // write.
        Uri uri = resolver.insert(getCollectionUri(context, info.getPath()), values);
        this.insertedUri = uri;
        return uri != null ? resolver.openOutputStream(uri) : null;
    }
}
