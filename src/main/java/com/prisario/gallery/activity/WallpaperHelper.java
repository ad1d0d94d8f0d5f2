/*
 * Static helper that passes its arguments unchanged to WallpaperManager.setBitmap and returns the
 * int it yields; any IOException from that call reaches the caller.
 */
package com.prisario.gallery.activity;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.IOException;

public abstract class WallpaperHelper {
    public static int setWallpaperBitmap(WallpaperManager wm, Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) throws IOException {
        return wm.setBitmap(bitmap, visibleCrop, allowBackup, which);
    }
}
