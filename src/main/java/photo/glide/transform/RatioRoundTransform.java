/*
 * Glide transformation that scales a bitmap by a fixed ratio and clips it to a rounded rectangle
 * with the given corner radius, ignoring the requested output size. Equality, hash and disk cache
 * key all come from one string built from ratio and radius, so two instances with the same values
 * share cache entries.
 */
package photo.glide.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RatioRoundTransform extends BitmapTransformation {
    private float ratio;
    private int radius;

    public RatioRoundTransform(float ratio, int radius) {
        this.ratio = ratio;
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Sizes are truncated toward zero; for example, 1000x750 at ratio 0.25 gives 250x187. A
        // ratio small enough to give a zero size makes createBitmap throw.
        int newWidth = (int) (toTransform.getWidth() * ratio);
        int newHeight = (int) (toTransform.getHeight() * ratio);
        Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader is scaled by ratio, so the round rect shows the whole source as a resized image.
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The shader is scaled by the same ratio as the output size, so source pixel (x, y) lands
        // at (x*ratio, y*ratio).
        matrix.setScale(ratio, ratio);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        RectF destRect = new RectF(0F, 0F, newWidth, newHeight);
        // The corner radius is in output pixels and is not scaled by ratio.
        canvas.drawRoundRect(destRect, radius, radius, paint);
        // Detaches the canvas from the bitmap before the bitmap is returned.
        canvas.setBitmap(null);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getCacheKey().getBytes(Key.CHARSET));
    }

    public String getCacheKey() {
        return "com.prisario.photoeditor.utils.bitmap.PreviewByRatioTransform" + ratio + "_" + radius;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RatioRoundTransform && getCacheKey().equals(((RatioRoundTransform) obj).getCacheKey());
    }

    @Override
    public int hashCode() {
        return getCacheKey().hashCode();
    }

}
