package brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Freehand pen that smooths touch points into a chain of quadratic curves.
 */
public class SmoothPen implements ColorBrush {

    private Path path = new Path();
    private Paint paint;
    private float lastX;
    private float lastY;
    private float strokeWidth = 100f;

    public SmoothPen(Context context) {

        //真正畫圖的paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setColor(0xFFFF0000);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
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

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * Set the beginning of the next contour to the point (x,y).
     *
     * @param x The x-coordinate of the start of a new contour
     * @param y The y-coordinate of the start of a new contour
     */
    public void moveTo(float x, float y) {
        // Starts a new contour without clearing the path, so strokes build up until reset.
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
        // The previous touch point is the control point and the midpoint is the end. For example,
        // from (0,0) to (10,0) the curve ends at (5,0).
        float x2 = lastX;
        float y2 = lastY;
        float cX = (x1 + x2) / 2f;
        float cY = (y1 + y2) / 2f;
        path.quadTo(x2, y2, cX, cY);
        // Storing the raw touch point, not the midpoint, lets it act as the next curve's control
        // point.
        lastX = x1;
        lastY = y1;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        paint.setStrokeWidth(width);
    }

}
