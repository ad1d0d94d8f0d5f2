/*
 * Shows a bitmap that the user can pinch-zoom and pan, and lets one finger paint strokes over it
 * with an exchangeable Brush. Three stacked child views split the drawing: the image under
 * tempMatrix, the committed strokes bitmap under setMatrix, and the stroke in progress with an
 * optional preview box and cursor. Touch points are mapped through the inverse of setMatrix, so
 * strokes are stored in unzoomed view space, and each finished stroke is baked into a view-sized
 * bitmap. Layout size must be known before strokes or cache files are used, because both allocate
 * bitmaps of the view's size.
 */
package com.welmerix.draw;

import photo.hd.video.beauty.camera.R;

import app.animation.GeometryUtils;
import app.animation.MatrixUtils;
import app.animation.MemoryUtil;
import app.animation.BitmapUtils;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mirezo.library.DensityUtil;
import com.mirezo.library.Logger;

import brush.Brush;
import brush.ColorBrush;
import brush.EraserPen;
import brush.ShaderPen;
import brush.SmoothPen;

import java.util.ArrayList;
import java.util.List;

public class DrawView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = "DrawView";

    // 用于绘制图片
    private Paint bitmapPaint;
    // 抗锯齿与位图过滤
    private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    // 设置属性类
    private DrawConfig drawConfigure = new DrawConfig();

    /**
     * Scaled touch slop from ViewConfiguration; a single finger must move more than this on either
     * axis before a stroke begins.
     */
    private int touchSlop; // touchSlop判断是否移动的最小距离
    private int viewWidth;
    private int viewHeight;

    /**
     * Fits the image into the view at its initial, unzoomed state; rebuilt by setDefaultMatrix
     * whenever the size or image changes.
     */
    private Matrix defaultMatrix = new Matrix();
    /**
     * Zoom and pan applied by the user on top of defaultMatrix; committed and in-progress strokes
     * are drawn with this matrix alone because they already live in view space.
     */
    private Matrix setMatrix = new Matrix();
    /**
     * Always defaultMatrix followed by setMatrix; every place that changes either one recomputes
     * it before redrawing.
     */
    private Matrix tempMatrix = new Matrix();

    /**
     * 初始状态Bitmap所在的矩形
     */
    private RectF defaultRange = new RectF();
    /**
     * 进行图形变换后Bitmap所在的矩形
     */
    private RectF displayRange = new RectF();

    /**
     * Filled from setMatrix only when a stroke starts, so later move and end points of the same
     * stroke map back with that same matrix.
     */
    private Matrix setInvertMatrix = new Matrix();

    private boolean drawEnable; // 是否允许绘图
    /**
     * Counts fingers currently down; reset to zero on up, cancel or outside.
     */
    private int touchFingerCount; // 触摸手指数量
    private boolean isZoom; // 缩放标志，强制只能先缩放后绘图
    private boolean isDraw; // 绘图标志，一次触屏过程只能执行一次绘图过程
    private PointF onePoint = new PointF();
    private PointF twoPoint = new PointF();
    private PointF centerPoint = new PointF();
    /**
     * Reused two-element buffer for mapping one touch point into stroke space, avoiding an
     * allocation per event.
     */
    private float[] downPoint = new float[2];
    private Bitmap imageBitmap;
    /** 用户绘图生成的Bitmap */
    private Bitmap cacheBitmap;
    /** 保存的之前的绘图结果 */
    private Bitmap saveCacheBitmap;
    private ValueAnimator mZoomAnimator;
    private Brush pen;

    private BackgroundView backgroundView;
    private CacheView cacheView;
    private ForegroundView foregroundView;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);

        // Values are supplied later by startAnimation; each frame is handled by onAnimationUpdate.
        mZoomAnimator = ValueAnimator.ofFloat();
        mZoomAnimator.setDuration(150);
        mZoomAnimator.addUpdateListener(this);

        pen = new SmoothPen(context);

        // Children are added bottom to top, so the foreground stroke and preview paint over the
        // committed strokes, which paint over the image.
        backgroundView = new BackgroundView(context);
        cacheView = new CacheView(context);
        foregroundView = new ForegroundView(context);
        addView(backgroundView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(cacheView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(foregroundView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Size is needed before the image can be fitted, so the default matrix is rebuilt here as
        // well as when the image is set.
        setDefaultMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so no further events of it arrive while
        // drawing is disabled.
        if (drawEnable == false) {
            return drawEnable;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchFingerCount = 1;
                onePoint.x = event.getX(0);
                onePoint.y = event.getY(0);
                // The pen is given its first point on touch down even though the stroke only
                // becomes visible once the slop is exceeded.
                onDrawStart(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchFingerCount++;
                onePoint.x = event.getX(0);
                onePoint.y = event.getY(0);
                twoPoint.x = event.getX(1);
                twoPoint.y = event.getY(1);
                // 多点触控先缩放
                if (isDraw) {
                    isDraw = false;
                    onDrawEnd(event);
                }
                isZoom = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // When isZoom is set but fewer than two fingers remain, moves are ignored until
                // all fingers lift, so drawing can follow zooming only in a new gesture.
                if (touchFingerCount >= 2 && isZoom) {
                    onZoom(event);
                } else if (isZoom == false) {
                    if (isDraw == false) { // 移动距离超过阈值，才算开始绘图
                        float x = event.getX(0) - onePoint.x;
                        float y = event.getY(0) - onePoint.y;
                        if (Math.abs(x) > touchSlop || Math.abs(y) > touchSlop) {
                            isDraw = true;
                            // Redraws the cache layer so an eraser stroke can hide the committed
                            // bitmap as soon as it starts.
                            cacheView.invalidate();
                        }
                    }
                    if (isDraw) {
                        onePoint.x = event.getX(0);
                        onePoint.y = event.getY(0);
                        onDrawMove(event);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchFingerCount--;
                if (isZoom && touchFingerCount <= 1) {
                    // Pan and zoom are settled with an animation once only one finger stays down.
                    onZoomEnd();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                isZoom = false;
                touchFingerCount = 0;
                if (isDraw) {
                    isDraw = false;
                    onDrawEnd(event);
                }
                break;
        }
        return drawEnable;
    }

    /**
     * 设置Bitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
        // Zoom is cleared so the new image starts fitted to the view.
        imageBitmap = bitmap;
        setMatrix.reset();
        setDefaultMatrix();
        backgroundView.invalidate();
        cacheView.invalidate();
    }

    public void setPen(Brush pen) {
        this.pen = pen;
    }

    public void setDrawConfigure(DrawConfig configure) {
        drawConfigure = configure;
    }

    public void setDrawEnable(boolean enable) {
        drawEnable = enable;
    }

    /**
     * 在已有图片中，以路径的形式显示之前的绘图内容
     */
    public void setCacheFilePath(String file) {
        if (file == null) {
            cacheBitmap = null;
        } else {
            if (cacheBitmap == null) {
                // Allocated at view size, so this needs layout to have happened;
                // Bitmap.createBitmap rejects a zero width or height.
                cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            }
            BitmapUtils.loadPixels(cacheBitmap, file);
        }
        cacheView.invalidate();
    }

    /**
     * 在已有图片中，以Bitmap的形式显示之前的绘图内容
     */
    public void setSaveCacheBitmap(Bitmap bitmap) {
        saveCacheBitmap = bitmap;
        // The live cache is dropped so the cache view and the next stroke fall back to this
        // bitmap.
        cacheBitmap = null;
        cacheView.invalidate();
    }

    /**
     * 创建完整结果图像，即Bitmap+绘图效果
     */
    public Bitmap createSaveBitmap() {
        if (imageBitmap == null) {
            return null;
        }
        // The result has the image's own pixel size, independent of the view or zoom.
        Bitmap bitmap = Bitmap.createBitmap(
                imageBitmap.getWidth(), imageBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(imageBitmap, 0, 0, bitmapPaint);
        Bitmap strokeBitmap = cacheBitmap != null ? cacheBitmap : saveCacheBitmap;
        if (strokeBitmap != null) {
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            int strokeWidth = strokeBitmap.getWidth();
            int strokeHeight = strokeBitmap.getHeight();

            float widthScale;
            float heightScale;
            Matrix matrix = new Matrix();
            // Scales the view-sized stroke bitmap so its width or height matches the image and
            // centres the other axis. Example: image 2000x1000 and strokes 1000x1000 give ratios 2
            // and 1, so the scale is 2 and the y offset is (1000 - 2000) / 2 = -500.
            if ((float) imageWidth / imageHeight >= (float) strokeWidth / strokeHeight) {
                widthScale = heightScale = (float) imageWidth / strokeWidth;
                matrix.postScale(widthScale, heightScale);
                matrix.postTranslate(0, (imageHeight - strokeHeight * heightScale) / 2);
            } else {
                widthScale = heightScale = (float) imageHeight / strokeHeight;
                matrix.postScale(widthScale, heightScale);
                matrix.postTranslate((imageWidth - strokeWidth * widthScale) / 2, 0);
            }
            canvas.drawBitmap(strokeBitmap, matrix, bitmapPaint);
        }
        return bitmap;
    }

    /**
     * 创建只保存绘图结果的图像
     */
    private Bitmap createCacheBitmap() {
        // The first stroke after a reset starts from a copy of saveCacheBitmap, so earlier drawing
        // is kept and only the copy is changed.
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                    Bitmap.Config.ARGB_8888);
            if (saveCacheBitmap != null) { // 包含之前的绘图内容
                Canvas canvas = new Canvas(cacheBitmap);
                canvas.drawBitmap(saveCacheBitmap, 0, 0, bitmapPaint);
            }
        }
        Canvas canvas = new Canvas(cacheBitmap);
        // Bakes the pen's current path into the persistent stroke bitmap; the pen is reset by the
        // caller afterwards.
        pen.draw(canvas);
        return cacheBitmap;
    }

    public Bitmap getSaveCacheBitmap() {
        return saveCacheBitmap;
    }

    public Brush getPen() {
        return pen;
    }

    /**
     * 保存之前的绘图结果
     */
    public void saveCacheBitmap() {
        if (cacheBitmap != null) {
            // The current strokes become the base for later ones; the next stroke allocates a new
            // cacheBitmap from this one.
            saveCacheBitmap = cacheBitmap;
            cacheBitmap = null;
            cacheView.invalidate();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float xOffset = 0;
        float yOffset = 0;
        Object scale = valueAnimator.getAnimatedValue("scale");
        if (scale != null) {
            float scaleOffset = (float) scale / MatrixUtils.getScale(setMatrix);
            setMatrix.postScale(scaleOffset, scaleOffset, centerPoint.x, centerPoint.y);
        }

        float translateX = MatrixUtils.getTranslateX(setMatrix);
        float translateY = MatrixUtils.getTranslateY(setMatrix);
        Object valueX = valueAnimator.getAnimatedValue("translateX");
        if (valueX != null) {
            xOffset = (float) valueX - translateX;
        }
        Object valueY = valueAnimator.getAnimatedValue("translateY");
        if (valueY != null) {
            yOffset = (float) valueY - translateY;
        }
        if (xOffset != 0 || yOffset != 0) {
            setMatrix.postTranslate(xOffset, yOffset);
        }
        // tempMatrix and the visible rectangle are recomputed so the image, cache clip and later
        // edge checks match the new zoom.
        tempMatrix.set(defaultMatrix);
        tempMatrix.postConcat(setMatrix);
        setBitmapRect();
        backgroundView.invalidate();
        cacheView.invalidate();
    }

    /**
     * 绘图开始，初始化画笔，计算所绘结点
     */
    private void onDrawStart(MotionEvent event) {
        if (drawConfigure.isShowPreview()) {
            foregroundView.setPreviewRegion(event.getX(), event.getY());
        }
        // The inverse is taken once per stroke; mapping touch points through it turns screen
        // coordinates into the unzoomed space of cacheBitmap.
        MatrixUtils.invertMatrix(setMatrix, setInvertMatrix);
        downPoint[0] = event.getX();
        downPoint[1] = event.getY();
        MatrixUtils.mapPoints(setInvertMatrix, downPoint);
        // Colour, shader, width and alpha are applied before the first point so they reflect the
        // zoom at the moment the stroke starts.
        setPenConfigure();
        pen.moveTo(downPoint[0], downPoint[1]);
    }

    /**
     * 绘图移动中
     */
    private void onDrawMove(MotionEvent event) {
        if (drawConfigure.isShowPreview()) {
            foregroundView.setPreviewRegion(event.getX(), event.getY());
        }
        downPoint[0] = event.getX();
        downPoint[1] = event.getY();
        MatrixUtils.mapPoints(setInvertMatrix, downPoint);
        pen.quadTo(downPoint[0], downPoint[1]);
        // The whole current stroke is redrawn into the foreground's temporary bitmap on every
        // move.
        foregroundView.onDrawTempBitmap();
        foregroundView.invalidate();
    }

    /**
     * 绘图结束
     */
    private void onDrawEnd(MotionEvent event) {
        if (drawConfigure.isShowPreview()) {
            foregroundView.setPreviewRegion(event.getX(), event.getY());
        }
        downPoint[0] = event.getX();
        downPoint[1] = event.getY();
        MatrixUtils.mapPoints(setInvertMatrix, downPoint);
        pen.lineTo(downPoint[0], downPoint[1]);
        // The finished stroke is merged into the persistent bitmap before the pen is cleared.
        cacheBitmap = createCacheBitmap();
        pen.reset();
        cacheView.invalidate();
        foregroundView.invalidate();
        // The stroke bitmap is passed to CacheManager only when MemoryUtil reports more than
        // 50000000 free; otherwise the stroke is still kept in cacheBitmap.
        if (MemoryUtil.getFreeMemory() > 50000000L) {
            CacheManager.getInstance().addCache(cacheBitmap);
        }
    }

    /**
     * 缩放
     */
    private void onZoom(MotionEvent event) {
        if (imageBitmap == null) {
            return;
        }
        float downX1 = event.getX(0);
        float downY1 = event.getY(0);
        float downX2 = event.getX(1);
        float downY2 = event.getY(1);
        // Midpoint of the two fingers, used as the pivot for this step of the zoom.
        centerPoint.x = downX1 + (downX2 - downX1) / 2;
        centerPoint.y = downY1 + (downY2 - downY1) / 2;

        // Pan is the smaller of the two fingers' moves on each axis, so the image only shifts when
        // both fingers travel the same way.
        float translationX = Math.min(
                downX1 - onePoint.x,
                downX2 - twoPoint.x);
        float translationY = Math.min(
                downY1 - onePoint.y,
                downY2 - twoPoint.y);

        float scale = GeometryUtils.distanceRatioLines(
                onePoint.x,
                onePoint.y,
                twoPoint.x,
                twoPoint.y,
                downX1, downY1,
                downX2, downY2);
        // 缩放限制
        float currentScale = MatrixUtils.getScale(setMatrix);
        // Keeps the overall zoom inside the configured range. Example: current scale 2, pinch
        // ratio 1.5 and maximum 2.5 give 3 > 2.5, so the ratio becomes 2.5 / 2 = 1.25.
        if (currentScale * scale > drawConfigure.getMaxScale()) {
            scale = drawConfigure.getMaxScale() / currentScale;
        } else if (currentScale * scale < drawConfigure.getMinScale()) {
            scale = drawConfigure.getMinScale() / currentScale;
        }
        // The new finger positions become the baseline, so each move applies only the change since
        // the previous event.
        onePoint.x = downX1;
        onePoint.y = downY1;
        twoPoint.x = downX2;
        twoPoint.y = downY2;
        if (drawConfigure.isTranslateEnabled()) {
            setMatrix.postTranslate(translationX, translationY);
        }
        if (drawConfigure.isScaleEnabled()) {
            setMatrix.postScale(scale, scale, centerPoint.x, centerPoint.y);
        }

        tempMatrix.set(defaultMatrix);
        tempMatrix.postConcat(setMatrix);
        setBitmapRect();
        backgroundView.invalidate();
        cacheView.invalidate();
    }

    /**
     * 缩放结束
     */
    private void onZoomEnd() {
        if (imageBitmap == null) {
            return;
        }
        float scale = MatrixUtils.getScale(setMatrix);
        // A zoomed-in image only has its pan corrected; at or below scale 1 the whole transform
        // animates back to identity.
        if (scale > 1) {
            onZoomIn();
        } else {
            onZoomOut(scale);
        }
        backgroundView.invalidate();
        cacheView.invalidate();
    }

    /**
     * 放大还原动画
     */
    private void onZoomIn() {
        PropertyValuesHolder horizontal = null;
        PropertyValuesHolder vertical = null;
        float translateX = MatrixUtils.getTranslateX(setMatrix);
        float translateY = MatrixUtils.getTranslateY(setMatrix);
        float displayWidth = displayRange.width();
        float displayHeight = displayRange.height();
        // If the zoomed image is wider than the view, an edge gap is closed by aligning that edge
        // with the view; if it is narrower, it is centred. Example: view width 1000, display width
        // 600 and left edge 100 give a target left of 200, so translateX grows by 100.
        if (displayWidth > viewWidth) {
            if (displayRange.right < viewWidth) {
                horizontal = PropertyValuesHolder.ofFloat("translateX",
                        translateX,
                        translateX + viewWidth - displayRange.right);
            } else if (displayRange.left > 0) {
                horizontal = PropertyValuesHolder.ofFloat("translateX",
                        translateX,
                        translateX - displayRange.left);
            }
        } else {
            horizontal = PropertyValuesHolder.ofFloat("translateX",
                    translateX,
                    translateX - (displayRange.left - (viewWidth - displayWidth) / 2));
        }

        // Same rule vertically; when both edges lie outside the view, vertical stays null and that
        // axis is not animated.
        if (displayHeight > viewHeight) {
            if (displayRange.top > 0) {
                vertical = PropertyValuesHolder.ofFloat("translateY",
                        translateY,
                        translateY - displayRange.top);
            } else if (displayRange.bottom < viewHeight) {
                vertical = PropertyValuesHolder.ofFloat("translateY",
                        translateY,
                        translateY + viewHeight - displayRange.bottom);
            }
        } else {
            vertical = PropertyValuesHolder.ofFloat("translateY",
                    translateY,
                    translateY - (displayRange.top - (viewHeight - displayHeight) / 2));
        }
        startAnimation(null, horizontal, vertical);
    }

    /**
     * 缩小还原动画
     */
    private void onZoomOut(float scale) {
        float translateX = MatrixUtils.getTranslateX(setMatrix);
        float translateY = MatrixUtils.getTranslateY(setMatrix);
        PropertyValuesHolder scaleD = PropertyValuesHolder.ofFloat("scale", scale, 1f);
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translateX", translateX, 0);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translateY", translateY, 0);
        // The scale pivot is the origin so that, together with translation animating to zero,
        // setMatrix ends as identity.
        centerPoint.x = 0;
        centerPoint.y = 0;
        startAnimation(scaleD, translationX, translationY);
    }

    /**
     * Both rectangles are in view pixels: defaultRange is the image under the fit alone,
     * displayRange the image under fit plus zoom; with no image both cover the whole view.
     */
    private void setBitmapRect() {
        if (imageBitmap != null) {
            defaultRange.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
            defaultMatrix.mapRect(defaultRange);
            displayRange.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
            tempMatrix.mapRect(displayRange);
        } else {
            defaultRange.set(0, 0, viewWidth, viewHeight);
            displayRange.set(0, 0, viewWidth, viewHeight);
        }
    }

    /**
     * 设置初始状态矩阵
     */
    private void setDefaultMatrix() {
        if (imageBitmap != null) {
            int bitmapW = imageBitmap.getWidth();
            int bitmapH = imageBitmap.getHeight();

            float imageRatio = (float) bitmapW / bitmapH;
            float viewRatio = (float) viewWidth / viewHeight;

            float scale;
            float offset;
            defaultMatrix.reset();
            // A wider-than-view image fits the width and is centred vertically, otherwise it fits
            // the height and is centred horizontally. Example: bitmap 2000x1000 in a 1000x1000
            // view gives scale 0.5 and a y offset of (1000 - 500) / 2 = 250.
            if (imageRatio >= viewRatio) {
                scale = (float) viewWidth / bitmapW;
                offset = (viewHeight - viewWidth / imageRatio) / 2;
                defaultMatrix.postScale(scale, scale);
                defaultMatrix.postTranslate(0, offset);
            } else {
                scale = (float) viewHeight / bitmapH;
                offset = (viewWidth - viewHeight * imageRatio) / 2;
                defaultMatrix.postScale(scale, scale);
                defaultMatrix.postTranslate(offset, 0);
            }
            tempMatrix.set(defaultMatrix);
            tempMatrix.postConcat(setMatrix);
        }
        setBitmapRect();
    }

    private void setPenConfigure() {
        if(pen == null) {
            return;
        }
        if(pen instanceof ColorBrush) {
            ColorBrush brush = (ColorBrush) pen;
            brush.setColor(drawConfigure.getColor());
        } else if(pen instanceof ShaderPen) {
            ShaderPen shaderPen = (ShaderPen) pen;
            // Shader pens are fitted to the image's unzoomed rectangle, the same space the stroke
            // coordinates use.
            shaderPen.fitShaderTo(defaultRange);
        }
        // 画笔宽度与放大比例成反比
        pen.setStrokeWidth(drawConfigure.getStrokeWidth() / MatrixUtils.getScale(setMatrix));
        // 0~255
        pen.setAlpha(drawConfigure.getAlphaProgress() * 255 / 100);
    }

    private void startAnimation(PropertyValuesHolder scale,
                                PropertyValuesHolder horizontal,
                                PropertyValuesHolder vertical) {
        // A running animation is cancelled first, so only one set of target values drives
        // setMatrix at a time.
        if (mZoomAnimator != null && mZoomAnimator.isRunning()) {
            mZoomAnimator.cancel();
        }
        List<PropertyValuesHolder> list = new ArrayList<>();
        if (scale != null) {
            list.add(scale);
        }
        if (horizontal != null) {
            list.add(horizontal);
        }
        if (vertical != null) {
            list.add(vertical);
        }
        // When no holder is given nothing starts, and setMatrix stays as it is.
        if (list.isEmpty()) {
            Logger.log(TAG, "startAnimation:  no animation");
            return;
        }
        mZoomAnimator.setValues(list.toArray(new PropertyValuesHolder[list.size()]));
        mZoomAnimator.start();
    }

    /**
     * 背景图
     */
    private class BackgroundView extends View {

        public BackgroundView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws the image with fit and zoom combined; strokes are drawn by the layer above.
            canvas.setDrawFilter(mDrawFilter);
            if (imageBitmap != null) {
                canvas.drawBitmap(imageBitmap, tempMatrix, bitmapPaint);
            }
        }

    }

    /**
     * 缓存图
     */
    private class CacheView extends View {

        public CacheView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.setDrawFilter(mDrawFilter);
            // While an eraser stroke is active the committed strokes are hidden, because the
            // foreground shows an erased copy of them instead.
            if (pen instanceof EraserPen && isDraw) {
                return;
            }
            if (cacheBitmap != null) {
                canvas.save();
                // Clipping to the image's visible rectangle keeps strokes from appearing outside
                // the image.
                canvas.clipRect(displayRange);
                canvas.drawBitmap(cacheBitmap, setMatrix, bitmapPaint);
                canvas.restore();
            } else if (saveCacheBitmap != null) {
                canvas.save();
                canvas.clipRect(displayRange);
                canvas.drawBitmap(saveCacheBitmap, setMatrix, bitmapPaint);
                canvas.restore();
            }
        }

    }

    /**
     * 绘制临时图和预览图
     */
    private class ForegroundView extends View {

        /**
         * View-sized scratch bitmap holding the stroke in progress; allocated in onSizeChanged, so
         * it stays null until layout.
         */
        private Bitmap tempBitmap;
        private Paint previewBgPaint;
        private Paint previewPaint;
        private Paint cursorPaint;

        private RectF previewRect = new RectF();
        private Path previewPath = new Path(); // 预览图形状
        private Matrix previewMatrix = new Matrix(); // 预览图变换矩阵
        private Matrix matrix = new Matrix();
        /**
         * Canvas bound to tempBitmap in onSizeChanged and reused for every redraw of the current
         * stroke.
         */
        private Canvas canvas = new Canvas();

        public ForegroundView(Context context) {
            super(context);
            canvas.setDrawFilter(mDrawFilter);

            previewBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.preview_background);
            Shader shader = new BitmapShader(bitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            previewBgPaint.setShader(shader);

            previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            previewPaint.setStyle(Paint.Style.STROKE);
            previewPaint.setStrokeWidth(DensityUtil.dp2px(context, 1.5f));
            previewPaint.setColor(Color.WHITE);

            cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cursorPaint.setStyle(Paint.Style.STROKE);
        }

        public void onDrawTempBitmap() {
            // Skipped until the slop is exceeded, so small jitter does not paint.
            if (isDraw == false) {
                return;
            }
            // Clearing first is needed because the pen redraws the whole path each time rather
            // than just the new segment.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // 橡皮擦在已有绘图的副本上擦除
            if (pen instanceof EraserPen) {
                // The eraser works on a copy of the committed strokes, so its effect can be shown
                // live without changing cacheBitmap before the stroke ends.
                if (cacheBitmap != null) {
                    canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
                } else if (saveCacheBitmap != null) {
                    canvas.drawBitmap(saveCacheBitmap, 0, 0, bitmapPaint);
                }
            }
            pen.draw(canvas);
        }

        public void setPreviewRegion(float x, float y) {
            float regionX, regionY, size, translateX, translateY;
            int bWidth = DensityUtil.dp2px(getContext(), 56);
            int padding = DensityUtil.dp2px(getContext(), 8);
            // The preview box is placed on the opposite side from the finger, in the top-left
            // corner when touching the right half and top-right otherwise. The translation moves
            // the touched point to the box centre, at padding + bWidth from its left and top
            // edges, at the same zoom as the main view.
            if (x > viewWidth / 2.0f) { // 左侧
                regionX = padding;
                regionY = padding;
                size = bWidth * 2 + padding;
                translateX = -x + bWidth + regionX;
                translateY = -y + bWidth + padding;
            } else { // 右侧
                regionX = viewWidth - bWidth * 2 - padding;
                regionY = padding;
                size = viewWidth - padding;
                translateX = viewWidth - x - bWidth - regionY;
                translateY = -y + bWidth + padding;
            }
            // The box is 2 * bWidth wide and tall, with corners rounded by padding.
            previewRect.set(regionX, regionY, size, bWidth * 2 + padding);
            previewPath.reset();
            previewPath.addRoundRect(previewRect, padding, padding, Path.Direction.CCW);
            previewMatrix.setTranslate(translateX, translateY);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The scratch bitmap matches the view, the same size as cacheBitmap, so both are drawn
            // with the same matrix.
            tempBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(tempBitmap);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Drawn only while a stroke is active, so lifting the finger hides the stroke, preview
            // and cursor at once; the committed result then shows through the cache layer.
            if (tempBitmap != null && isDraw) { // 临时图
                canvas.setDrawFilter(mDrawFilter);
                canvas.save();
                canvas.clipRect(displayRange);
                canvas.drawBitmap(tempBitmap, setMatrix, bitmapPaint);
                canvas.restore();
                if (drawConfigure.isShowPreview()) { // 预览图
                    drawPreview(canvas);
                }
                if (drawConfigure.isShowCursor()) { // 绘制手指下方显示的手绘光标
                    // Radius is half the configured width in screen pixels, which matches the
                    // stroke's visible size because its width was divided by the zoom.
                    drawCursor(canvas, onePoint.x, onePoint.y, drawConfigure.getStrokeWidth() / 2.0f);
                }
            }
        }

        private void drawPreview(Canvas canvas) {
            canvas.save();
            // Everything until the matching restore is clipped to the rounded box and painted over
            // the tiled background from preview_background.
            canvas.clipPath(previewPath);
            canvas.drawRect(previewRect, previewBgPaint);

            canvas.save();
            // setMatrix then previewMatrix gives the main view's zoom, shifted so the touched
            // point sits at the box centre.
            matrix.set(setMatrix);
            matrix.postConcat(previewMatrix);
            canvas.concat(matrix);
            // defaultRange limits the preview contents to the image area in stroke space.
            canvas.clipRect(defaultRange);
            if (imageBitmap != null) {
                canvas.drawBitmap(imageBitmap, defaultMatrix, bitmapPaint);
            }
            // Committed strokes are skipped during an eraser stroke because tempBitmap already
            // holds an erased copy of them.
            if (!(pen instanceof EraserPen) || !isDraw) {
                if (cacheBitmap != null) {
                    canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
                } else if (saveCacheBitmap != null) {
                    canvas.drawBitmap(saveCacheBitmap, 0, 0, bitmapPaint);
                }
            }
            canvas.drawBitmap(tempBitmap, 0, 0, bitmapPaint);
            // Two restores undo the content transform and then the rounded clip, so the border and
            // cursor are drawn in plain view coordinates.
            canvas.restore();
            canvas.restore();

            previewPaint.setStyle(Paint.Style.STROKE);
            previewPaint.setColor(Color.WHITE);
            canvas.drawPath(previewPath, previewPaint);

            if (drawConfigure.isShowCursor()) { // 绘制游标
                drawCursor(canvas, previewRect.centerX(), previewRect.centerY(),
                        drawConfigure.getStrokeWidth() / 2.0f);
            }
        }

        /**
         * 绘制手指下方显示的手绘光标
         */
        private void drawCursor(Canvas canvas, float x, float y, float radius) {
            // A wider black ring under a narrower white one gives a white circle with a dark edge
            // that stays visible on light and dark backgrounds.
            cursorPaint.setColor(Color.BLACK);
            cursorPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 2.5f));
            canvas.drawCircle(x, y, radius, cursorPaint);

            cursorPaint.setColor(Color.WHITE);
            cursorPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 2f));
            canvas.drawCircle(x, y, radius, cursorPaint);
        }

    }

}
