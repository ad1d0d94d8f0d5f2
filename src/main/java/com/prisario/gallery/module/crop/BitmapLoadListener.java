/*
 * Callback that receives the loaded bitmap, or null when loading failed.
 */
package com.prisario.gallery.module.crop;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface BitmapLoadListener {
    void onBitmapLoaded(@Nullable Bitmap bitmap);
}
