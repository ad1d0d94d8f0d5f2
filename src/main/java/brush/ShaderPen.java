/*
 * Paints a smoothed freehand stroke filled with a repeating bitmap texture instead of a solid
 * color. setBitmap installs the tiled shader, and fitShaderTo scales and places it over a target
 * rectangle according to scaleMode. moveTo, quadTo and lineTo build the curved path that draw
 * strokes. fitShaderTo does nothing until setBitmap has been called.
 */
package brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

public class ShaderPen implements Brush {
    private Paint paint;
    private Path path = new Path();
    private float lastX;
    private float lastY;
    private float strokeWidth = 100f;
    private Bitmap bitmap;
    private BitmapShader shader;
    /**
     * Defaults to 0, which fits the texture by width.
     */
    private int scaleMode;//取图模式

    public ShaderPen(Context context) {

        //真正畫圖的paint
        paint = new Paint();
        //抗锯齿
        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(strokeWidth);

        //边缘颜色透明减淡配置
        paint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL));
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
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    @Override
    public void quadTo(float x1, float y1) {
        float x2 = lastX;
        float y2 = lastY;
        float cX = (x1 + x2) / 2f;
        float cY = (y1 + y2) / 2f;
        // Same smoothing as the other freehand pens: the previous point is the control and the
        // curve ends at the midpoint, so a move from (0, 0) to (10, 20) stops at (5, 10).
        path.quadTo(x2, y2, cX, cY);
        lastX = x1;
        lastY = y1;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        paint.setStrokeWidth(width);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // REPEAT on both axes tiles the image, so parts of a stroke outside the bitmap's own
        // bounds still get texture.
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
    }

    /**
     * 适配贴图大小
     *
     * @param rectF 当前焦点图片大小
     */
    public void fitShaderTo(RectF rectF) {
        if (shader == null) {
            return;
        }
        Matrix matrix = new Matrix();
        float scale;
        switch (scaleMode) {
            case 0:
                // Modes 0 and 1 fit the width: a rect 1080 wide and a bitmap 540 wide give scale 2
                // on both axes.
                scale = rectF.width() / bitmap.getWidth();
                break;
            case 1:
                scale = rectF.width() / bitmap.getWidth();
                break;
            default:
                // Any other mode draws the texture at its own pixel size.
                scale = 1;
                break;
        }
        matrix.setScale(scale, scale);
        // The translation is added after scaling, so the offset is not scaled and the first tile
        // starts at the rect's top-left corner.
        matrix.postTranslate(rectF.left, rectF.top);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }
}
