/*
 * Turns gallery file paths into URIs that other components can open, and decides which paths an
 * Android 11+ device lets the app reach directly. getMediaUris looks up every path at once in the
 * MediaStore files table and maps each row to an image, video or generic content URI by media
 * type. When no row matches, it falls back to getFileUris, which goes through getFileUriForPath.
 * getImageDirs and getMediaDirs build the shared-folder prefixes that isRestrictedPath checks.
 * getImageUriForPath finds or inserts a single image row.
 */
package app.gallery.util2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import androidx.core.content.FileProvider;

import app.media2.MediaFiles;

import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.FileUtil;
import com.mirezo.library.IOUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public abstract class AlbumUtil {

    /**
     * Returns the Pictures and DCIM folders under every storage root that FileUtil reports. For
     * example, the root "/storage/emulated/0" adds "/storage/emulated/0/Pictures" and
     * "/storage/emulated/0/DCIM". isRestrictedPath uses this list when only images are loaded.
     */
    private static List<String> getImageDirs(Context context) {
        List<String> imageDirs = new ArrayList<>();
        List<String> storages = FileUtil.getStorageList(context);
        String sep = "/";
        for (String storage : storages) {
            imageDirs.add(storage.concat(sep + Environment.DIRECTORY_PICTURES));
            imageDirs.add(storage.concat(sep + Environment.DIRECTORY_DCIM));
        }
        return imageDirs;
    }

    /**
     * An empty list returns at once with an empty result, without a query or the file fallback.
     * Otherwise the result follows the cursor's row order, not the order of the input list.
     * Entities whose path has no MediaStore row are simply left out.
     */
    public static ArrayList<Uri> getMediaUris(Context context, List<ImageEntity> entities) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (entities.isEmpty()) {
            return uris;
        }
        Cursor cursor = null;
        StringBuilder builder = new StringBuilder();
        String[] selectionArgs = new String[entities.size()];
        // Builds one placeholder per entity, joined by OR. For three entities the selection is
        // "[_data]=? OR [_data]=? OR [_data]=?", and the three paths are bound in the same
        // positions of selectionArgs.
        for (int i = 0; i < entities.size(); i++) {
            if (i == 0) {
                builder = new StringBuilder("[_data]=?");
            } else {
                builder.append(" OR [_data]=?");
            }

            selectionArgs[i] = entities.get(i).getData();
        }
        try {
            // The projection order fixes the column indexes read below: 0 is _ID and 1 is
            // MEDIA_TYPE.
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE}, builder.toString(), selectionArgs, null);
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                int mediaType = cursor.getInt(1);
                // Image rows get an Images URI and video rows a Video URI. Any other media type
                // keeps a generic Files URI, so the same id can come back under different bases.
                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
                } else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    uris.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
                } else {
                    uris.add(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id));
                }
            }
        } catch (Exception e) {
            // The exception is only logged. Any URIs collected before the failure are kept, and
            // the file fallback below still runs if none were.
            e.printStackTrace();
        } finally {
            IOUtil.close(cursor);
        }
        // The fallback happens only when nothing matched. In that case every entity gets a file
        // URI, even the ones that might have a MediaStore row.
        if (uris.isEmpty()) {
            uris = getFileUris(context, entities);
        }
        return uris;
    }

    /**
     * Produces one URI per entity, in list order, without querying MediaStore.
     */
    public static ArrayList<Uri> getFileUris(Context context, List<ImageEntity> imageEntities) {
        ArrayList<Uri> fileUris = new ArrayList<>();
        for (ImageEntity entity : imageEntities){
            fileUris.add(getFileUriForPath(context, entity.getData()));
        }
        return fileUris;
    }

    /**
     * Same as getImageDirs, plus the Movies folder of each root, for callers that also load video.
     */
    private static List<String> getMediaDirs(Context context) {
        List<String> mediaDirs = new ArrayList<>();
        List<String> storages = FileUtil.getStorageList(context);
        String sep = "/";
        for (String storage : storages) {
            mediaDirs.add(storage.concat(sep + Environment.DIRECTORY_PICTURES));
            mediaDirs.add(storage.concat(sep + Environment.DIRECTORY_MOVIES));
            mediaDirs.add(storage.concat(sep + Environment.DIRECTORY_DCIM));
        }
        return mediaDirs;
    }

    // On Android 11+ without all-files access, only the shared media folders stay directly accessible.
    public static boolean isRestrictedPath(Context context, String path, boolean loadVideo) {
        // Below API 30 (R), no path is treated as restricted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        } else if(MediaFiles.hasAllFilesAccess()) return false;
        else if (FileUtil.isNotInExternalStorage(context, path)) {
            return true;
        } else if (loadVideo) {
            // The path counts as accessible when it starts with one of the folder prefixes. For
            // example, "/storage/emulated/0/Movies/a.mp4" passes here but would fail the
            // image-only branch.
            for (String dir : getMediaDirs(context)) {
                if (path.startsWith(dir)) {
                    return false;
                }
            }
            return true;
        } else {
            for (String dir : getImageDirs(context)) {
                if (path.startsWith(dir)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Looks up the image row whose DATA column equals the path and returns a content URI built
     * from its _ID. If there is no row, it inserts one with that DATA value and returns the insert
     * result. On any exception it returns the path parsed as a URI instead.
     */
    public static Uri getImageUriForPath(Context ctx, String path) {
        try {
            Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                            BaseColumns._ID},
                    MediaColumns.DATA + "=? ",
                    new String[]{path},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                cursor.close();
                return Uri.withAppendedPath(
                        Uri.parse("content://media/external/images/media"),
                        "" + id);
            }
            if (cursor != null) {
                cursor.close();
            }
            // No existing row was found, so a new image row is created holding only the path.
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaColumns.DATA, path);
            return ctx.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path != null ? Uri.parse(path) : Uri.parse("");
    }

    public static Uri getFileUriForPath(Context ctx, String path) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(ctx, ctx.getString(R.string.file_provider_authorities), new File(path))
                : Uri.fromFile(new File(path));
    }
}
