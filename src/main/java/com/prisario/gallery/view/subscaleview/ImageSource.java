package com.prisario.gallery.view.subscaleview;

import android.graphics.Bitmap;

/**
 * What a ScaleImageView shows: a file decoded at the view's size, or a bitmap already in memory.
 */
public final class ImageSource {

    private final String path;
    private final Bitmap bitmap;

    private ImageSource(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }

    public static ImageSource fromPath(String path) {
        return new ImageSource(path, null);
    }

    public static ImageSource fromBitmap(Bitmap bitmap) {
        return new ImageSource(null, bitmap);
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
