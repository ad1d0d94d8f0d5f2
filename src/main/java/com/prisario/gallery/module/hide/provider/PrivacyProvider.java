package com.prisario.gallery.module.hide.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.media2.AvailableFilePathFactory;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves hidden images by URI path. Entries come only from entitiesByPath, so a path not
 * registered there yields null from getType, openFile and query.
 */
public class PrivacyProvider extends ContentProvider {

    private static final Map entitiesByPath = new HashMap();
    private static final String[] defaultProjection = new String[]{"_display_name", "_size"};

    private String getDisplayName(ImageEntity imageEntity) {
        if (TextUtils.isEmpty(imageEntity.getData())) {
            return "";
        }
        return new File(AvailableFilePathFactory.getAvailableImagePath(imageEntity.getData(),
                imageEntity.getOriginalData())).getName();
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        ImageEntity imageEntity = (ImageEntity) entitiesByPath.get(uri.getPath());
        if (imageEntity == null) {
            return null;
        }
        String displayName = getDisplayName(imageEntity);
        // 46 is the char code of '.', so this finds the last dot and the text after it is the
        // extension. A name with no dot, or an empty name, falls through to the generic type.
        int lastIndexOf = displayName.lastIndexOf(46);
        if (lastIndexOf >= 0) {
            String substring = displayName.substring(lastIndexOf + 1);
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(substring);
            if (mimeTypeFromExtension != null) {
                return mimeTypeFromExtension;
            }
        }
        // Used when the name has no dot or the extension is not known to MimeTypeMap.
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
    public ParcelFileDescriptor openFile(Uri uri, String str) {
        ImageEntity imageEntity = (ImageEntity) entitiesByPath.get(uri.getPath());
        if (imageEntity == null) {
            return null;
        }
        String data = imageEntity.getData();
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // Opens the raw data path, while the display name may come from a different path chosen by
        // AvailableFilePathFactory.
        File file = new File(data);
        if (!file.exists()) {
            return null;
        }
        try {
            // An unrecognised mode string maps to 0 through toParcelMode.
            return ParcelFileDescriptor.open(file, toParcelMode(str));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        ImageEntity imageEntity = (ImageEntity) entitiesByPath.get(uri.getPath());
        if (imageEntity == null) {
            return null;
        }
        String data = imageEntity.getData();
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // A null projection means the caller wants the default columns, display name and size.
        if (strArr == null) {
            strArr = defaultProjection;
        }
        File file = new File(data);
        String displayName = getDisplayName(imageEntity);
        // The column names are copied so the cursor does not share the caller's array.
        String[] strArr3 = new String[strArr.length];
        System.arraycopy(strArr, 0, strArr3, 0, strArr.length);
        Object[] objArr = new Object[strArr.length];
        // Columns other than display name and size stay null in the single row.
        for (int i = 0; i < strArr.length; i++) {
            if ("_display_name".equals(strArr3[i])) {
                objArr[i] = displayName;
            } else if ("_size".equals(strArr3[i])) {
                objArr[i] = file.length();
            }
        }
        MatrixCursor matrixCursor = new MatrixCursor(strArr3, 1);
        matrixCursor.addRow(objArr);
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return -1;
    }

    // Maps a file mode string ("r", "w", "rw", ...) to ParcelFileDescriptor mode flags.
    private static int toParcelMode(String s) {
        if ("r".equals(s)) {
            return 268435456;
        }
        if ("w".equals(s) || "wt".equals(s)) {
            return 738197504;
        }
        if ("wa".equals(s)) {
            return 704643072;
        }
        if ("rw".equals(s)) {
            return 939524096;
        }
        if ("rwt".equals(s)) {
            return 1006632960;
        }
        // Any mode not listed returns 0, which sets none of the flags above.
        return 0;
    }
}
