package brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Freehand eraser that clears pixels on the target canvas along the smoothed path.
 */
public class EraserPen implements Brush {

    private final Paint paint;
    private final Path path = new Path();
    private float lastX;
    private float lastY;
    private float strokeWidth = 100f;

    public EraserPen(Context context) {

        //真正畫圖的paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        // The colour set here has no visible effect, because the CLEAR mode does not use the
        // source colour.
        paint.setColor(0xFFFF0000);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // CLEAR sets the covered pixels to transparent. The canvas needs an alpha channel, or the
        // erased area shows black.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeWidth(strokeWidth);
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
        cacheCanvas.drawPath(path, paint);
    }

    /**
     * Alpha is ignored: CLEAR always removes the covered pixels completely.
     */
    @Override
    public void setAlpha(int alpha) {
        // 橡皮擦忽略透明度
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
        // Same midpoint smoothing as the other freehand pens, so erased strokes follow the drawn
        // ones.
        float x2 = lastX;
        float y2 = lastY;
        float cX = (x1 + x2) / 2f;
        float cY = (y1 + y2) / 2f;
        path.quadTo(x2, y2, cX, cY);
        lastX = x1;
        lastY = y1;

    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        // Only the Paint's width affects the drawing; the strokeWidth field is kept in step with
        // it.
        paint.setStrokeWidth(width);
    }

}
