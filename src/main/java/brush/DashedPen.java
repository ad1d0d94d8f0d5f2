package brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Freehand pen drawn as dashes, each as long as the stroke width, with gaps twice that length.
 */
public class DashedPen implements ColorBrush {

    private Path path = new Path();
    private Paint paint;
    private float lastX;
    private float lastY;
    private float strokeWidth = 100f;

    public DashedPen(Context context) {

        //真正畫圖的paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setColor(0xFFFF0000);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        //設定efect 線段大小 以及在畫的時候 跟上層或是相對座標的距離
        paint.setStrokeWidth(strokeWidth);

        // For width 100: 100 px dashes with 200 px gaps. The round cap adds half a width at each
        // dash end, so the visible gap is about one width.
        float[] intervals = new float[]{strokeWidth, 2 * strokeWidth};
        float phase = 0f;
        DashPathEffect effect = new DashPathEffect(intervals, phase);
        paint.setPathEffect(effect);
    }

    /**
     * result to the bezier
     */
    public void lineTo(float x, float y) {
        // The final point is smoothed with a curve, as for a move.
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
        // Starts a new contour; the dash pattern is applied per contour.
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
        // Midpoint smoothing: the previous point is the control and the midpoint is the end.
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
        paint.setStrokeWidth(width);
        // The dash pattern is rebuilt so dash and gap lengths stay in proportion to the new width.
        float[] intervals = new float[]{width, 2 * width};
        float phase = 0f;
        DashPathEffect effect = new DashPathEffect(intervals, phase);
        paint.setPathEffect(effect);
    }
}
