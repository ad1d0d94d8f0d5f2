/*
 * Draws one straight line from the press point to the current point and redraws it on each move.
 * moveTo only records the start, and each quadTo or lineTo rewinds the path and rebuilds the
 * single segment, so the path never holds more than one line.
 */
package brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class LinePen implements ColorBrush {

    private Path path = new Path();
    private Paint paint;
    private float lastX;
    private float lastY;
    private float strokeWidth = 100f;

    public LinePen(Context context) {
        //真正畫圖的paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setColor(0xFFFF0000);
        paint.setStrokeCap(Paint.Cap.ROUND);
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
        // Before the first move the path is empty and nothing is drawn.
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
     * Record the start point (x,y) of the line.
     *
     * @param x The x-coordinate of the start point
     * @param y The y-coordinate of the start point
     */
    public void moveTo(float x, float y) {
        lastX = x;
        lastY = y;
    }

    @Override
    public void quadTo(float x, float y) {
        // rewind empties the path but keeps its storage for the next rebuild; without it, each
        // move would add another line and the lines would fan out from the start point.
        path.rewind();
        path.moveTo(lastX, lastY);
        path.lineTo(x, y);
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        paint.setStrokeWidth(width);
    }

}
