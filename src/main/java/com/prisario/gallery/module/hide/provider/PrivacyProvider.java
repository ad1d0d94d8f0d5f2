/*
 * Serves images from a static map, keyed by URI path, to other apps through the content provider
 * interface. query, getType and openFile each look up the entity by uri.getPath() and return null
 * when the map has no entry. The display name comes from the path that AvailableFilePathFactory
 * picks from the entity's data and original data, while size and the opened file use the data path
 * itself. insert, delete and update change nothing, and requested file modes are turned into
 * ParcelFileDescriptor flags just before the file is opened.
 */
package com.prisario.gallery.module.hide.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.media2.AvailableFilePathFactory;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class PrivacyProvider extends ContentProvider {

    /**
     * Shared by every provider instance and raw-typed, so each lookup casts its value to
     * ImageEntity. Keys are matched against uri.getPath() alone, so two URIs with the same path
     * but a different authority or query find the same entity.
     */
    private static final Map entitiesByPath = new HashMap();
    /**
     * Used by query when the caller passes a null projection.
     */
    private static final String[] defaultProjection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    /**
     * Never returns null: an entity without a data path gives an empty name. Otherwise it returns
     * the last segment of the chosen path, so "/a/b/pic.jpg" gives "pic.jpg".
     */
    private String getDisplayName(ImageEntity imageEntity) {
        if (TextUtils.isEmpty(imageEntity.getData())) {
            return "";
        }
        return new File(AvailableFilePathFactory.getAvailableImagePath(imageEntity.getData(),
                imageEntity.getOriginalData())).getName();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        ImageEntity imageEntity = (ImageEntity) entitiesByPath.get(uri.getPath());
        if (imageEntity == null) {
            return null;
        }
        // The type is worked out from the display name, which can come from a different path than
        // the file openFile opens.
        String displayName = getDisplayName(imageEntity);
        // The text after the last dot is the extension. A name with no dot, or an empty name,
        // falls through to the generic type.
        int dotIndex = displayName.lastIndexOf('.');
        if (dotIndex >= 0) {
            // For "pic.jpg" the dot is at index 3, so the extension is "jpg".
            String extension = displayName.substring(dotIndex + 1);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType != null) {
                return mimeType;
            }
        }
        // Reached when the name has no dot or MimeTypeMap knows no type for the extension.
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        ImageEntity imageEntity = (ImageEntity) entitiesByPath.get(uri.getPath());
        // Each missing piece (no map entry, an empty data path, or an absent file) gives null
        // instead of an exception.
        if (imageEntity == null) {
            return null;
        }
        String data = imageEntity.getData();
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        File file = new File(data);
        if (!file.exists()) {
            return null;
        }
        try {
            // The file was checked to exist just above, so the MODE_CREATE flag that some modes
            // carry does not make a new file here.
            return ParcelFileDescriptor.open(file, toParcelMode(mode));
        } catch (FileNotFoundException e) {
            // Open can still fail after the exists check, for example when permission is denied;
            // the error is logged and turned into null.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ImageEntity imageEntity = (ImageEntity) entitiesByPath.get(uri.getPath());
        if (imageEntity == null) {
            return null;
        }
        String data = imageEntity.getData();
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // A null projection means the caller wants the default name and size columns.
        if (projection == null) {
            projection = defaultProjection;
        }
        File file = new File(data);
        String displayName = getDisplayName(imageEntity);
        String[] columns = new String[projection.length];
        // The columns are copied so that the cursor does not share the caller's array.
        System.arraycopy(projection, 0, columns, 0, projection.length);
        Object[] row = new Object[projection.length];
        // Only DISPLAY_NAME and SIZE are filled in, and any other requested column stays null in
        // the row. Size is file.length() and does not check that the file exists.
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                row[i] = displayName;
            } else if (OpenableColumns.SIZE.equals(columns[i])) {
                row[i] = file.length();
            }
        }
        // A single row, so the initial capacity is 1.
        MatrixCursor matrixCursor = new MatrixCursor(columns, 1);
        matrixCursor.addRow(row);
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return -1;
    }

    // Maps a file mode string ("r", "w", "rw", ...) to ParcelFileDescriptor mode flags.
    private static int toParcelMode(String s) {
        // Matching is exact and case-sensitive. "w" and "wt" truncate, "wa" appends, and "rw"
        // keeps the existing content. Any other string, null included, returns 0.
        if ("r".equals(s)) {
            return ParcelFileDescriptor.MODE_READ_ONLY;
        }
        if ("w".equals(s) || "wt".equals(s)) {
            return ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
        }
        if ("wa".equals(s)) {
            return ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_APPEND;
        }
        if ("rw".equals(s)) {
            return ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
        }
        if ("rwt".equals(s)) {
            return ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
        }
        return 0;
    }
}
