/*
 * Glide transformation that center-crops a decoded bitmap to the requested size, then rotates it
 * by a fixed angle kept in the disk cache key.
 */
package app.gallery.glide;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.security.MessageDigest;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CenterCropRotateTransformation extends BitmapTransformation {

    private float degrees;

    CenterCropRotateTransformation(float degrees) {
        this.degrees = degrees;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Equal angles give the same digest input, so they share a disk cache entry.
        messageDigest.update(getCacheKey().getBytes());
    }

    // Center-crops to the target size, then rotates by the stored degrees
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        toTransform = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotation is applied while copying, with filtering on; at 90 degrees a 300x200 crop comes
        // out 200x300.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    public String getCacheKey() {
        return "center_crop_rotate" + degrees;
    }
}
