package brush;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.mirezo.library.DensityUtil;

/**
 * Draws each stroke twice: a wider, blurred coloured halo, then a white core on top of it.
 */
public class GlowPen implements ColorBrush {

    private Path path = new Path();
    private Paint paint;
    private Paint glowPaint;
    private float lastX;
    private float lastY;
    private float strokeWidth = 100f;
    private float glowExtra;

    public GlowPen(Context context) {

        //真正畫圖的paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setColor(0xFFFFFFFF);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // The halo is wider than the core by 12 dp, converted to pixels for this device.
        glowExtra = DensityUtil.dpToPx(context, 12f);
        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
        glowPaint.setDither(true);

        //光晕设置
        glowPaint.setColor(0xFFFF0000);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setStyle(Paint.Style.STROKE);
        // A halo as wide as the core plus the extra shows a glowing band of half the extra on each
        // side.
        glowPaint.setStrokeWidth(strokeWidth + glowExtra);
        //光晕边缘模糊
        glowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
    }

    /**
     * result to the bezier
     */
    public void lineTo(float x, float y) {
        quadTo(x, y);
    }

    @Override
    public void reset() {
        path.reset();
    }

    @Override
    public void draw(Canvas cacheCanvas) {
        if (path.isEmpty()) {
            return;
        }
        // The halo is drawn first so the core covers its middle.
        cacheCanvas.drawPath(path, glowPaint);
        cacheCanvas.drawPath(path, paint);
    }

    @Override
    public void setColor(int color) {
        // Only the halo takes the chosen colour; the core stays white.
        glowPaint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // Alpha is applied to both paints so core and halo fade together.
        glowPaint.setAlpha(alpha);

    }

    /**
     * Set the beginning of the next contour to the point (x,y).
     *
     * @param x The x-coordinate of the start of a new contour
     * @param y The y-coordinate of the start of a new contour
     */
    public void moveTo(float x, float y) {
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    /**
     * Add a quadratic bezier with the last point as control point, ending
     * at the midpoint between the last point and (x1,y1).
     */
    @Override
    public void quadTo(float x1, float y1) {
        // The previous touch point becomes the control point. The curve ends at the midpoint
        // between it and the new point, which keeps joins smooth.
        float x2 = lastX;
        float y2 = lastY;
        float cX = (x1 + x2) / 2f;
        float cY = (y1 + y2) / 2f;
        path.quadTo(x2, y2, cX, cY);
        // The curve stops at the midpoint, so the path trails the finger by half a segment until
        // the next point arrives.
        lastX = x1;
        lastY = y1;

    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        paint.setStrokeWidth(width);
        // Keeps the halo wider than the core by the same fixed amount when the width changes.
        glowPaint.setStrokeWidth(width + glowExtra);
    }

}
