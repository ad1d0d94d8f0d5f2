/*
 * Erases or restores parts of a photo with a smoothed freehand stroke. startStroke and
 * addQuadPoint build one Path, and each draw method maps it onto the image through a matrix
 * supplied by the caller. drawComposite paints the stroke live on screen, render bakes it into a
 * new bitmap, and drawMasked repeats the on-screen composite inside a corner box that is shifted
 * so the touch point sits at its centre. In mode 0 the stroke's CLEAR paint punches holes in the
 * current result; in any other mode the stroke instead brings back the original bitmap over the
 * result. The size, stroke and blur levels are slider values that the constructor's dp ranges turn
 * into pixels.
 */
package app.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.mirezo.library.DensityUtil;

import app.resources.ColorRes;
import app.resources.ResIdsTable;
import photo.editor.matrix.SafeMatrix;

public class EraserPen {
    /**
     * Stroke width in pixels before zoom correction; the paint uses baseWidth / scale, and
     * drawCursor uses it as the cursor diameter.
     */
    private float baseWidth;
    private final Paint cursorPaint;
    private final int accentColor;
    /**
     * 0 erases; any other value restores the original, as chosen in render, drawComposite and
     * drawMasked.
     */
    private int drawMode = 0;
    private final Paint erasePaint;
    private float lastX;
    private float lastY;
    private final int maxBlur;
    private final int maxSize;
    private final int maxStrokeWidth;
    private final int minBlur;
    private final int minSize;
    private final int minStrokeWidth;
    private final Paint patternPaint;
    private final Path path;
    /**
     * Vertical distance that drawCursor lifts the cursor above the touch point, derived from
     * sizeLevel.
     */
    private float radius;
    private final Paint strokePaint;
    /**
     * Zoom factor of the displayed image; it starts at 1 so the constructor's setStrokeLevel
     * divides by one.
     */
    private float scale;

    /**
     * False after startStroke, and true once addQuadPoint has added a segment.
     */
    private boolean isDrawing;

    /**
     * Magnifier rectangle, its rounded clip and the translation that brings the touch point to its
     * centre; layoutHandle rewrites all three and drawMasked reads them.
     */
    public RectF bounds;
    public Path clipPath;
    public Matrix offsetMatrix;
    /**
     * Slider positions; the constructor sets the defaults and the matching setters map them to
     * pixels.
     */
    private int sizeLevel;
    private int strokeLevel;
    private int blurLevel;

    private final Context context;
    private final Paint outlinePaint;
    private final int dotRadius;

    /**
     * Scratch matrix for drawMasked, reset with set before every use so no earlier value carries
     * over.
     */
    public Matrix tempMatrix;

    public EraserPen(Context context) {
        this.sizeLevel = 25;
        this.strokeLevel = 49;
        this.blurLevel = 49;
        this.path = new Path();
        this.scale = 1.0f;
        this.bounds = new RectF();
        this.clipPath = new Path();
        this.offsetMatrix = new SafeMatrix();
        this.tempMatrix = new SafeMatrix();
        
        this.context = context;
        // Pixel bounds of the three linear mappings; they must be set before the setters below
        // run.
        minSize = DensityUtil.dpToPx(context, 0.0f);
        maxSize = DensityUtil.dpToPx(context, 120.0f);
        minStrokeWidth = DensityUtil.dpToPx(context, 4.0f);
        maxStrokeWidth = DensityUtil.dpToPx(context, 48.0f);
        minBlur = DensityUtil.dpToPx(context, 0.0f);
        maxBlur = DensityUtil.dpToPx(context, 4.0f);
        accentColor = ContextCompat.getColor(context, ColorRes.accent);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        // CLEAR makes every pixel under the stroke transparent in the current layer, which is why
        // each draw method wraps the stroke in saveLayer.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setDither(true);
        // SRC_OUT keeps the source only where the destination is transparent, so drawing the
        // original over a cleared layer leaves it only inside the stroke.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        // Must follow the paint setup: setStrokeLevel and setBlurLevel write to strokePaint, and
        // setStrokeLevel divides by scale, which is already 1.
        setSizeLevel(sizeLevel);
        setStrokeLevel(strokeLevel);
        setBlurLevel(blurLevel);

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(DensityUtil.dpToPx(context, 2.0f));
        dotRadius = DensityUtil.dpToPx(context, 6.0f);

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DensityUtil.dpToPx(context, 1.5f));
        outlinePaint.setColor(Color.WHITE);

        patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Starts with the light pattern; setPatternShader swaps it.
        int patternResId = ResIdsTable.patternLight;
        Bitmap patternBitmap = BitmapFactory.decodeResource(context.getResources(), patternResId);
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        patternPaint.setShader(new BitmapShader(patternBitmap, tileMode, tileMode));
    }

    /**
     * Builds a new ARGB_8888 bitmap the size of original; matrix maps the stroke path onto it, and
     * result, when not null, is the earlier edit to draw on.
     */
    public Bitmap render(Bitmap original, Bitmap result, Matrix matrix, Paint paint) {
        Bitmap newBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        if (drawMode == 0) {
            // The layer confines the CLEAR stroke to the copied image, so the output is the image
            // with the stroke area transparent.
            int saveCount = canvas.saveLayer(0.0f, 0.0f, newBitmap.getWidth(), newBitmap.getHeight(), null, 31);

            if (result == null) {
                canvas.drawBitmap(original, 0.0f, 0.0f, paint);
            } else {
                canvas.drawBitmap(result, 0.0f, 0.0f, paint);
            }

            canvas.save();
            canvas.concat(matrix);
            drawStroke(canvas);
            canvas.restore();

            canvas.restoreToCount(saveCount);
        } else {
             // Restore mode: the result is drawn first, then the layer below adds original pixels
             // only under the stroke.
             if (result == null) {
                canvas.drawBitmap(original, 0.0f, 0.0f, paint);
            } else {
                canvas.drawBitmap(result, 0.0f, 0.0f, paint);
            }

            int saveCount = canvas.saveLayer(0.0f, 0.0f, newBitmap.getWidth(), newBitmap.getHeight(), null, 31);
            // The original fills the layer and the stroke clears it; the SRC_OUT pass then redraws
            // the original only where it was cleared and removes it everywhere else.
            canvas.drawBitmap(original, 0.0f, 0.0f, paint);

            canvas.save();
            canvas.concat(matrix);
            drawStroke(canvas);
            canvas.restore();

            canvas.drawBitmap(original, 0.0f, 0.0f, erasePaint);
            // Merging the layer lays those original pixels over the result.
            canvas.restoreToCount(saveCount);
        }

        return newBitmap;
    }

    public void drawCursor(Canvas canvas, float x, float y) {
        // 102 of 255 gives the fill 40% opacity; the second circle is the opaque ring of the same
        // diameter, baseWidth.
        cursorPaint.setColor(ColorUtils.setAlphaComponent(accentColor, 102));
        cursorPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y - radius, baseWidth / 2.0f, cursorPaint);

        cursorPaint.setColor(accentColor);
        cursorPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, y - radius, baseWidth / 2.0f, cursorPaint);
    }

    /**
     * On-screen counterpart of render: matrix places the bitmaps on the canvas, strokeMatrix
     * places the path, and width and height size the layers.
     */
    public void drawComposite(Canvas canvas, int width, int height, Bitmap original, Bitmap result, Matrix matrix, Matrix strokeMatrix, Paint paint) {
        if (drawMode == 0) {
            int saveCount = canvas.saveLayer(0.0f, 0.0f, width, height, null, 31);

            if (result != null) {
                canvas.drawBitmap(result, matrix, paint);
            } else {
                canvas.drawBitmap(original, matrix, paint);
            }

            canvas.save();
            canvas.concat(strokeMatrix);
            drawStroke(canvas);
            canvas.restore();

            canvas.restoreToCount(saveCount);
        } else {
            if (result != null) {
                canvas.drawBitmap(result, matrix, paint);
            } else {
                canvas.drawBitmap(original, matrix, paint);
            }

            // A 60% copy (153 of 255) of the original over the result previews what the stroke can
            // restore; alpha goes back to 255 because the caller's paint is used again for the
            // full-strength pass.
            paint.setAlpha(153);
            canvas.drawBitmap(original, matrix, paint);
            paint.setAlpha(255);

            int saveCount = canvas.saveLayer(0.0f, 0.0f, width, height, null, 31);
            canvas.drawBitmap(original, matrix, paint);

            canvas.save();
            canvas.concat(strokeMatrix);
            drawStroke(canvas);
            canvas.restore();

            canvas.drawBitmap(original, matrix, erasePaint);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Marks the exact touch point; it is skipped at size level 0, where radius equals minSize
     * (0dp), so the cursor already sits on that point.
     */
    public void drawDot(Canvas canvas, float x, float y) {
        if (sizeLevel != 0) {
            cursorPaint.setColor(accentColor);
            cursorPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, dotRadius, cursorPaint);
        }
    }

    public void drawStroke(Canvas canvas) {
        // A path holding only the moveTo from startStroke counts as empty, so a tap alone draws
        // nothing.
        if (path.isEmpty()) {
            return;
        }
        canvas.drawPath(path, strokePaint);
    }

    /**
     * x and y are the touch point in screen coordinates; layoutHandle must have run for that point
     * so that clipPath and offsetMatrix match it.
     */
    public void drawMasked(Canvas canvas, int width, int height, Bitmap original, Bitmap result, Matrix matrix, Matrix strokeMatrix, Paint paint, float x, float y) {
        if (path.isEmpty()) return;

        // The tiled pattern fills the box first and shows through wherever the stroke made pixels
        // transparent.
        canvas.save();
        canvas.clipPath(clipPath);
        float fWidth = width;
        float fHeight = height;
        canvas.drawRect(0.0f, 0.0f, fWidth, fHeight, patternPaint);
        canvas.restore();

        if (drawMode == 0) {
            int saveCount = canvas.saveLayer(0.0f, 0.0f, fWidth, fHeight, null, 31);

            canvas.save();
            canvas.clipPath(clipPath);

            canvas.save();
            // postConcat applies offsetMatrix after the image matrix, so the image is placed on
            // screen first and then shifted into the box.
            tempMatrix.set(matrix);
            tempMatrix.postConcat(offsetMatrix);
            canvas.concat(tempMatrix);
            if (result != null) {
                canvas.drawBitmap(result, 0.0f, 0.0f, paint);
            } else {
                canvas.drawBitmap(original, 0.0f, 0.0f, paint);
            }
            canvas.restore();

            canvas.save();
            tempMatrix.set(strokeMatrix);
            tempMatrix.postConcat(offsetMatrix);
            canvas.concat(tempMatrix);
            drawStroke(canvas);
            canvas.restore();

            canvas.restore();
            canvas.restoreToCount(saveCount);
        } else {
            // The result is drawn clipped and outside any layer; the layer then adds original
            // pixels only under the stroke, as in render.
            canvas.save();
            canvas.clipPath(clipPath);

            tempMatrix.set(matrix);
            tempMatrix.postConcat(offsetMatrix);
            canvas.concat(tempMatrix);

            if (result != null) {
                canvas.drawBitmap(result, 0.0f, 0.0f, paint);
            } else {
                canvas.drawBitmap(original, 0.0f, 0.0f, paint);
            }
            canvas.restore();

            int saveCount = canvas.saveLayer(0.0f, 0.0f, fWidth, fHeight, null, 31);

            canvas.save();
            canvas.clipPath(clipPath);

            canvas.save();
            tempMatrix.set(matrix);
            tempMatrix.postConcat(offsetMatrix);
            canvas.concat(tempMatrix);
            canvas.drawBitmap(original, 0.0f, 0.0f, paint);
            canvas.restore();

            canvas.save();
            tempMatrix.set(strokeMatrix);
            tempMatrix.postConcat(offsetMatrix);
            canvas.concat(tempMatrix);
            drawStroke(canvas);
            canvas.restore();

            canvas.save();
            tempMatrix.set(matrix);
            tempMatrix.postConcat(offsetMatrix);
            canvas.concat(tempMatrix);
            canvas.drawBitmap(original, 0.0f, 0.0f, erasePaint);
            canvas.restore();

            canvas.restore();
            canvas.restoreToCount(saveCount);
        }

        // Only the offset applies because x and y are already screen coordinates, so the cursor
        // lands at the box centre.
        canvas.save();
        tempMatrix.set(offsetMatrix);
        canvas.concat(tempMatrix);
        drawCursor(canvas, x, y);
        canvas.restore();

        // Drawn last and without a matrix, so the outline frames the box in screen space.
        canvas.drawPath(clipPath, outlinePaint);
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public float getRadius() {
        return radius;
    }

    public int getSizeLevel() {
        return sizeLevel;
    }

    public int getStrokeLevel() {
        return strokeLevel;
    }

    public boolean isDrawing() {
        return isDrawing;
    }

    public void onTouchDown(float x, float y) {
    }

    // Smooths the stroke by curving through the previous point to the midpoint.
    public void addQuadPoint(float x, float y) {
        // Example: last point (10,10) and new point (20,30) give control (10,10) and end (15,20).
        isDrawing = true;
        path.quadTo(lastX, lastY, (lastX + x) / 2.0f, (lastY + y) / 2.0f);
        lastX = x;
        lastY = y;
    }

    public void clearPath() {
        // Clears every accumulated stroke; startStroke does not reset the path, so strokes add up
        // as sub-paths until this runs.
        path.reset();
    }

    public void startStroke(float x, float y) {
        isDrawing = false;
        // Begins a new sub-path without clearing earlier ones.
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    public void setPatternShader(boolean isDarkMode) {
        // Decodes the chosen pattern on each call and tiles it in both directions.
        Bitmap patternBitmap = BitmapFactory.decodeResource(context.getResources(),
                isDarkMode ? ResIdsTable.patternDark : ResIdsTable.patternLight);

        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        patternPaint.setShader(new BitmapShader(patternBitmap, tileMode, tileMode));
    }

    public void setBlurLevel(int level) {
        blurLevel = level;
        if (level > 0) {
            // Levels 0..99 map linearly onto 0..4dp, so level 49 gives about 1.98dp; level 0
            // removes the filter because BlurMaskFilter needs a positive radius.
            float blurRadius = minBlur + (((maxBlur - minBlur) * level) / 99.0f);
            strokePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        } else {
            strokePaint.setMaskFilter(null);
        }
    }

    public void setDrawMode(int mode) {
        this.drawMode = mode;
    }

    public void setScale(float scale) {
        this.scale = scale;
        // The path is scaled up by the zoom when drawn, so dividing by scale keeps the on-screen
        // width constant: at scale 2, a 20px base width is stroked at 10px.
        strokePaint.setStrokeWidth(baseWidth / scale);
    }

    public void setSizeLevel(int level) {
        sizeLevel = level;
        // Levels 0..50 map onto 0..120dp, so level 25 gives 60dp; higher levels go past maxSize.
        radius = (((maxSize - minSize) * level) / 50.0f) + minSize;
    }

    // Places the magnifier box in the top corner away from the touch point.
    public void layoutHandle(int viewWidth, float touchX, float touchY) {
        int handleSize = DensityUtil.dpToPx(context, 56.0f);
        int margin = DensityUtil.dpToPx(context, 8.0f);
        float left, top, right, bottom;
        float offsetX;

        // A touch in the left half puts the box in the right corner, and the other way round; both
        // branches move the touch to the box centre. With viewWidth 1080, handleSize 168 and
        // margin 24, touchX 200 gives left 720, right 1056 and offsetX 688, and 200 + 688 = 888,
        // the centre.
        if (touchX <= viewWidth / 2.0f) {
            left = viewWidth - (handleSize * 2) - margin;
            top = margin;
            right = viewWidth - margin;
            bottom = (handleSize * 2) + margin;
            offsetX = viewWidth - touchX - handleSize - margin;
        } else {
            left = margin;
            top = margin;
            right = (handleSize * 2) + margin;
            bottom = (handleSize * 2) + margin;
            offsetX = -touchX + handleSize + margin;
        }

        // The box spans margin to 2 * handleSize + margin, so touchY + offsetY = handleSize +
        // margin, its vertical centre.
        float offsetY = -touchY + handleSize + margin;

        bounds.set(left, top, right, bottom);
        clipPath.reset();
        clipPath.addRoundRect(bounds, (float) margin, (float) margin, Path.Direction.CCW);
        offsetMatrix.setTranslate(offsetX, offsetY);
    }

    public void setStrokeLevel(int level) {
        strokeLevel = level;
        // Levels 0..99 map onto 4..48dp, so the default 49 gives about 25.8dp; the paint width is
        // then corrected for zoom as in setScale.
        baseWidth = ((maxStrokeWidth - minStrokeWidth) * level) / 99.0f + minStrokeWidth;
        strokePaint.setStrokeWidth(baseWidth / scale);
    }
}
