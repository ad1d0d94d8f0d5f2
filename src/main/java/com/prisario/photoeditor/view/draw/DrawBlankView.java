/*
 * A drawing view that records finger strokes with a swappable brush and layers them over a stored
 * base bitmap. Touch down applies the current DrawConfig to the pen and starts a path. Moves
 * extend the path with quadratic segments. Lift finishes it, bakes it into cacheBitmap and resets
 * the pen. onDraw paints cacheBitmap, or saveCacheBitmap when no cache exists, then the stroke in
 * progress on top. The finished bitmap is sent to CacheManager only when free memory is above a
 * threshold.
 */
package com.prisario.photoeditor.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.animation.BitmapUtils;
import app.animation.MemoryUtil;
import com.mirezo.library.ToastUtils;
import com.welmerix.draw.CacheManager;
import com.welmerix.draw.DrawConfig;

import brush.Brush;
import brush.ColorBrush;
import brush.EraserPen;
import brush.SmoothPen;

import app.resources.ToastStrings;

public class DrawBlankView extends View {
    private final static String TAG = "DrawBlankView";
    /**
     * Turns on anti-aliasing and bitmap filtering for the canvas in every onDraw call.
     */
    private PaintFlagsDrawFilter mDrawFilter;
    /**
     * Base image: shown when cacheBitmap is null, and copied into a new cacheBitmap when the next
     * stroke ends.
     */
    private Bitmap saveCacheBitmap;
    private Brush pen;
    /**
     * Working bitmap holding every finished stroke; null until the first stroke ends or a cache
     * file is loaded.
     */
    private Bitmap cacheBitmap;
    private Paint bitmapPaint;
    private int viewWidth;
    private int viewHeight;
    private DrawConfig drawConfigure;
    private PointF onePoint;
    private float[] downPoint;
    private boolean drawEnable;

    public DrawBlankView(Context context) {
        this(context, null);
    }

    public DrawBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        drawConfigure = new DrawConfig();
        onePoint = new PointF();
        downPoint = new float[2];
        // Forces software rendering for the whole view, so the saveLayer and bitmap draws in
        // onDraw run in a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);
        pen = new SmoothPen(context);
    }

    /**
     * Creates cacheBitmap at the view's current size the first time, seeded with saveCacheBitmap,
     * then draws the pen's current stroke into it. The view must have a nonzero width and height,
     * because Bitmap.createBitmap rejects a zero size.
     */
    private Bitmap createCacheBitmap() {
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            if (saveCacheBitmap != null) {
                Canvas tmpCanvas = new Canvas(cacheBitmap);
                tmpCanvas.drawBitmap(saveCacheBitmap, 0, 0, bitmapPaint);
            }
        }
        Canvas tmpCanvas = new Canvas(cacheBitmap);
        pen.draw(tmpCanvas);
        return cacheBitmap;
    }

    public Brush getPen() {
        return pen;
    }

    public Bitmap getSaveCacheBitmap() {
        return saveCacheBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        if (pen instanceof EraserPen) {
            // For the eraser, the bitmap and stroke are drawn into a separate view-sized layer,
            // which restoreToCount then merges back onto the canvas.
            int layerCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
            } else if (saveCacheBitmap != null) {
                canvas.drawBitmap(saveCacheBitmap, 0, 0, bitmapPaint);
            }
            pen.draw(canvas);
            canvas.restoreToCount(layerCount);
        } else {
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
            } else if (saveCacheBitmap != null) {
                canvas.drawBitmap(saveCacheBitmap, 0, 0, bitmapPaint);
            }
            pen.draw(canvas);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When drawing is disabled, no event is handled and false is returned, so the gesture is
        // not consumed by this view.
        if (drawEnable) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onePoint.x = event.getX(0);
                    onePoint.y = event.getY(0);
                    onDownEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onDrawEvent(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onUpEvent(event);
                    break;
                default:
                    break;
            }
        }
        return drawEnable;
    }


    private void onDownEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        downPoint[0] = x;
        downPoint[1] = y;
        // Pen settings are read only at stroke start, so DrawConfig changes made mid-stroke apply
        // from the next stroke.
        setPenConfigure();
        pen.moveTo(downPoint[0], downPoint[1]);
        invalidate();
    }

    private void onDrawEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        downPoint[0] = x;
        downPoint[1] = y;
        pen.quadTo(downPoint[0], downPoint[1]);
        invalidate();
    }

    private void onUpEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        downPoint[0] = x;
        downPoint[1] = y;
        pen.lineTo(downPoint[0], downPoint[1]);
        //记录下笔迹
        cacheBitmap = createCacheBitmap();
        //重置下笔迹画笔
        pen.reset();
        invalidate();
        //内存足够时保存到历史记录
        if (MemoryUtil.getFreeMemory() <= 50000000L) {
            // The stroke stays in cacheBitmap and on screen; only the CacheManager entry is
            // skipped.
            ToastUtils.show(getContext(), ToastStrings.NOT_ENOUGH_MEMORY);
        } else {
            CacheManager.getInstance().addCache(cacheBitmap);
        }
    }


    private void setPenConfigure() {
        // A null pen leaves settings untouched; moveTo below still needs a pen.
        if (pen == null) return;

        pen.setStrokeWidth(drawConfigure.getStrokeWidth());
        if (pen instanceof ColorBrush) {
            ((ColorBrush) pen).setColor(drawConfigure.getColor());
        }
        // Converts the percentage to 0–255 with integer division, e.g. 60 → 15300/100 = 153 and
        // 100 → 255.
        pen.setAlpha(drawConfigure.getAlphaProgress() * 255 / 100);


    }

    /**
     * Promotes the working bitmap to the base. The next stroke then builds a fresh cacheBitmap
     * that starts as a copy of it.
     */
    public void saveCacheBitmap() {
        if (cacheBitmap != null) {
            saveCacheBitmap = cacheBitmap;
            cacheBitmap = null;
            invalidate();
        }
    }

    /**
     * A null path drops the working bitmap, revealing saveCacheBitmap. Otherwise pixels load into
     * the existing cacheBitmap, or a new view-sized one.
     */
    public void setCacheFilePath(String path) {
        if (path == null) {
            cacheBitmap = null;
        } else {
            if (cacheBitmap == null)
                cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            BitmapUtils.loadPixels(cacheBitmap, path);
        }
        invalidate();
    }

    public void setDrawConfigure(DrawConfig drawConfigure) {
        this.drawConfigure = drawConfigure;
    }

    public void setDrawEnable(boolean drawEnable) {
        this.drawEnable = drawEnable;
    }

    /**
     * The new pen receives DrawConfig settings at the next touch down.
     */
    public void setPen(Brush pen) {
        this.pen = pen;
    }

    /**
     * Replaces the base and discards any strokes in cacheBitmap, so the view shows only the new
     * bitmap until the next stroke.
     */
    public void setSaveCacheBitmap(Bitmap saveCacheBitmap) {
        this.saveCacheBitmap = saveCacheBitmap;
        cacheBitmap = null;
        invalidate();
    }
}
