/*
 * Draws a rounded-rectangle outline between the press point and the current point. moveTo stores
 * one corner, and each quadTo or lineTo rewinds the path and adds a new rectangle, so dragging
 * reshapes one shape rather than adding copies.
 */
package brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class RoundRectPen implements ColorBrush {

    private Path path = new Path();
    private Paint paint;
    private float lastX;
    private float lastY;
    private float strokeWidth = 100f;
    private final RectF bounds;

    public RoundRectPen(Context context) {

        //真正畫圖的paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setColor(0xFFFF0000);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        bounds = new RectF();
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


    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * Record the corner point (x,y) of the rectangle.
     *
     * @param x The x-coordinate of the start point
     * @param y The y-coordinate of the start point
     */
    public void moveTo(float x, float y) {
        // Only stored here; nothing is added to the path until quadTo runs, so draw skips a bare
        // press.
        lastX = x;
        lastY = y;
    }

    @Override
    public void quadTo(float x1, float y1) {
        path.rewind();
        //圆角矩形
        bounds.set(lastX, lastY, x1, y1);
        // A press at (0, 0) and a drag to (200, 100) give a 200 by 100 rectangle; the corner
        // radius is fixed at 3 on both axes and does not change with stroke width.
        path.addRoundRect(bounds, 3, 3, Path.Direction.CCW);

    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        paint.setStrokeWidth(width);
    }

}
