/*
 * Draws an oval outline inscribed in the box between the press point and the current point. moveTo
 * stores one corner, and each quadTo or lineTo rewinds the path and adds a fresh oval, so only the
 * latest shape is kept.
 */
package brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class OvalPen implements ColorBrush {

    private Path path = new Path();
    private Paint paint;
    private float lastX;
    private float lastY;
    private float strokeWidth = 100f;
    /**
     * Reused on every move instead of being allocated on each call.
     */
    private final RectF bounds;

    public OvalPen(Context context) {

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
     * Record the corner point (x,y) of the oval's bounds.
     *
     * @param x The x-coordinate of the start point
     * @param y The y-coordinate of the start point
     */
    public void moveTo(float x, float y) {
        lastX = x;
        lastY = y;
    }

    @Override
    public void quadTo(float x1, float y1) {
        path.rewind();
        // The two points are opposite corners: a press at (10, 20) and a drag to (110, 70) give an
        // oval 100 wide and 50 tall, centred at (60, 45).
        bounds.set(lastX, lastY, x1, y1);
        // CCW only sets the contour direction; a stroked outline looks the same either way.
        path.addOval(bounds, Path.Direction.CCW);

    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        paint.setStrokeWidth(width);
    }

}
