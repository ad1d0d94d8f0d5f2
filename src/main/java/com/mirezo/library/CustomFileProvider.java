/*
 * Wraps FileProvider so that failures in attaching, deleting, typing, opening or querying become
 * neutral results instead of exceptions, with stack traces printed only when Logger.debug is set.
 * insert and update never reach the superclass and change nothing. onCreate also hands the
 * provider's context to AppContextHolder; since providers are created before Application.onCreate,
 * activity tracking can start before the app's own startup code.
 */
package com.mirezo.library;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;

public class CustomFileProvider extends FileProvider {
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        try {
            super.attachInfo(context, info);
        } catch (Exception e) {
            // An exception from the superclass's setup is swallowed, so the provider stays
            // registered.
            if (Logger.debug) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return super.delete(uri, selection, selectionArgs);
        } catch (Exception e) {
            if (Logger.debug) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        try {
            return super.getType(uri);
        } catch (Exception e) {
            if (Logger.debug) {
                e.printStackTrace();
            }
            // Generic binary type when the superclass cannot resolve the uri.
            return "application/octet-stream";
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        boolean create = super.onCreate();
        Context context = getContext();
        if (context != null) {
            // initializeWithCallback has no effect unless getApplicationContext yields an
            // Application.
            AppContextHolder.getInstance().initializeWithCallback(context, null);
        }
        return create;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        try {
            return super.openFile(uri, mode);
        } catch (Exception e) {
            if (Logger.debug) {
                e.printStackTrace();
            }
            // Null instead of the FileNotFoundException the superclass may throw; callers must
            // check for null.
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        try {
            return super.query(uri, projection, queryArgs, cancellationSignal);
        } catch (Exception e) {
            if (Logger.debug) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
