/*
 * Stands in for the device's media provider with one in-memory SQLite table whose columns carry
 * MediaStore's names. install registers a new instance under the media authority. addImage writes
 * a real JPEG to disk and lists it, and the gallery's queries, inserts, updates and deletes all go
 * to that same table. where narrows each request by its URI: the second path segment picks images
 * or videos, and a numeric last segment picks one row. Bundle queries are turned back into an SQL
 * selection, sort and limit, and call answers every method with a pending intent.
 */
package com.prisario.gallery.activity;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media provider for the gallery tests: one table of files (images and videos) under
 * the "media" authority, answering the selections, sort and limit the gallery sends.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Opened in onCreate; a null name gives an in-memory database, so its rows last only as long
     * as this provider instance.
     */
    private SQLiteDatabase db;

    /** Registers a fresh media provider with the test's content resolver. */
    public static TestMediaStore install() {
        // setupContentProvider builds the provider, runs onCreate and registers it under the
        // authority, so each call starts from an empty table.
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                + " date_modified INTEGER, date_added INTEGER, datetaken INTEGER, media_type INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT, width INTEGER, height INTEGER, duration INTEGER,"
                + " mime_type TEXT, _display_name TEXT, title TEXT, orientation INTEGER)");
        return true;
    }

    /** Writes a small JPEG at path and lists it as an image of its folder, taken at time. */
    public long addImage(File file, long time) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 bitmap compressed at quality 90 gives a small JPEG that decodes, so the
            // gallery can load it like a real photo.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_size", file.length());
        // date_modified and date_added hold seconds while datetaken holds milliseconds, as
        // MediaStore keeps them: a time of 5000 ms is stored as 5, 5 and 5000.
        values.put("date_modified", time / 1000);
        values.put("date_added", time / 1000);
        values.put("datetaken", time);
        values.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // Folder paths that differ only in letter case give the same bucket_id. addVideo in the
        // video album test uses the same formula, so photos and videos of one folder share a
        // bucket.
        values.put("bucket_id", file.getParentFile().getAbsolutePath().toLowerCase().hashCode());
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("width", 8);
        values.put("height", 8);
        values.put("mime_type", "image/jpeg");
        values.put("_display_name", file.getName());
        // Returns the new row id, or -1 if SQLite could not insert the row.
        return db.insert("files", null, values);
    }

    private static String where(Uri uri, String selection) {
        String where = selection;
        // A URI with a single segment gives an empty type, which matches neither branch.
        String type = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        if ("images".equals(type)) {
            where = and(where, "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else if ("video".equals(type)) {
            where = and(where, "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where = and(where, "_id=" + last);
        }
        return where;
    }

    private static String and(String a, String b) {
        // Wraps the caller's selection in brackets, so an OR inside it cannot escape the added
        // condition: "a=1 OR b=2" with "media_type=1" becomes "(a=1 OR b=2) AND media_type=1". A
        // null or empty selection gives b alone.
        return a == null || a.isEmpty() ? b : "(" + a + ") AND " + b;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        // A null args bundle is read as an empty one, which gives no selection, sort or limit.
        Bundle a = args == null ? Bundle.EMPTY : args;
        String sort = a.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        String[] columns = a.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
        if (sort == null && columns != null) {
            // An explicit SQL sort order wins. Otherwise the sort columns are joined, so datetaken
            // and _id sent as descending give "datetaken, _id DESC".
            sort = String.join(", ", columns) + (a.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION)
                    == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING ? " DESC" : "");
        }
        // The limit is passed only when the key is present, because getInt would read a missing
        // key as 0.
        String limit = a.containsKey(ContentResolver.QUERY_ARG_LIMIT) ? String.valueOf(a.getInt(ContentResolver.QUERY_ARG_LIMIT)) : null;
        return db.query("files", projection, where(uri, a.getString(ContentResolver.QUERY_ARG_SQL_SELECTION)),
                a.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null, sort, limit);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The older overload passes the caller's sort order as it stands and applies no limit.
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    /** A delete or write request: the consent screen the system shows, as a pending intent. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0,
                new Intent(method).setPackage("com.android.providers.media"), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The table does not depend on the URI, and the new row id is appended to the URI given,
        // so an insert on the external files URI with new id 7 answers .../file/7.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete and update go through where, so a URI ending in an id or naming images or video
        // limits the rows they touch.
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }
}
