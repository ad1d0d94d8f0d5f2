package brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Straight arrow from the touch-down point to the current finger point, with a closed triangular
 * head sized from the stroke width.
 */
public class ArrowPen implements ColorBrush {

    private Path path = new Path();
    private Paint paint;
    private float startX;
    private float startY;
    private float strokeWidth = 100f;

    public ArrowPen(Context context) {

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
        // The arrow is rebuilt from the recorded start each time, so the final point is handled
        // the same as a move.
        quadTo(x, y);
    }

    @Override
    public void reset() {
        path.reset();
    }

    @Override
    public void draw(Canvas cacheCanvas) {
        // Skips the draw when no quadTo has run since the last reset.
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
     * Record the start point (x,y) of the arrow.
     *
     * @param downX The x-coordinate of the start point
     * @param downY The y-coordinate of the start point
     */
    public void moveTo(float downX, float downY) {
        // Only records the start; nothing is added to the path until quadTo.
        startX = downX;
        startY = downY;
    }

    /**
     * Rebuild the path as a line from the start point to (endX,endY)
     * with an arrow head at the end.
     */
    @Override
    public void quadTo(float endX, float endY) {
        // 必须重置
        path.rewind();
        //线条的延长线（线条不包括箭头）
        float out = strokeWidth;

        //箭头的长、宽
        float lineW = out;
        // The head is as long as the stroke is wide and half as wide: width 100 gives a 100 by 50
        // head.
        float lineH = out / 2f;
        //画主干线
        path.moveTo(startX, startY);
        // rewind above drops the previous shaft and head, so only the latest end point is kept.
        path.lineTo(endX, endY);
        //箭头的斜边长
        double l = Math.hypot(lineH, lineW);
        //直线的偏移角度(弧度制)
        double a1 = Math.atan(lineH / lineW);

        float offSetX = endX - startX;
        float offSetY = endY - startY;
        // The two offsets are the shaft direction turned by plus and minus the half-angle of the
        // head, scaled to the slanted edge length.
        double[] offset1 = com.welmerix.draw.DrawMath.rotatePoint(offSetX, offSetY, a1, true, l);
        double offset2[] = com.welmerix.draw.DrawMath.rotatePoint(offSetX, offSetY, -a1, true, l);
        //算出箭头三角形2个顶点
        float xLeft = (float) (endX - offset1[0]);
        // Subtracting the offset puts the base corners behind the tip, back toward the start
        // point.
        float yLeft = (float) (endY - offset1[1]);

        float xRight = (float) (endX - offset2[0]);
        float yRight = (float) (endY - offset2[1]);

        //画箭头
        path.moveTo(endX, endY);
        path.lineTo(xRight, yRight);
        path.lineTo(xLeft, yLeft);
        // Closing the contour gives a triangle; with a STROKE paint and ROUND cap its outline is
        // drawn thick and rounded.
        path.close();

    }

    public void setStrokeWidth(float width) {
        // Also changes the head size, but only from the next quadTo, because the current path is
        // not rebuilt.
        strokeWidth = width;
        paint.setStrokeWidth(width);
    }

}
