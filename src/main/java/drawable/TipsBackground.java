package drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background of a tip bubble: a rounded box in the accent colour with a small arrow in the middle
 * of its bottom edge, pointing at what the tip is about. The arrow takes the bottom of the bounds,
 * so the view's bottom padding should leave room for it.
 */
public class TipsBackground extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private final float radius;
    private final float arrow;

    public TipsBackground(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        radius = 6 * density;
        arrow = 6 * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF3D7BF7);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        box.set(bounds.left, bounds.top, bounds.right, bounds.bottom - arrow);
        path.reset();
        path.addRoundRect(box, radius, radius, Path.Direction.CW);
        float cx = bounds.exactCenterX();
        path.moveTo(cx - arrow, box.bottom);
        path.lineTo(cx, bounds.bottom);
        path.lineTo(cx + arrow, box.bottom);
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
