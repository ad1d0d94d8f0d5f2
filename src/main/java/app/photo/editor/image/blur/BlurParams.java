package app.photo.editor.image.blur;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import app.animation.BlurUtils;

/**
 * The blur a background picture is loaded with: a radius in pixels, where 0 or less leaves the
 * picture sharp (a slider at 37 gives 3.7). Loads with equal radii share Glide's cache.
 */
public class BlurParams extends BitmapTransformation {

    private final float radius;

    /**
     * blurUtils is the screen's blur helper, which may still be null while the screen builds it;
     * the blur runs through BlurUtils' static blur, so a load never waits for it.
     */
    public BlurParams(float radius, BlurUtils blurUtils) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int pixels = Math.round(radius);
        if (pixels <= 0) {
            return toTransform;
        }
        return BlurUtils.blur(toTransform, pixels);
    }

    private String getCacheKey() {
        return "blur" + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getCacheKey().getBytes());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurParams && ((BlurParams) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return getCacheKey().hashCode();
    }
}
