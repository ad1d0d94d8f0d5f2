/*
 * Supplies a Bitmap on demand through its single getBitmap method.
 */
package com.prisario.photoeditor.manager;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap getBitmap();
}
