/*
 * Shows a bitmap fitted inside the view, lets one finger paint strokes over it with a brush, and
 * lets two fingers pan and pinch-zoom it, baking each finished stroke into an overlay bitmap the
 * same pixel size as the image. Three matrices work together: originalMatrix fits the bitmap into
 * the view, setMatrix holds the user's zoom and pan, and tempMatrix is originalMatrix followed by
 * setMatrix, used to draw both image and overlay. Touch points go through the inverse of setMatrix
 * before reaching the brush, and a finished stroke goes through the inverse of originalMatrix into
 * the overlay. When a pinch ends, a ValueAnimator eases setMatrix back into bounds.
 * setOriginalBitmap must be called before touch input or drawing has any effect.
 */
package com.prisario.photoeditor.view.draw;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.animation.BitmapUtils;
import app.animation.GeometryUtils;
import app.animation.MatrixUtils;
import app.animation.MemoryUtil;
import com.lb.library.LogUtil;
import com.mirezo.library.ToastUtil;
import com.welmerix.draw.CacheManager;
import com.welmerix.draw.DrawConfig;

import brush.Brush;
import brush.ColorBrush;
import brush.EraserPen;
import brush.LinePen;
import brush.SmoothPen;

import app.resources.ToastStrings;

import java.util.ArrayList;
import java.util.List;

public class DrawView extends View implements ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = "DrawView";

    // 绘制画笔，主要是用于添加抗锯齿属性
    private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    // 默认的画笔配置对象
    private DrawConfig drawConfigure = new DrawConfig();

    // 图片绘制画笔
    private Paint bitmapPaint;
    // 原始的图片矩阵
    private Matrix originalMatrix = new Matrix();
    // 当前图片的变换矩阵。在ZoomAnimator的AnimatorUpdate回调方法中调用
    private Matrix setMatrix = new Matrix();
    // 临时的图片变换矩阵，采用originalMatrix set的组合矩阵
    private Matrix tempMatrix = new Matrix();
    // 当前图片的矩形信息，随着setMatrix的变化而变化
    private RectF bitmapRect = new RectF();
    // setMatrix的逆矩阵
    private Matrix setInvertMatrix = new Matrix();
    // 两次触摸的第一个点坐标
    private PointF onePoint = new PointF();
    // 两次触摸的第二个点坐标
    private PointF twoPoint = new PointF();
    // 当前缩放的中心点
    private PointF centerPoint = new PointF();

    /**
     * Scratch buffer reused for every touch point; mapPoints overwrites it in place with the point
     * in pre-zoom coordinates.
     */
    private float[] downPoint = new float[2];

    /**
     * Null until setOriginalBitmap; onDraw, onTouchEvent, setBitmapRect and setOriginalMatrix
     * return early while it is null.
     */
    private Bitmap originalBitmap;

    /**
     * Overlay holding every finished stroke, sized in the image's own pixels so it can be drawn
     * with the same tempMatrix or composited at 0,0 for saving.
     */
    private Bitmap cacheBitmap;

    private Brush pen;

    // 当前触摸点的数量
    private int touchFingerCount;
    // 是否正在执行多点触摸缩放
    private boolean isZoom;
    // 是否正在执行绘制操作
    private boolean isDraw;

    /**
     * Created without values; startAnimation supplies the scale and translate holders each time
     * before starting it.
     */
    private ValueAnimator mZoomAnimator;

    /**
     * Set by onSizeChanged, so they are zero until the view is first laid out.
     */
    private int viewWidth;
    private int viewHeight;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);

        mZoomAnimator = ValueAnimator.ofFloat();
        mZoomAnimator.setDuration(150);
        mZoomAnimator.addUpdateListener(this);

        pen = new SmoothPen(context);
    }

    // 生成缓存图片
    private Bitmap createCacheBitmap() {
        // The pen's path is in fitted-view coordinates, so the inverse of originalMatrix maps it
        // back to image pixels; for a 2000-pixel-wide image in a 1000-pixel-wide view the fit
        // scale is 0.5, so a point at x=100 lands at pixel 200.
        Matrix invertOriginalMatrix = new Matrix();
        MatrixUtils.invertMatrix(originalMatrix, invertOriginalMatrix);
        // The overlay is created on the first stroke and never cleared here, so later strokes
        // accumulate on top of earlier ones.
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.save();
        cacheCanvas.concat(invertOriginalMatrix);
        pen.draw(cacheCanvas);
        cacheCanvas.restore();
        return cacheBitmap;
    }


    // 第一个手指触摸
    private void onDownEvent(MotionEvent event) {
        // The inverse is computed only at stroke start; onDrawEvent and onUpEvent reuse it, which
        // holds because a second finger ends the stroke before any zoom changes setMatrix.
        MatrixUtils.invertMatrix(setMatrix, setInvertMatrix);
        downPoint[0] = event.getX();
        downPoint[1] = event.getY();
        // 平移后的点需要变换一下，获取变换之前的点坐标，即点在原始图片上的点
        MatrixUtils.mapPoints(setInvertMatrix, downPoint);
        // Configured before moveTo so the stroke width reflects the zoom level at the moment the
        // stroke begins.
        setPenConfigure();
        pen.moveTo(downPoint[0], downPoint[1]);
        invalidate();
    }

    private void onDrawEvent(MotionEvent event) {
        downPoint[0] = event.getX();
        downPoint[1] = event.getY();
        // 平移后的点需要变换一下，获取变换之前的点坐标，即点在原始图片上的点
        MatrixUtils.mapPoints(setInvertMatrix, downPoint);
        pen.quadTo(downPoint[0], downPoint[1]);
        invalidate();
    }

    /**
     * After a pinch that leaves the image zoomed in, animates the pan so no gap shows: an image
     * wider than the view is slid until its edge meets the view edge, and a narrower one is
     * centred. For a 1000-wide view and a 600-wide image whose left edge is at 50, the centred
     * left is 200, so translateX grows by 150.
     */
    private void onGestureZoomIn() {
        float translateX = MatrixUtils.getTranslateX(setMatrix);
        float translateY = MatrixUtils.getTranslateY(setMatrix);

        float bitmapW = bitmapRect.width();
        float bitmapH = bitmapRect.height();

        PropertyValuesHolder translateXValue = null, translateYValue = null;
        // If the image is wider and neither edge shows a gap, translateXValue stays null and that
        // axis is not animated.
        if (bitmapW > viewWidth) {
            if (bitmapRect.right < viewWidth) {
                translateXValue = PropertyValuesHolder.ofFloat("translateX", translateX, translateX + viewWidth - bitmapRect.right);
            } else if (bitmapRect.left > 0) {
                translateXValue = PropertyValuesHolder.ofFloat("translateX", translateX, translateX - bitmapRect.left);
            }
        } else {
            translateXValue = PropertyValuesHolder.ofFloat("translateX", translateX, translateX - (bitmapRect.left - (viewWidth - bitmapW) / 2));
        }

        // Same rule vertically, with the top gap checked before the bottom gap.
        if (bitmapH > viewHeight) {
            if (bitmapRect.top > 0) {
                translateYValue = PropertyValuesHolder.ofFloat("translateY", translateY, translateY - bitmapRect.top);
            } else if (bitmapRect.bottom < viewHeight) {
                translateYValue = PropertyValuesHolder.ofFloat("translateY", translateY, translateY + viewHeight - bitmapRect.bottom);
            }
        } else {
            translateYValue = PropertyValuesHolder.ofFloat("translateY", translateY, translateY - (bitmapRect.top - (viewHeight - bitmapH) / 2));
        }
        startAnimation(null, translateXValue, translateYValue);
    }

    /**
     * Animates scale back to 1 and translation to 0, returning setMatrix to identity; the centre
     * is set to the origin because onAnimationUpdate scales about centerPoint, and any translation
     * that scaling adds is corrected by the translate animation.
     */
    private void onGestureZoomOut(float scale) {
        float translateX = MatrixUtils.getTranslateX(setMatrix);
        float translateY = MatrixUtils.getTranslateY(setMatrix);
        PropertyValuesHolder scaleValue = PropertyValuesHolder.ofFloat("scale", scale, 1.0f);
        PropertyValuesHolder translateXValue = PropertyValuesHolder.ofFloat("translateX", translateX, 0);
        PropertyValuesHolder translateYValue = PropertyValuesHolder.ofFloat("translateY", translateY, 0);
        centerPoint.x = 0;
        centerPoint.y = 0;
        startAnimation(scaleValue, translateXValue, translateYValue);
    }

    private void onMultipleUpEvent() {
        // A scale of exactly 1 takes the zoom-out path, which animates back to identity.
        float scale = MatrixUtils.getScale(setMatrix);
        if (scale > 1) {
            onGestureZoomIn();
        } else {
            onGestureZoomOut(scale);
        }
        invalidate();
    }

    // ACTION_POINTER_DOWN 和 ACTION_UP
    private void onUpEvent(MotionEvent event) {
        // Also called from ACTION_POINTER_DOWN when a second finger interrupts a stroke, in which
        // case getX() and getY() read the first pointer.
        downPoint[0] = event.getX();
        downPoint[1] = event.getY();
        // 平移后的点需要变换一下，获取变换之前的点坐标，即点在原始图片上的点
        MatrixUtils.mapPoints(setInvertMatrix, downPoint);
        pen.lineTo(downPoint[0], downPoint[1]);

        // 创建缓存bitmap
        cacheBitmap = createCacheBitmap();
        pen.reset();
        invalidate();
        // At or below 50,000,000 as reported by MemoryUtil, a toast is shown and the overlay is
        // not handed to CacheManager, though the stroke still stays in cacheBitmap.
        if (MemoryUtil.getAvailableMemory() <= 50000000L) {
            ToastUtil.show(getContext(), ToastStrings.lowMemoryHint);
        } else {
            CacheManager.getInstance().addCache(cacheBitmap);
        }
    }

    // 多指缩放
    private void onZoomEvent(MotionEvent event) {
        // Pointers 0 and 1 are used; the zoom centre is their midpoint.
        float oneX = event.getX(0);
        float oneY = event.getY(0);
        float twoX = event.getX(1);
        float twoY = event.getY(1);
        centerPoint.x = (twoX - oneX) / 2 + oneX;
        centerPoint.y = (twoY - oneY) / 2 + oneY;

        // The image pans by the average of the two fingers' movements on each axis, so a pure
        // pinch does not move it.
        float translateX = ((oneX - onePoint.x) + (twoX - twoPoint.x)) / 2;
        float translateY = ((oneY - onePoint.y) + (twoY - twoPoint.y)) / 2;
        // Scale factor for this move, computed from the previous and current positions of both
        // fingers.
        float scale = GeometryUtils.distanceRatioLines(onePoint.x, onePoint.y, twoPoint.x, twoPoint.y, oneX, oneY, twoX, twoY);

        float currentScale = MatrixUtils.getScale(setMatrix);
        // Clamps so the total zoom stays within the configured limits; at zoom 2 with a factor of
        // 1.5 and a maximum of 2.5, the product 3 is too large, so the factor becomes 1.25.
        if (currentScale * scale > drawConfigure.getMaxScale()) {
            scale = drawConfigure.getMaxScale() / currentScale;
        } else if (currentScale * scale < drawConfigure.getMinScale()) {
            scale = drawConfigure.getMinScale() / currentScale;
        }

        // Stores the current positions so the next move yields only the incremental pan and scale.
        onePoint.x = oneX;
        onePoint.y = oneY;
        twoPoint.x = twoX;
        twoPoint.y = twoY;

        // Pan first, then scale about the finger midpoint; tempMatrix and bitmapRect are rebuilt
        // so the image and overlay follow the gesture.
        setMatrix.postTranslate(translateX, translateY);
        setMatrix.postScale(scale, scale, centerPoint.x, centerPoint.y);
        tempMatrix.set(originalMatrix);
        tempMatrix.postConcat(setMatrix);
        setBitmapRect();
        invalidate();
    }

    private void setBitmapRect() {
        if (originalBitmap == null) {
            return;
        }
        // The image's bounds in view coordinates under the full transform, read by onGestureZoomIn
        // and by the clip in onDraw.
        bitmapRect.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        tempMatrix.mapRect(bitmapRect);
    }

    private void setOriginalMatrix() {
        if (originalBitmap == null) {
            return;
        }
        // Fits the whole image centred in the view. A 2000x1000 image (ratio 2) in a 1000x1500
        // view (ratio about 0.67) takes the first branch: scale 0.5, giving 1000x500, and
        // translateY (1500-500)/2 = 500.
        int w = originalBitmap.getWidth();
        int h = originalBitmap.getHeight();
        float ratio = w * 1.0f / h;

        float screenRatio = viewWidth * 1.0f / viewHeight;

        originalMatrix.reset();
        if (ratio >= screenRatio) {
            float scale = viewWidth * 1.0f / w;
            float translateY = (viewHeight - viewWidth / ratio) / 2.0f;
            originalMatrix.postScale(scale, scale);
            originalMatrix.postTranslate(0, translateY);
        } else {
            float scale = viewHeight * 1.0f / h;
            float translateX = (viewWidth - viewHeight * ratio) / 2.0f;
            originalMatrix.postScale(scale, scale);
            originalMatrix.postTranslate(translateX, 0);
        }
        // setMatrix is kept, so the user's zoom and pan are reapplied on top of the new fit.
        tempMatrix.set(originalMatrix);
        tempMatrix.postConcat(setMatrix);
        setBitmapRect();
    }

    private void setPenConfigure() {
        if (pen == null) {
            return;
        }
        if (pen instanceof ColorBrush) {
            ((ColorBrush) pen).setColor(drawConfigure.getColor());
        }
        // Non-LinePen widths are divided by the current zoom because the path is drawn in pre-zoom
        // coordinates and later scaled by setMatrix, keeping the on-screen width constant; width
        // 20 at zoom 2 becomes 10.
        pen.setStrokeWidth(pen instanceof LinePen ? drawConfigure.getStrokeWidth() : drawConfigure.getStrokeWidth() / MatrixUtils.getScale(setMatrix));
        // The alpha setting is a percentage mapped onto 0 to 255, so 100 gives 255.
        pen.setAlpha(drawConfigure.getAlphaProgress() * 255 / 100);
    }

    private void startAnimation(PropertyValuesHolder scaleValue, PropertyValuesHolder translateX, PropertyValuesHolder translateY) {
        // The single animator is reused, so a running animation is cancelled before its values are
        // replaced.
        if (mZoomAnimator != null && mZoomAnimator.isRunning()) {
            mZoomAnimator.cancel();
        }
        List<PropertyValuesHolder> list = new ArrayList<>();
        if (scaleValue != null) {
            list.add(scaleValue);
        }
        if (translateX != null) {
            list.add(translateX);
        }
        if (translateY != null) {
            list.add(translateY);
        }
        // Happens when onGestureZoomIn finds no gap on either axis; nothing is animated.
        if (list.isEmpty()) {
            LogUtil.log(TAG, "startAnimation:  no animation");
        } else {
            mZoomAnimator.setValues(list.toArray(new PropertyValuesHolder[] {}));
            mZoomAnimator.start();
        }
    }

    public Bitmap createColorPickerBitmap() {
        // A view-sized snapshot of the image and overlay as currently displayed, without the live
        // stroke.
        Bitmap colorPickerBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorPickerBitmap);

        canvas.setDrawFilter(mDrawFilter);
        canvas.drawBitmap(originalBitmap, tempMatrix, bitmapPaint);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, tempMatrix, bitmapPaint);
        }
        return colorPickerBitmap;
    }

    public Bitmap createSaveBitmap() {
        if (originalBitmap == null) {
            return null;
        }
        // Full-resolution composite: the overlay shares the image's pixel grid, so both are drawn
        // untransformed at 0,0.
        Bitmap bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
        }
        return bitmap;
    }

    public Brush getPen() {
        return pen;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Animated values are absolute targets while setMatrix is changed incrementally, so the
        // factor is target over current; from 0.8 toward 0.9 the post-scale is 1.125.
        Object scale = animation.getAnimatedValue("scale");
        if (scale != null) {
            float newScale = (float) scale / MatrixUtils.getScale(setMatrix);
            setMatrix.postScale(newScale, newScale, centerPoint.x, centerPoint.y);
        }

        float offsetX = 0, offsetY = 0;
        // Likewise the translation offset is the animated target minus the current translation.
        float translateX = MatrixUtils.getTranslateX(setMatrix);
        float translateY = MatrixUtils.getTranslateY(setMatrix);
        Object createTranslateX = animation.getAnimatedValue("translateX");
        Object createTranslateY = animation.getAnimatedValue("translateY");

        if (createTranslateX != null) {
            offsetX = (float) createTranslateX - translateX;
        }
        if (createTranslateY != null) {
            offsetY = (float) createTranslateY - translateY;
        }
        if (offsetX != 0 || offsetY != 0) {
            setMatrix.postTranslate(offsetX, offsetY);
        }
        tempMatrix.set(originalMatrix);
        tempMatrix.postConcat(setMatrix);
        setBitmapRect();
        // postInvalidate rather than invalidate, since this runs as an animator callback.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 抗锯齿
        canvas.setDrawFilter(mDrawFilter);
        if (originalBitmap == null) {
            return;
        }

        // 图层混合，传递笔刷图层
        if (pen instanceof EraserPen) {
            canvas.drawBitmap(originalBitmap, tempMatrix, bitmapPaint);
            // 画笔必须绘制在一个新的图层上
            int layerCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, tempMatrix, bitmapPaint);
            }
            canvas.save();
            // Only setMatrix is applied because the pen's path already includes the fit from
            // originalMatrix.
            canvas.concat(setMatrix);
            pen.draw(canvas);
            canvas.restore();
            canvas.restoreToCount(layerCount);
        } else {
            canvas.drawBitmap(originalBitmap, tempMatrix, bitmapPaint);
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, tempMatrix, bitmapPaint);
            }
            canvas.save();
            // Keeps the live stroke from appearing outside the displayed image.
            canvas.clipRect(bitmapRect);
            canvas.concat(setMatrix);
            pen.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Refits the image to the new size while keeping the user's zoom and pan.
        setOriginalMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed until an image is set.
        if (originalBitmap == null) {
            return false;
        }
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture always starts as a potential stroke, clearing both mode flags.
                touchFingerCount = 1;
                onePoint.x = event.getX(0);
                onePoint.y = event.getY(0);
                isDraw = false;
                isZoom = false;
                onDownEvent(event);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: { // 多指touch
                // Records both fingers as the baseline for onZoomEvent's incremental deltas.
                touchFingerCount++;
                onePoint.x = event.getX(0);
                onePoint.y = event.getY(0);
                twoPoint.x = event.getX(1);
                twoPoint.y = event.getY(1);
                // A stroke in progress is finished and baked before zooming takes over.
                if (isDraw) {
                    isDraw = false;
                    onUpEvent(event);
                }
                isZoom = true;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: { // 多指touch释放
                touchFingerCount--;
                // Snap-back runs once one finger or none remains; isZoom stays true, so the
                // remaining finger does not draw until the next ACTION_DOWN.
                if (isZoom && touchFingerCount <= 1) {
                    onMultipleUpEvent();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (touchFingerCount >= 2 && isZoom) { // 多指缩放
                    onZoomEvent(event);
                } else if (!isZoom) { // 单点click
                    isDraw = true;
                    onDrawEvent(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                touchFingerCount = 0;
                // The stroke is baked only if at least one move happened, so a tap alone does not
                // reach onUpEvent.
                if (isDraw) {
                    onUpEvent(event);
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    public void setCacheFilePath(String path) {
        // Null clears the overlay; otherwise pixels from the path are loaded into the overlay,
        // created at the image's size if it does not exist yet.
        if (path == null) {
            cacheBitmap = null;
        } else {
            if (cacheBitmap == null) {
                cacheBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            BitmapUtils.loadPixels(cacheBitmap, path);
        }
        this.invalidate();
    }

    public void setDrawConfigure(DrawConfig drawConfigure) {
        // Read at each stroke start by setPenConfigure and during pinches for the zoom limits.
        this.drawConfigure = drawConfigure;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
        // Zoom and pan are reset so the new image starts fitted and unzoomed.
        this.setMatrix.reset();
        setOriginalMatrix();
        this.invalidate();
    }

    public void setPen(Brush pen) {
        // The new pen is configured at its next stroke start through setPenConfigure.
        this.pen = pen;
    }

}
