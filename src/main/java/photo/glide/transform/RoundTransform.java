/*
 * Glide transformation that center-crops a bitmap to the requested size through CenterCrop, then
 * redraws it with rounded corners of a fixed pixel radius. The cache key, equals and hashCode
 * depend only on the radius, so instances with the same radius count as the same transformation.
 */
package photo.glide.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class RoundTransform extends CenterCrop {
    private int radius;

    public RoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first, so the rounded rectangle fits the final outWidth by outHeight
        // bitmap rather than the original source.
        toTransform = super.transform(pool, toTransform, outWidth, outHeight);
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;

        // The target comes from Glide's pool, and pool.get returns a cleared bitmap, so the
        // ARGB_8888 area outside the corners stays transparent.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getCacheKey().getBytes(Key.CHARSET));
    }

    public String getCacheKey() {
        // The key holds only the radius, so for example two RoundTransform(16) instances are equal
        // and share cache entries.
        return "com.prisario.photoeditor.utils.bitmap.RoundTransform" + radius;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RoundTransform && getCacheKey().equals(((RoundTransform) obj).getCacheKey());
    }

    @Override
    public int hashCode() {
        return getCacheKey().hashCode();
    }
}
