/*
 * Edits a crop of a bitmap on screen: the bitmap is drawn through a matrix, a 60% black mask is
 * laid over it with the crop rectangle cut out, and corner handles, an optional thirds grid and
 * optional size text are drawn on top. A one-finger drag either pans the image or, when it starts
 * on a corner, resizes the crop rectangle. A two-finger pinch zooms the image. On release,
 * autoAdjustPosition animates the image and the crop rectangle back, so that the image covers the
 * crop rectangle and the crop rectangle fills the padded area. All image moves go into setMatrix,
 * and refreshDisplay must follow each change so that displayRect, cropWidth and cropHeight stay in
 * step. getCropResult maps the crop rectangle back to bitmap pixels, undoing rotation and flips,
 * and returns a new Bitmap plus a CropInfo that setCropInfo can restore later.
 */
package com.welmerix.crop;

import photo.hd.video.beauty.camera.R;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;

import com.mirezo.library.DensityUtil;
import com.mirezo.library.Logger;
import com.welmerix.common.view.gesture.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:图片裁剪
 */
public class CropView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Tag passed to Logger when an animation has nothing to change or when building the cropped
     * bitmap throws.
     */
    private static final String TAG = "CropView";

    /**
     * 触摸点
     */
    private static final int LEFT_TOP = 0;
    /**
     * Corner indices returned by findApexAtTouchPoint and kept in touchApex; -1 stands for no
     * corner.
     */
    private static final int RIGHT_TOP = 1;
    private static final int LEFT_BOTTOM = 2;
    private static final int RIGHT_BOTTOM = 3;

    /**
     * 动画
     */
    private static final String NEW_CROP_RECT_LEFT = "new_crop_rect_left";
    /**
     * Keys of the PropertyValuesHolders built in startAnimation. Only edges whose value changes
     * get a holder, so onAnimationUpdate gets null for the other keys and leaves those edges
     * alone.
     */
    private static final String NEW_CROP_RECT_TOP = "new_crop_rect_top";
    private static final String NEW_CROP_RECT_RIGHT = "new_crop_rect_right";
    private static final String NEW_CROP_RECT_BOTTOM = "new_crop_rect_bottom";

    /**
     * These keys animate displayRect edges. They are not assigned directly but turned into a
     * rect-to-rect matrix that is post-concatenated onto setMatrix.
     */
    private static final String NEW_IMAGE_RECT_LEFT = "new_image_rect_left";
    private static final String NEW_IMAGE_RECT_TOP = "new_image_rect_top";
    private static final String NEW_IMAGE_RECT_RIGHT = "new_image_rect_right";
    private static final String NEW_IMAGE_RECT_BOTTOM = "new_image_rect_bottom";

    /**
     * Null until setBitmap; dispatchDraw and onSizeChanged skip their work while it is null, but
     * getImageWidth and getImageHeight dereference it unchecked.
     */
    private Bitmap bitmap; //原图
    private Paint bitmapPaint;

    /**
     * Zero until the first onSizeChanged; setDefaultMatrix does nothing while either is zero.
     */
    private int viewWidth, viewHeight; //view的长宽
    private int padding; //padding边距
    /**
     * View size minus padding on both sides; for example, a 1080x1920 view with 72 px padding
     * gives 936x1776.
     */
    private int cropRectMaxWidth, cropRectMaxHeight; //裁剪最大宽高

    /**
     * Crop size in image pixels in the displayed (rotated) orientation, recomputed by
     * onCropSizeChange from the ratio of cropRect to displayRect.
     */
    private int cropWidth, cropHeight; //裁剪长宽，像素值
    /**
     * Lower bound in image pixels, used by corner drags, by the calibration in setCropRatio, by
     * the pinch zoom limit and by getMinCropSize.
     */
    private int minCropPixel = 50; //裁剪最小长或宽，像素值
    private float cropRatio = 0.f; //裁剪比例，0无比例
    /**
     * The flags describe mirroring along the bitmap's own axes: at 90 or 270 degrees a flip along
     * the screen's horizontal axis toggles flipVertical instead.
     */
    private boolean flipHorizontal; //水平翻转
    private boolean flipVertical;  //垂直翻转
    /**
     * Only rotateRight changes this in steps of 90; getImageWidth and getImageHeight swap the
     * bitmap sides when it is 90 or 270.
     */
    private int rotateDegree; //旋转角度，0,90,180,270

    /**
     * Scales and centers the bitmap into the padded area; rebuilt only by setDefaultMatrix, on a
     * new bitmap or a size change.
     */
    private Matrix defaultMatrix = new Matrix(); //预设适应屏幕的矩阵
    /**
     * Holds every pan, zoom, rotation, flip and auto-adjust step, each post-multiplied in view
     * coordinates; CropInfo saves its nine values.
     */
    private Matrix setMatrix = new Matrix(); //图片修改矩阵(移动、翻转、旋转)
    /**
     * defaultMatrix followed by setMatrix; the bitmap is drawn through it and displayRect is
     * mapped through it.
     */
    private Matrix displayMatrix = new Matrix(); //组合之后的矩阵
    /**
     * Recomputed only in refreshDisplay, so it is stale between a setMatrix change and the next
     * refresh.
     */
    private RectF displayRect = new RectF(); //显示位图的矩形，(left, top)是左上角坐标，(right，bottom)是右下角坐标

    /**
     * Mask colour is set once in the constructor; drawMask swaps the xfermode in and out around
     * the cut-out.
     */
    private Paint maskPaint;  //遮罩画笔
    private PorterDuffXfermode porterDuffXfermode;

    /**
     * In view coordinates; drawing, hit testing and the pixel conversions all read it directly.
     */
    private RectF cropRect = new RectF(); //裁剪矩形
    private float cropAdjustPointRadius; //控制点半径
    private Paint cropRectPaint; //矩形画笔
    private int cropThemeColor; //主题色
    private Paint gridLinePaint; //网格线画笔
    private boolean showCropGridLine;//是否显示网格线
    private boolean showCropSizeText; //是否显示裁剪大小文字
    /**
     * Created only when showCropSizeText is set; drawText and onSingleTapUp touch it only under
     * that same flag.
     */
    private CropSizeText cropSizeText;

    private GestureDetector gestureDetector; //手势探测器
    private ScaleGestureDetector scaleGestureDetector; //缩放手势探测器

    /**
     * The gesture callbacks set it and onTouchEvent resets it on release; while it is ZOOM,
     * single-pointer events are not routed to the drag detector.
     */
    private int action = NONE; //手指操作，0未操作，1拖动，2缩放，3裁剪
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ACTION_CROP = 3;
    /**
     * Set in onDown and cleared on release. It picks between a pan and a corner resize in
     * onScroll, and between image mode and crop-frame mode in autoAdjustPosition.
     */
    private int touchApex = -1; //触摸点，0左上角，1右上角，2左下角，3右下角

    /**
     * One animator is reused; startAnimation replaces its values before each start.
     */
    private ValueAnimator animator;
    private ClickCropTextListener onClickCropTextListener;
    /**
     * Told the crop pixel size each time onCropSizeChange runs.
     */
    private CropSizeChangeListener onCropSizeChangeListener;

    /**
     * Chains down to the three-argument constructor, so each path reads the styled attributes.
     */
    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the theme colour (white by default) and the grid-line and size-text flags (off by
        // default); the TypedArray is recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CropView);
        cropThemeColor = typedArray.getColor(R.styleable.CropView_crop_theme_color, Color.WHITE);
        showCropGridLine = typedArray.getBoolean(R.styleable.CropView_show_crop_grid_line, false);
        showCropSizeText = typedArray.getBoolean(R.styleable.CropView_show_crop_size_text, false);
        typedArray.recycle();
        // Padding of 24 dp turned into pixels; it is kept between the view edge and the largest
        // crop rectangle.
        padding = DensityUtil.dp2px(context, 24.0f);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //半透明遮罩
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 153 of 255 is the 60% dimming outside the crop rectangle.
        maskPaint.setColor(ColorUtils.setAlphaComponent(Color.BLACK, 153)); //60%
        // CLEAR mode erases the mask inside the crop rectangle in drawMask.
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        //触摸点
        cropAdjustPointRadius = DensityUtil.dp2px(context, 6.0f);
        // One paint serves both the outline and the filled corner dots, so drawCropRect sets its
        // style before each use.
        cropRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cropRectPaint.setStyle(Paint.Style.STROKE);
        cropRectPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1.0f));
        cropRectPaint.setColor(cropThemeColor);

        //网格线
        gridLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridLinePaint.setStyle(Paint.Style.STROKE);
        gridLinePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1.0f));
        // Grid lines use the theme colour at alpha 200 of 255, about 78%.
        gridLinePaint.setColor(ColorUtils.setAlphaComponent(cropThemeColor, 200)); //78%

        // The size text object exists only under this flag; every later use checks the flag first.
        if (showCropSizeText) {
            //裁剪大小文字
            cropSizeText = new CropSizeText(context);
        }

        // The plain detector handles one-finger down, scroll and tap; the scale detector handles
        // two-finger pinches.
        gestureDetector = new GestureDetector(context, new MyGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Small span thresholds let a pinch start with the fingers close together, and quick scale
        // (double-tap then drag) is turned off so a single finger never zooms.
        scaleGestureDetector.setMinSpan(5);
        scaleGestureDetector.setSpanSlop(5);
        scaleGestureDetector.setQuickScaleEnabled(false);

        // Created with no values; startAnimation supplies named holders each time, and every run
        // lasts 200 ms.
        animator = ValueAnimator.ofFloat();
        animator.setDuration(200);
        animator.addUpdateListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Example: with 72 px padding, a 1080 px wide view leaves 936 px for the crop rectangle.
        cropRectMaxWidth = w - padding * 2; //裁剪矩形最大宽
        cropRectMaxHeight = h - padding * 2; //裁剪矩形最大高
        if (bitmap != null) {
            Rect cropPixelRect = new Rect();
            if (cropWidth != 0 && cropHeight != 0) {
                // Example: cropRect.left 200, displayRect.left 100, display width 800 and image
                // width 4000 give (100 / 800) * 4000 = 500 px.
                int left = (int) ((cropRect.left - displayRect.left) / displayRect.width() * getImageWidth()); //裁剪像素距左距离
                int top = (int) ((cropRect.top - displayRect.top) / displayRect.height() * getImageHeight()); //裁剪像素距上距离
                cropPixelRect.set(left, top, left + cropWidth, top + cropHeight);
            } else {
                // With no crop size yet, the whole image is taken as the crop region.
                cropPixelRect.set(0, 0, getImageWidth(), getImageHeight());
            }

            setDefaultMatrix();
            refreshDisplay();
            // Re-centers a fixed-ratio crop rectangle in the new area before setCropPixelRect
            // lines the saved pixel region up with it.
            setCropRatio(cropRatio, false);
            setCropPixelRect(cropPixelRect);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Nothing is drawn, children included, until a bitmap is set.
        if (bitmap == null) {
            return;
        }

        // Order matters: image, then mask over it, then outline and handles, grid and text, and
        // last the child views through super.
        drawBitmap(canvas);
        drawMask(canvas);
        drawCropRect(canvas);
        if (showCropGridLine) {
            drawGridLine(canvas);
        }
        if (showCropSizeText) {
            drawText(canvas);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            //处理活动结束事件
            autoAdjustPosition(true);
            // touchApex is cleared only after autoAdjustPosition has used it to choose corner mode
            // over image mode.
            action = NONE;
            touchApex = -1;
        }

        // When a pinch ends with one finger still down, action stays ZOOM until release, so that
        // finger does not start a pan. Two pointers reach the scale detector only when no corner
        // is being dragged.
        if (event.getPointerCount() == 1 && action != ZOOM) {
            //单指事件，处理拖动、裁剪
            return gestureDetector.onTouchEvent(event);
        } else if (event.getPointerCount() == 2 && touchApex == -1) {
            //双指事件，处理缩放
            return scaleGestureDetector.onTouchEvent(event);
        }

        // Three or more pointers, or a second finger during a corner drag, are not consumed.
        return false;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object object = animation.getAnimatedValue(NEW_CROP_RECT_LEFT);
        if (object != null) {
            cropRect.left = (float) object;
        }
        object = animation.getAnimatedValue(NEW_CROP_RECT_TOP);
        if (object != null) {
            cropRect.top = (float) object;
        }
        object = animation.getAnimatedValue(NEW_CROP_RECT_RIGHT);
        if (object != null) {
            cropRect.right = (float) object;
        }
        object = animation.getAnimatedValue(NEW_CROP_RECT_BOTTOM);
        if (object != null) {
            cropRect.bottom = (float) object;
        }

        // Copying displayRect lets edges that have no holder keep their current value.
        RectF newDisplayRect = new RectF(displayRect);
        object = animation.getAnimatedValue(NEW_IMAGE_RECT_LEFT);
        if (object != null) {
            newDisplayRect.left = (float) object;
        }
        object = animation.getAnimatedValue(NEW_IMAGE_RECT_TOP);
        if (object != null) {
            newDisplayRect.top = (float) object;
        }
        object = animation.getAnimatedValue(NEW_IMAGE_RECT_RIGHT);
        if (object != null) {
            newDisplayRect.right = (float) object;
        }
        object = animation.getAnimatedValue(NEW_IMAGE_RECT_BOTTOM);
        if (object != null) {
            newDisplayRect.bottom = (float) object;
        }

        // Each frame maps the current displayRect onto the interpolated one, so after
        // refreshDisplay the image sits where the animation says.
        Matrix matrix = new Matrix();
        matrix.setRectToRect(displayRect, newDisplayRect, Matrix.ScaleToFit.CENTER);
        setMatrix.postConcat(matrix);
        refreshDisplay();
        invalidate();
    }

    /**
     * Resets flips, rotation, user matrix and ratio, fits the bitmap, then sets the crop rectangle
     * equal to the image bounds. If the view has no size yet, setDefaultMatrix does nothing and
     * onSizeChanged fits it later.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        flipHorizontal = false;
        flipVertical = false;
        rotateDegree = 0;

        setMatrix.reset();
        setDefaultMatrix();
        refreshDisplay();
        cropRatio = 0.f;
        // Passing displayRect as both targets sets cropRect to the image bounds and gives an
        // identity delta for the image.
        adjustPosition(displayRect.left, displayRect.top,
                displayRect.right, displayRect.bottom,
                displayRect.left, displayRect.top,
                displayRect.right, displayRect.bottom);
    }

    /**
     * Order matters: the ratio is applied against the current fit first, then the saved flags and
     * matrix are restored, and setCropPixelRect places the saved pixel region under the crop
     * rectangle. A bitmap must already be set.
     */
    public void setCropInfo(CropInfo cropInfo) {
        setCropRatio(cropInfo.ratio, false);
        flipHorizontal = cropInfo.flipHorizontal;
        flipVertical = cropInfo.flipVertical;
        rotateDegree = cropInfo.rotateDegree;
        setMatrix.setValues(cropInfo.matrixValues);
        refreshDisplay();
        setCropPixelRect(cropInfo.cropRect);
    }

    public float getCropRatio() {
        return cropRatio;
    }

    /**
     * Builds the largest crop rectangle of this width-to-height ratio centered in the padded area.
     * It grows the image about its center until it covers that rectangle, pushes it so no gap is
     * left, and zooms out again if the crop would span fewer than minCropPixel image pixels. A
     * ratio of 0 only clears the ratio and moves nothing.
     */
    public void setCropRatio(float cropRatio, boolean animation) {
        this.cropRatio = cropRatio;
        if (cropRatio == 0.f) { //无比例
            return;
        }

        float cropRectLeft, cropRectTop, cropRectRight, cropRectBottom;
        // Example: a 936x1776 area has ratio 0.527. Ratio 1 is wider, so with 72 px padding the
        // crop spans x 72 to 1008 and is 936 tall, starting at (1920 - 936) / 2 = 492.
        if (cropRatio > (float) cropRectMaxWidth / (float) cropRectMaxHeight) {
            //水平居中
            cropRectLeft = padding;
            cropRectRight = viewWidth - padding;
            cropRectTop = (viewHeight - cropRectMaxWidth / cropRatio) / 2;
            cropRectBottom = cropRectTop + cropRectMaxWidth / cropRatio;
        } else {
            //垂直居中
            cropRectTop = padding;
            cropRectBottom = viewHeight - padding;
            cropRectLeft = (viewWidth - cropRectMaxHeight * cropRatio) / 2;
            cropRectRight = cropRectLeft + cropRectMaxHeight * cropRatio;
        }

        float cropRectWidth = cropRectRight - cropRectLeft;
        float cropRectHeight = cropRectBottom - cropRectTop;
        float scale = 1.f;
        float width = displayRect.width();
        float height = displayRect.height();
        // The larger of the two factors wins so both sides cover; for example, a 936x702 image
        // under a 936x936 crop gets 936 / 702 ≈ 1.333.
        if (width < cropRectWidth) {
            scale = cropRectWidth / width;
        }
        if (height < cropRectHeight) {
            scale = Math.max(scale, cropRectHeight / height);
        }

        width *= scale;
        height *= scale;
        float imageRectLeft = displayRect.centerX() - width / 2;
        float imageRectRight = displayRect.centerX() + width / 2;
        float imageRectTop = displayRect.centerY() - height / 2;
        float imageRectBottom = displayRect.centerY() + height / 2;

        // Since the image is now at least as large as the crop on each axis, at most one side can
        // leave a gap, and moving it to that crop edge closes it.
        if (imageRectLeft > cropRectLeft) {
            imageRectLeft = cropRectLeft;
            imageRectRight = imageRectLeft + width;
        } else if (imageRectRight < cropRectRight) {
            imageRectRight = cropRectRight;
            imageRectLeft = imageRectRight - width;
        }

        if (imageRectTop > cropRectTop) {
            imageRectTop = cropRectTop;
            imageRectBottom = imageRectTop + height;
        } else if (imageRectBottom < cropRectBottom) {
            imageRectBottom = cropRectBottom;
            imageRectTop = imageRectBottom - height;
        }

        // Checks the crop's short side in image pixels. Example: a 500 px tall crop over a 5000 px
        // tall display of a 400 px image covers 40 px, below 50, so calibrate = 0.1 * (400 / 50) =
        // 0.8. That shrinks the image to 4000 px and the crop then covers exactly 50 px.
        float calibrate = 1.f; //校准
        if (this.cropRatio > 1.f) {
            if (cropRectHeight / height * getImageHeight() < minCropPixel) {
                calibrate = cropRectHeight / height * ((float) getImageHeight() / (float) minCropPixel);
            }
        } else {
            if (cropRectWidth / width * getImageWidth() < minCropPixel) {
                calibrate = cropRectWidth / width * ((float) getImageWidth() / (float) minCropPixel);
            }
        }

        // Resizing about the center can open a gap again, so the same one-side clamp is repeated.
        if (calibrate != 1.f) {
            RectF calibrateRectF = new RectF(imageRectLeft, imageRectTop, imageRectRight, imageRectBottom);
            width = calibrateRectF.width() * calibrate;
            height = calibrateRectF.height() * calibrate;
            imageRectLeft = calibrateRectF.centerX() - width / 2;
            imageRectRight = calibrateRectF.centerX() + width / 2;
            imageRectTop = calibrateRectF.centerY() - height / 2;
            imageRectBottom = calibrateRectF.centerY() + height / 2;

            if (imageRectLeft > cropRectLeft) {
                imageRectLeft = cropRectLeft;
                imageRectRight = imageRectLeft + width;
            } else if (imageRectRight < cropRectRight) {
                imageRectRight = cropRectRight;
                imageRectLeft = imageRectRight - width;
            }

            if (imageRectTop > cropRectTop) {
                imageRectTop = cropRectTop;
                imageRectBottom = imageRectTop + height;
            } else if (imageRectBottom < cropRectBottom) {
                imageRectBottom = cropRectBottom;
                imageRectTop = imageRectBottom - height;
            }
        }

        // Both paths end at the same targets; the animated one goes there over 200 ms.
        if (animation) {
            startAnimation(cropRectLeft, cropRectTop, cropRectRight, cropRectBottom, imageRectLeft, imageRectTop, imageRectRight, imageRectBottom);
        } else {
            adjustPosition(cropRectLeft, cropRectTop, cropRectRight, cropRectBottom, imageRectLeft, imageRectTop, imageRectRight, imageRectBottom);
        }
    }

    /**
     * Minimum crop size in image pixels for the current ratio, with minCropPixel on the short
     * side: ratio 2 gives 100x50, ratio 0.5 gives 50x100, then each is capped by the image size.
     */
    public int[] getMinCropSize() {
        int[] size = new int[2];
        if (cropRatio == 0.f) { //无比例
            size[0] = minCropPixel;
            size[1] = minCropPixel;
        } else if (cropRatio > 1.f) { //长比例
            size[0] = (int) (minCropPixel * cropRatio);
            size[1] = minCropPixel;
        } else { //短比例
            size[0] = minCropPixel;
            size[1] = (int) (minCropPixel / cropRatio);
        }

        size[0] = Math.min(size[0], getImageWidth());
        size[1] = Math.min(size[1], getImageHeight());
        return size;
    }

    /**
     * Displayed orientation: a 4000x3000 bitmap rotated 90 degrees reports width 3000 and height
     * 4000.
     */
    public int getImageWidth() {
        if (rotateDegree % 180 == 0) {
            return bitmap.getWidth();
        } else {
            return bitmap.getHeight();
        }
    }

    public int getImageHeight() {
        if (rotateDegree % 180 == 0) {
            return bitmap.getHeight();
        } else {
            return bitmap.getWidth();
        }
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    /**
     * First sizes the crop rectangle and zoom to the pixel size, then shifts the image so that
     * pixel (left, top) lands on the crop rectangle's top-left corner. Example: cropRect.left 72,
     * displayRect.left 72, display width 936, image width 3000 and pixel left 600 give dx = 72 -
     * 187.2 - 72 = -187.2.
     */
    public void setCropPixelRect(Rect cropPixelRect) {
        setCropPixelSize(cropPixelRect.width(), cropPixelRect.height());
        float dx = cropRect.left - (float) cropPixelRect.left / (float) getImageWidth() * displayRect.width() - displayRect.left;
        float dy = cropRect.top - (float) cropPixelRect.top / (float) getImageHeight() * displayRect.height() - displayRect.top;

        float imageRectLeft = displayRect.left + dx;
        float imageRectTop = displayRect.top + dy;
        float imageRectRight = displayRect.right + dx;
        float imageRectBottom = displayRect.bottom + dy;

        // The crop rectangle stays as setCropPixelSize left it; only the image is translated.
        adjustPosition(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom,
                imageRectLeft, imageRectTop, imageRectRight, imageRectBottom);
    }

    /**
     * With no ratio, the crop rectangle takes the requested width-to-height ratio and is fitted
     * into the padded area. With a ratio, the current crop rectangle is kept. Either way the image
     * is then zoomed so the crop width covers the requested width in pixels.
     */
    public void setCropPixelSize(int width, int height) {
        float cropRectLeft, cropRectTop, cropRectRight, cropRectBottom;
        if (cropRatio == 0.f) { //无比例
            float ratio = (float) width / (float) height;
            if (ratio > (float) cropRectMaxWidth / (float) cropRectMaxHeight) {
                //水平居中
                cropRectLeft = padding;
                cropRectRight = viewWidth - padding;
                cropRectTop = (viewHeight - cropRectMaxWidth / ratio) / 2;
                cropRectBottom = cropRectTop + cropRectMaxWidth / ratio;
            } else {
                //垂直居中
                cropRectTop = padding;
                cropRectBottom = viewHeight - padding;
                cropRectLeft = (viewWidth - cropRectMaxHeight * ratio) / 2;
                cropRectRight = cropRectLeft + cropRectMaxHeight * ratio;
            }
            cropRect.set(cropRectLeft, cropRectTop, cropRectRight, cropRectBottom);
        } else { //确定比例
            cropRectLeft = cropRect.left;
            cropRectTop = cropRect.top;
            cropRectRight = cropRect.right;
            cropRectBottom = cropRect.bottom;
        }

        // Example: crop 936 px wide, image 3000 px, request 1500 px, display 936 px gives zoom =
        // 936 * 3000 / 1500 / 936 = 2.
        float zoom = cropRect.width() * getImageWidth() / (float) width / displayRect.width();
        float imageRectWidth = displayRect.width() * zoom;
        float imageRectHeight = displayRect.height() * zoom;
        float imageRectLeft = displayRect.centerX() - imageRectWidth / 2;
        float imageRectRight = displayRect.centerX() + imageRectWidth / 2;
        float imageRectTop = displayRect.centerY() - imageRectHeight / 2;
        float imageRectBottom = displayRect.centerY() + imageRectHeight / 2;

        // After zooming about the image center, the same one-side clamp keeps the crop rectangle
        // covered.
        if (imageRectLeft > cropRectLeft) {
            imageRectLeft = cropRectLeft;
            imageRectRight = imageRectLeft + imageRectWidth;
        } else if (imageRectRight < cropRectRight) {
            imageRectRight = cropRectRight;
            imageRectLeft = imageRectRight - imageRectWidth;
        }

        if (imageRectTop > cropRectTop) {
            imageRectTop = cropRectTop;
            imageRectBottom = imageRectTop + imageRectHeight;
        } else if (imageRectBottom < cropRectBottom) {
            imageRectBottom = cropRectBottom;
            imageRectTop = imageRectBottom - imageRectHeight;
        }

        adjustPosition(cropRectLeft, cropRectTop, cropRectRight, cropRectBottom,
                imageRectLeft, imageRectTop, imageRectRight, imageRectBottom);
    }

    /**
     * Rotates the image a quarter turn about the crop center, then refits it without animation;
     * with no corner held, autoAdjustPosition only scales and shifts the image to cover the crop
     * rectangle.
     */
    public void rotateRight() {
        rotateDegree = (rotateDegree + 90) % 360;
        setMatrix.postRotate(90, cropRect.centerX(), cropRect.centerY());
        refreshDisplay();
        autoAdjustPosition(false);
    }

    /**
     * Mirroring about the crop center keeps an image that covers the crop rectangle still covering
     * it, so no refit is needed here.
     */
    public void flipHorizontal() {
        setMatrix.postScale(-1, 1, cropRect.centerX(), cropRect.centerY());
        if (rotateDegree % 180 == 0) {
            flipHorizontal = !flipHorizontal;
        } else {
            flipVertical = !flipVertical;
        }

        refreshDisplay();
        invalidate();
    }

    /**
     * Same as flipHorizontal with the axes swapped; at 90 or 270 degrees a flip along the screen's
     * vertical axis is horizontal in bitmap terms.
     */
    public void flipVertical() {
        setMatrix.postScale(1, -1, cropRect.centerX(), cropRect.centerY());
        if (rotateDegree % 180 == 0) {
            flipVertical = !flipVertical;
        } else {
            flipHorizontal = !flipHorizontal;
        }

        refreshDisplay();
        invalidate();
    }


    /**
     * Locking takes the crop rectangle's current aspect; nothing is moved or redrawn.
     */
    public void lockRatio(boolean lockRatio) {
        if (lockRatio) {
            cropRatio = cropRect.width() / cropRect.height();
        } else {
            cropRatio = 0.f;
        }
    }

    /**
     * True only while one of the 200 ms adjustments is playing.
     */
    public boolean isAnimationRunning() {
        if (animator != null && animator.isRunning()) {
            return true;
        }
        return false;
    }

    public void setOnCropSizeChangeListener(CropSizeChangeListener onCropSizeChangeListener) {
        this.onCropSizeChangeListener = onCropSizeChangeListener;
    }

    public void setOnClickCropTextListener(ClickCropTextListener onClickCropTextListener) {
    }

    /**
     * Converts the crop rectangle into pixel distances from each image edge in displayed
     * orientation, picks the pair that is the bitmap's own left and top for the rotation, mirrors
     * it for flips, and cuts and transforms the bitmap. The callback runs on the calling thread
     * before this returns.
     */
    public void getCropResult(CropResultCallback cropResultCallback) {
        // Example: cropRect.left 200, displayRect.left 100, display width 1000 and image width
        // 3000 give 300 px from the left.
        int left = (int) ((cropRect.left - displayRect.left) / displayRect.width() * getImageWidth()); //裁剪像素距左距离
        int top = (int) ((cropRect.top - displayRect.top) / displayRect.height() * getImageHeight()); //裁剪像素距上距离
        int right = (int) ((displayRect.right - cropRect.right) / displayRect.width() * getImageWidth()); //裁剪像素距右距离
        int bottom = (int) ((displayRect.bottom - cropRect.bottom) / displayRect.height() * getImageHeight()); //裁剪像素距下距离

        RectF cropPixelRect = new RectF(); //裁剪像素矩形
        // After a clockwise quarter turn the bitmap's left edge is shown at the top and its top at
        // the right, so the top distance becomes x, the right distance becomes y, and width and
        // height swap; 180 and 270 follow the same reasoning.
        if (rotateDegree % 360 == 0) {
            cropPixelRect.set(left, top, left + cropWidth, top + cropHeight);
        } else if (rotateDegree % 360 == 90) {
            cropPixelRect.set(top, right, top + cropHeight, right + cropWidth);
        } else if (rotateDegree % 360 == 180) {
            cropPixelRect.set(right, bottom, right + cropWidth, bottom + cropHeight);
        } else {
            cropPixelRect.set(bottom, left, bottom + cropHeight, left + cropWidth);
        }
        // Mirrors across the bitmap center: with width 4000, x from 500 to 1500 becomes 2500 to
        // 3500.
        Matrix flipMatrix = new Matrix();
        if (flipHorizontal) { //翻转
            flipMatrix.postScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f); //翻转
        }
        if (flipVertical) {
            flipMatrix.postScale(1, -1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f); //翻转
        }
        flipMatrix.mapRect(cropPixelRect);

        // The region is cut from the untransformed bitmap, then flipped and rotated so the result
        // looks the way it does on screen.
        Matrix copMatrix = new Matrix();
        if (flipHorizontal) { //翻转
            copMatrix.postScale(-1, 1);
        }
        if (flipVertical) {
            copMatrix.postScale(1, -1);
        }

        //将源位图按原矩阵变换并裁剪指定的矩形
        copMatrix.postRotate(rotateDegree);
        // Bitmap.createBitmap throws IllegalArgumentException when the region leaves the bitmap;
        // any exception is logged and reported through onCropFailed.
        try {
            Bitmap resultBitmap = Bitmap.createBitmap(bitmap, (int) cropPixelRect.left, (int) cropPixelRect.top,
                    (int) cropPixelRect.width(), (int) cropPixelRect.height(),
                    copMatrix, true);
            CropInfo cropInfo = new CropInfo();
            cropInfo.ratio = cropRatio;
            float[] matrixValues = new float[9];
            setMatrix.getValues(matrixValues);
            cropInfo.matrixValues = matrixValues;
            cropInfo.flipHorizontal = flipHorizontal;
            cropInfo.flipVertical = flipVertical;
            cropInfo.rotateDegree = rotateDegree;
            // Saved in displayed orientation, the same frame setCropPixelRect expects when
            // setCropInfo restores it.
            cropInfo.cropRect = new Rect(left, top, left + cropWidth, top + cropHeight);
            cropResultCallback.onCropped(resultBitmap, cropInfo);
        } catch (Exception exception) {
            Logger.log(TAG, exception.getMessage());
            cropResultCallback.onCropFailed();
        }
    }

    /**
     * 调整矩形框和图片的位置
     *
     * @param oldCropRectLeft   目标裁剪矩形左边位置
     * @param oldCropRectTop    目标裁剪矩形上边位置
     * @param oldCropRectRight  目标裁剪矩形右边位置
     * @param oldCropRectBottom 目标裁剪矩形底边位置
     * @param newCropRectLeft   目标图片矩形左边位置
     * @param newCropRectTop    目标图片矩形上边位置
     * @param newCropRectRight  目标图片矩形右边位置
     * @param newCropRectBottom 目标图片矩形底边位置
     */
    private void adjustPosition(float oldCropRectLeft, float oldCropRectTop, float oldCropRectRight, float oldCropRectBottom,
                                float newCropRectLeft, float newCropRectTop, float newCropRectRight, float newCropRectBottom) {
        //设置裁剪矩形
        if (cropRect.left != oldCropRectLeft) cropRect.left = oldCropRectLeft;
        // The first four arguments are written to cropRect; the last four are the target image
        // rectangle.
        if (cropRect.top != oldCropRectTop) cropRect.top = oldCropRectTop;
        if (cropRect.right != oldCropRectRight) cropRect.right = oldCropRectRight;
        if (cropRect.bottom != oldCropRectBottom) cropRect.bottom = oldCropRectBottom;

        //设置图片矩形
        RectF newDisplayRect = new RectF(newCropRectLeft, newCropRectTop, newCropRectRight, newCropRectBottom);
        // Maps the current displayRect onto the target and post-concatenates it, so rotation and
        // flips in setMatrix are kept; CENTER keeps the aspect, which matches the targets callers
        // build by uniform scaling and translation.
        Matrix deltaMatrix = new Matrix();
        deltaMatrix.setRectToRect(displayRect, newDisplayRect, Matrix.ScaleToFit.CENTER);
        setMatrix.postConcat(deltaMatrix);
        refreshDisplay();
        invalidate();
    }

    /**
     * 计算裁剪像素尺寸并通知监听器
     */
    private void onCropSizeChange() {
        // Rounds to the nearest pixel: a 468 px crop over a 936 px display of a 3000 px image
        // gives 1500. The listener is called even without a bitmap, with the last values.
        if (bitmap != null) {
            //根据裁剪矩形和图片矩形的相对比例求目标裁剪矩形宽高
            cropWidth = (int) (cropRect.width() / displayRect.width() * getImageWidth() + 0.5f);
            cropHeight = (int) (cropRect.height() / displayRect.height() * getImageHeight() + 0.5f);
        }

        if (onCropSizeChangeListener != null) {
            onCropSizeChangeListener.onCropSizeChange(cropWidth, cropHeight);
        }
    }

    /**
     * 刷新显示
     */
    private void refreshDisplay() {
        // defaultMatrix comes first so setMatrix acts in view coordinates. Every refresh also
        // recomputes the crop size and notifies the listener.
        displayMatrix.set(defaultMatrix);
        displayMatrix.postConcat(setMatrix);
        if (bitmap != null) {
            displayRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            displayMatrix.mapRect(displayRect);
        }
        onCropSizeChange();
    }

    /**
     * 设置默认的矩阵
     * 缩放、平移及居中
     */
    private void setDefaultMatrix() {
        // Needs both a bitmap and a measured size; until then the matrix stays as it was.
        if (bitmap == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }

        int width = bitmap.getWidth(); //图片宽
        int height = bitmap.getHeight(); //图片高
        float scale = 1; //初始缩放比例
        float dx = 0; //初始水平平移距离
        float dy = 0; //初始垂直平移距离

        // Example: a 4000x3000 bitmap (1.333) is wider than a 936x1776 area (0.527), so scale =
        // 936 / 4000 = 0.234, dx = 72 and dy = (1920 - 702) / 2 = 609.
        if ((float) width / (float) height > (float) cropRectMaxWidth / cropRectMaxHeight) {
            //水平居中
            scale = (float) cropRectMaxWidth / (float) width;
            dx = padding;
            dy = (viewHeight - (float) height * scale) / 2;
        } else {
            //垂直居中
            scale = (float) cropRectMaxHeight / (float) height;
            dx = (viewWidth - (float) width * scale) / 2;
            dy = padding;
        }

        defaultMatrix.reset();
        defaultMatrix.setScale(scale, scale); //缩放矩阵
        defaultMatrix.postTranslate(dx, dy); //平移矩阵
    }

    /**
     * 自动校准位置
     * 如果裁剪框超出图片边界或图片小于裁剪框，使其回位
     */
    private void autoAdjustPosition(boolean alwaysAnimation) {
        if (touchApex == -1) {
            /**
             * 修改图片
             */
            float zoom = 1.f;
            float displayWidth = displayRect.width();
            float cropWidth = cropRect.width();
            // Zoom only grows; an image already larger than the crop rectangle is not shrunk here.
            if (displayWidth < cropWidth) {
                zoom = cropRect.width() / displayRect.width();
            }
            float displayHeight = displayRect.height();
            float cropHeight = cropRect.height();
            if (displayHeight < cropHeight) {
                zoom = Math.max(zoom, cropRect.height() / displayRect.height());
            }
            float imageRectWidth = displayRect.width() * zoom;
            float imageRectHeight = displayRect.height() * zoom;
            float imageRectLeft = displayRect.centerX() - imageRectWidth / 2;
            float imageRectRight = displayRect.centerX() + imageRectWidth / 2;
            float imageRectTop = displayRect.centerY() - imageRectHeight / 2;
            float imageRectBottom = displayRect.centerY() + imageRectHeight / 2;

            /**
             * 修改图片
             */
            float currentCropRectLeft = cropRect.left;
            float currentCropRectRight = cropRect.right;
            float currentCropRectTop = cropRect.top;
            float currentCropRectBottom = cropRect.bottom;
            // Pushes the image so no gap remains between its edge and the crop edge on either
            // axis.
            if (imageRectLeft > currentCropRectLeft) {
                imageRectLeft = currentCropRectLeft;
                imageRectRight = imageRectLeft + imageRectWidth;
            } else if (imageRectRight < currentCropRectRight) {
                imageRectRight = currentCropRectRight;
                imageRectLeft = imageRectRight - imageRectWidth;
            }

            if (imageRectTop > currentCropRectTop) {
                imageRectTop = currentCropRectTop;
                imageRectBottom = imageRectTop + imageRectHeight;
            } else if (imageRectBottom < currentCropRectBottom) {
                imageRectBottom = currentCropRectBottom;
                imageRectTop = imageRectBottom - imageRectHeight;
            }

            if (alwaysAnimation) {
                startAnimation(currentCropRectLeft, currentCropRectTop, currentCropRectRight, currentCropRectBottom, imageRectLeft, imageRectTop, imageRectRight, imageRectBottom);
            } else {
                adjustPosition(currentCropRectLeft, currentCropRectTop, currentCropRectRight, currentCropRectBottom, imageRectLeft, imageRectTop, imageRectRight, imageRectBottom);
            }
        } else {
            /**
             * 修改裁剪框
             */
            float cropRectLeft, cropRectTop, cropRectRight, cropRectBottom;
            // Example: a 400x300 crop (1.333) is wider than 0.527, so it becomes 936 px wide and
            // zoom = 936 / 400 = 2.34.
            float maxRatio = (float) cropRectMaxWidth / (float) cropRectMaxHeight;
            float cropRatio = cropRect.width() / cropRect.height();
            if (cropRatio > maxRatio) {
                //水平居中
                cropRectLeft = padding;
                cropRectRight = viewWidth - padding;
                cropRectTop = (viewHeight - cropRectMaxWidth / cropRatio) / 2;
                cropRectBottom = cropRectTop + cropRectMaxWidth / cropRatio;
            } else {
                //垂直居中
                cropRectTop = padding;
                cropRectBottom = viewHeight - padding;
                cropRectLeft = (viewWidth - cropRectMaxHeight * cropRatio) / 2;
                cropRectRight = cropRectLeft + cropRectMaxHeight * cropRatio;
            }
            float zoom = (cropRectRight - cropRectLeft) / cropRect.width();
            //以触摸点对角的顶点为锚点缩放
            float anchorPointX = 0.f, anchorPointY = 0.f;
            float dx = 0.f, dy = 0.f;
            // Scaling about the corner opposite the dragged one, then translating that corner to
            // its new place, maps the old crop rectangle exactly onto the new one, so the image
            // follows and the same pixels stay selected.
            switch (touchApex) {
                case LEFT_TOP:
                    anchorPointX = cropRect.right;
                    anchorPointY = cropRect.bottom;
                    dx = cropRectRight - cropRect.right;
                    dy = cropRectBottom - cropRect.bottom;
                    break;
                case RIGHT_TOP:
                    anchorPointX = cropRect.left;
                    anchorPointY = cropRect.bottom;
                    dx = cropRectLeft - cropRect.left;
                    dy = cropRectBottom - cropRect.bottom;
                    break;
                case LEFT_BOTTOM:
                    anchorPointX = cropRect.right;
                    anchorPointY = cropRect.top;
                    dx = cropRectRight - cropRect.right;
                    dy = cropRectTop - cropRect.top;
                    break;
                case RIGHT_BOTTOM:
                    anchorPointX = cropRect.left;
                    anchorPointY = cropRect.top;
                    dx = cropRectLeft - cropRect.left;
                    dy = cropRectTop - cropRect.top;
            }

            RectF newDisplayRect = new RectF(displayRect);
            Matrix resetMatrix = new Matrix();
            resetMatrix.setScale(zoom, zoom, anchorPointX, anchorPointY);
            resetMatrix.postTranslate(dx, dy);
            resetMatrix.mapRect(newDisplayRect);

            if (alwaysAnimation) {
                startAnimation(cropRectLeft, cropRectTop, cropRectRight, cropRectBottom,
                        newDisplayRect.left, newDisplayRect.top, newDisplayRect.right, newDisplayRect.bottom);
            } else {
                adjustPosition(cropRectLeft, cropRectTop, cropRectRight, cropRectBottom, newDisplayRect.left, newDisplayRect.top, newDisplayRect.right, newDisplayRect.bottom);
            }
        }
    }

    /**
     * 启动动画
     *
     * @param oldCropRectLeft   目标裁剪矩形左边位置
     * @param oldCropRectTop    目标裁剪矩形上边位置
     * @param oldCropRectRight  目标裁剪矩形右边位置
     * @param oldCropRectBottom 目标裁剪矩形底边位置
     * @param newCropRectLeft   目标图片矩形左边位置
     * @param newCropRectTop    目标图片矩形上边位置
     * @param newCropRectRight  目标图片矩形右边位置
     * @param newCropRectBottom 目标图片矩形底边位置
     */
    private void startAnimation(float oldCropRectLeft, float oldCropRectTop, float oldCropRectRight, float oldCropRectBottom,
                                float newCropRectLeft, float newCropRectTop, float newCropRectRight, float newCropRectBottom) {
        // Only edges that differ from the targets get a holder; start values are read from the
        // live rectangles, so an interrupted animation carries on from where it stopped.
        List<PropertyValuesHolder> propertyValuesHolders = new ArrayList<PropertyValuesHolder>();
        if (cropRect.left != oldCropRectLeft) {
            propertyValuesHolders.add(PropertyValuesHolder.ofFloat(NEW_CROP_RECT_LEFT, cropRect.left, oldCropRectLeft));
        }
        if (cropRect.top != oldCropRectTop) {
            propertyValuesHolders.add(PropertyValuesHolder.ofFloat(NEW_CROP_RECT_TOP, cropRect.top, oldCropRectTop));
        }
        if (cropRect.right != oldCropRectRight) {
            propertyValuesHolders.add(PropertyValuesHolder.ofFloat(NEW_CROP_RECT_RIGHT, cropRect.right, oldCropRectRight));
        }
        if (cropRect.bottom != oldCropRectBottom) {
            propertyValuesHolders.add(PropertyValuesHolder.ofFloat(NEW_CROP_RECT_BOTTOM, cropRect.bottom, oldCropRectBottom));
        }
        if (displayRect.left != newCropRectLeft) {
            propertyValuesHolders.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_LEFT, displayRect.left, newCropRectLeft));
        }
        if (displayRect.top != newCropRectTop) {
            propertyValuesHolders.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_TOP, displayRect.top, newCropRectTop));
        }
        if (displayRect.right != newCropRectRight) {
            propertyValuesHolders.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_RIGHT, displayRect.right, newCropRectRight));
        }
        if (displayRect.bottom != newCropRectBottom) {
            propertyValuesHolders.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_BOTTOM, displayRect.bottom, newCropRectBottom));
        }

        // With nothing to change, no animation starts.
        if (propertyValuesHolders.size() == 0) {
            Logger.log(TAG, "startAnimation:  no animation");
            return;
        }

        // A running animation is cancelled before its values are replaced.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator.setValues(propertyValuesHolders.toArray(new PropertyValuesHolder[0]));
        animator.start();
    }

    protected void drawBitmap(Canvas canvas) {
        canvas.drawBitmap(bitmap, displayMatrix, bitmapPaint);
    }

    protected void drawMask(Canvas canvas) {
        // The offscreen layer makes CLEAR erase only the mask, not the bitmap drawn beneath it.
        int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        maskPaint.setXfermode(porterDuffXfermode);
        canvas.drawRect(cropRect, maskPaint);
        // The xfermode is removed right away so the next full-view mask fill is not itself
        // cleared.
        maskPaint.setXfermode(null);
        canvas.restoreToCount(saveLayer);
    }

    protected void drawCropRect(Canvas canvas) {
        //裁剪矩形
        cropRectPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(cropRect, cropRectPaint);

        //控制点
        cropRectPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cropRect.left, cropRect.top, cropAdjustPointRadius, cropRectPaint);
        canvas.drawCircle(cropRect.right, cropRect.top, cropAdjustPointRadius, cropRectPaint);
        canvas.drawCircle(cropRect.right, cropRect.bottom, cropAdjustPointRadius, cropRectPaint);
        canvas.drawCircle(cropRect.left, cropRect.bottom, cropAdjustPointRadius, cropRectPaint);
    }

    protected void drawGridLine(Canvas canvas) {
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(cropRect.left, cropRect.top + cropRect.height() / 3 * i, cropRect.right, cropRect.top + cropRect.height() / 3 * i, gridLinePaint);
            canvas.drawLine(cropRect.left + cropRect.width() / 3 * i, cropRect.top, cropRect.left + cropRect.width() / 3 * i, cropRect.bottom, gridLinePaint);
        }
    }

    /**
     * The size text is centered on the crop rectangle and shows the pixel size.
     */
    protected void drawText(Canvas canvas) {
        cropSizeText.draw(canvas, String.format("%d x %d", cropWidth, cropHeight),
                cropRect.centerX(), cropRect.centerY());
    }

    /**
     * 裁剪上下文
     */
    public static class CropInfo implements Parcelable {
        public float ratio = 0.f;
        public float[] matrixValues;
        public boolean flipHorizontal;
        public boolean flipVertical;
        public int rotateDegree;
        public Rect cropRect;

        public CropInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The read order in CropInfo(Parcel) must match this write order field by field.
            dest.writeFloat(this.ratio);
            // Parcel stores a null array as length -1, and createFloatArray reads that back as
            // null.
            dest.writeFloatArray(this.matrixValues);
            dest.writeByte(this.flipHorizontal ? (byte) 1 : (byte) 0);
            dest.writeByte(this.flipVertical ? (byte) 1 : (byte) 0);
            dest.writeInt(this.rotateDegree);
            dest.writeParcelable(this.cropRect, flags);
        }

        protected CropInfo(Parcel in) {
            this.ratio = in.readFloat();
            this.matrixValues = in.createFloatArray();
            this.flipHorizontal = in.readByte() != 0;
            this.flipVertical = in.readByte() != 0;
            this.rotateDegree = in.readInt();
            this.cropRect = in.readParcelable(Rect.class.getClassLoader());
        }

        /**
         * Parcel needs this CREATOR to rebuild CropInfo instances and arrays of them.
         */
        public static final Creator<CropInfo> CREATOR = new Creator<CropInfo>() {
            @Override
            public CropInfo createFromParcel(Parcel source) {
                return new CropInfo(source);
            }

            @Override
            public CropInfo[] newArray(int size) {
                return new CropInfo[size];
            }
        };
    }

    public interface ClickCropTextListener {

    }

    /**
     * Receives the crop size in image pixels in displayed orientation.
     */
    public interface CropSizeChangeListener {
        void onCropSizeChange(int width, int height);
    }

    /**
     * 获得裁剪结果后的回调
     */
    public interface CropResultCallback {
        /**
         * Receives the newly built bitmap and the state needed to restore this crop.
         */
        void onCropped(Bitmap bitmap, CropInfo cropInfo);

        /**
         * Called instead of onCropped when building the bitmap throws.
         */
        void onCropFailed();
    }

    /**
     * Turns one-finger events into either an image pan or a corner resize, chosen by the corner
     * found at touch-down.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private float touchX, touchY; //触摸点

        @Override
        public boolean onDown(MotionEvent event) {
            touchX = event.getX();
            touchY = event.getY();
            touchApex = findApexAtTouchPoint(touchX, touchY);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (touchApex == -1) {
                action = DRAG;
                // Panning only translates the image; the crop rectangle stays put until release
                // adjusts things.
                setMatrix.postTranslate(-distanceX, -distanceY);
                refreshDisplay();
                invalidate();
            } else {
                action = ACTION_CROP;

                // The axis with the larger motion drives, and the other is derived so the corner
                // moves along the crop diagonal: ratio 2 and a horizontal 10 px give 5 px
                // vertically. The sign flips for the two corners whose diagonal runs the other
                // way.
                if (cropRatio != 0) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) { //水平移动
                        switch (touchApex) {
                            case LEFT_TOP: //左上角
                                distanceY = distanceX / cropRatio;
                                break;
                            case RIGHT_TOP: //右上角
                            case LEFT_BOTTOM: //左下角
                                distanceY = -distanceX / cropRatio;
                                break;
                            case RIGHT_BOTTOM: //右下角
                                distanceY = distanceX / cropRatio;
                                break;
                        }
                    } else {
                        switch (touchApex) {
                            case LEFT_TOP: //左上角
                                distanceX = distanceY * cropRatio;
                                break;
                            case RIGHT_TOP: //右上角
                            case LEFT_BOTTOM: //左下角
                                distanceX = -distanceY * cropRatio;
                                break;
                            case RIGHT_BOTTOM: //右下角
                                distanceX = distanceY * cropRatio;
                                break;
                        }
                    }
                }

                // Minimum crop size in view pixels, minCropPixel at the current display scale but
                // at least 1 dp: a 3000 px image shown 936 px wide gives 50 / 3000 * 936 = 15.6
                // px.
                int minPixel = DensityUtil.dp2px(getContext(), 1.0f);
                float minWidth = Math.max(minPixel, (float) minCropPixel / (float) getImageWidth() * displayRect.width());
                float minHeight = Math.max(minPixel, (float) minCropPixel / (float) getImageHeight() * displayRect.height());
                float left = cropRect.left, top = cropRect.top, right = cropRect.right, bottom = cropRect.bottom;

                switch (touchApex) {
                    case LEFT_TOP: //调整左上角
                        left = left - distanceX;
                        top = top - distanceY;
                        // The dragged corner stays inside displayRect and at least the minimum
                        // size away from the opposite edges.
                        float leftDest = displayRect.left;
                        float topDest = displayRect.top;
                        float rightDest = cropRect.right - minWidth;
                        float bottomDest = cropRect.bottom - minHeight;

                        if (cropRatio == 0.f) { //无比例
                            left = Math.min(Math.max(left, leftDest), rightDest);
                            top = Math.min(Math.max(top, topDest), bottomDest);
                        } else if (cropRatio < 1) {
                            //以短边为基准
                            left = Math.min(Math.max(left, leftDest), rightDest);
                            // Clamps x, derives y from the width and the ratio, clamps y, then
                            // recomputes x from the clamped height so the aspect holds. Example:
                            // ratio 2, right 800, bottom 600, left 400 gives top 400; clamping top
                            // to 450 moves left to 500.
                            top = cropRect.bottom - (cropRect.right - left) / cropRatio;
                            top = Math.min(Math.max(top, topDest), bottomDest);
                            left = cropRect.right - (cropRect.bottom - top) * cropRatio;
                        } else {
                            //以长边为基准
                            left = Math.min(Math.max(left, leftDest), rightDest);
                            top = cropRect.bottom - (cropRect.right - left) / cropRatio;
                            top = Math.min(Math.max(top, topDest), bottomDest);
                            left = cropRect.right - (cropRect.bottom - top) * cropRatio;
                        }
                        break;
                    case RIGHT_TOP: //调整右上角
                        right = right - distanceX;
                        top = top - distanceY;
                        rightDest = displayRect.right;
                        topDest = displayRect.top;
                        // This is the lowest allowed value for the right edge, the minimum width
                        // away from the left edge.
                        float leftDest2 = cropRect.left + minWidth;
                        bottomDest = cropRect.bottom - minHeight;

                        if (cropRatio == 0.f) { //无比例
                            right = Math.min(Math.max(right, leftDest2), rightDest);
                            top = Math.min(Math.max(top, topDest), bottomDest);
                        } else if (cropRatio < 1) {
                            //以短边为基准
                            right = Math.min(Math.max(right, leftDest2), rightDest);
                            // Same derive-and-clamp sequence for the top-right corner, anchored at
                            // the bottom-left.
                            top = cropRect.bottom - (right - cropRect.left) / cropRatio;
                            top = Math.min(Math.max(top, topDest), bottomDest);
                            right = cropRect.left + (cropRect.bottom - top) * cropRatio;
                        } else {
                            //以长边为基准
                            right = Math.min(Math.max(right, leftDest2), rightDest);
                            top = cropRect.bottom - (right - cropRect.left) / cropRatio;
                            top = Math.min(Math.max(top, topDest), bottomDest);
                            right = cropRect.left + (cropRect.bottom - top) * cropRatio;
                        }
                        break;
                    case LEFT_BOTTOM: //调整左下角
                        left = left - distanceX;
                        bottom = bottom - distanceY;
                        leftDest = displayRect.left;
                        bottomDest = displayRect.bottom;
                        rightDest = cropRect.right - minWidth;
                        topDest = cropRect.top + minHeight;

                        if (cropRatio == 0.f) { //无比例
                            left = Math.min(Math.max(left, leftDest), rightDest);
                            bottom = Math.min(Math.max(bottom, topDest), bottomDest);
                        } else if (cropRatio < 1) {
                            //以短边为基准
                            left = Math.min(Math.max(left, leftDest), rightDest);
                            // Same sequence for the bottom-left corner, anchored at the top-right.
                            bottom = (cropRect.right - left) / cropRatio + cropRect.top;
                            bottom = Math.min(Math.max(bottom, topDest), bottomDest);
                            left = cropRect.right - (bottom - cropRect.top) * cropRatio;
                        } else {
                            //以长边为基准
                            left = Math.min(Math.max(left, leftDest), rightDest);
                            bottom = (cropRect.right - left) / cropRatio + cropRect.top;
                            bottom = Math.min(Math.max(bottom, topDest), bottomDest);
                            left = cropRect.right - (bottom - cropRect.top) * cropRatio;
                        }
                        break;
                    case RIGHT_BOTTOM: //调整右下角
                        right = right - distanceX;
                        bottom = bottom - distanceY;
                        rightDest = displayRect.right;
                        bottomDest = displayRect.bottom;
                        leftDest2 = cropRect.left + minWidth;
                        topDest = cropRect.top + minHeight;

                        if (cropRatio == 0.f) { //无比例
                            right = Math.min(Math.max(right, leftDest2), rightDest);
                            bottom = Math.min(Math.max(bottom, topDest), bottomDest);
                        } else if (cropRatio < 1) {
                            //以短边为基准
                            right = Math.min(Math.max(right, leftDest2), rightDest);
                            // Same sequence for the bottom-right corner, anchored at the top-left.
                            bottom = (right - cropRect.left) / cropRatio + cropRect.top;
                            bottom = Math.min(Math.max(bottom, topDest), bottomDest);
                            right = cropRect.left + (bottom - cropRect.top) * cropRatio;
                        } else {
                            //以长边为基准
                            right = Math.min(Math.max(right, leftDest2), rightDest);
                            bottom = (right - cropRect.left) / cropRatio + cropRect.top;
                            bottom = Math.min(Math.max(bottom, topDest), bottomDest);
                            right = cropRect.left + (bottom - cropRect.top) * cropRatio;
                        }
                        break;
                }

                // Only the crop rectangle moves. The matrix is unchanged, so onCropSizeChange runs
                // directly instead of refreshDisplay.
                cropRect.set(left, top, right, bottom);
                invalidate();
                onCropSizeChange();
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap inside the size text is consumed; touchX and touchY still hold the onDown
            // position.
            if (showCropSizeText && cropSizeText.contains(touchX, touchY)) {
                return true;
            }
            return super.onSingleTapUp(e);
        }

        /**
         * 计算触摸点所在的裁剪矩形顶点，未触及任何顶点返回-1
         */
        private int findApexAtTouchPoint(float touchX, float touchY) {
            RectF touchRect = new RectF(); //触摸矩形

            //左上角
            int offset = DensityUtil.dp2px(getContext(), 20.0f);
            touchRect.set(cropRect.left - offset, cropRect.top - offset, cropRect.left + offset,
                    cropRect.top + offset);
            if (touchRect.contains(touchX, touchY)) {
                return LEFT_TOP;
            }

            //右上角
            touchRect.set(cropRect.right - offset, cropRect.top - offset, cropRect.right + offset,
                    cropRect.top + offset);
            if (touchRect.contains(touchX, touchY)) {
                return RIGHT_TOP;
            }


            //右下角
            touchRect.set(cropRect.right - offset, cropRect.bottom - offset, cropRect.right + offset,
                    cropRect.bottom + offset);
            if (touchRect.contains(touchX, touchY)) {
                return RIGHT_BOTTOM;
            }


            //左下角
            touchRect.set(cropRect.left - offset, cropRect.bottom - offset, cropRect.left + offset,
                    cropRect.bottom + offset);
            if (touchRect.contains(touchX, touchY)) {
                return LEFT_BOTTOM;
            }

            return -1;
        }
    }

    /**
     * Caps zoom-in so the crop rectangle still spans at least minCropPixel image pixels. Zoom-out
     * is not limited here, and release restores coverage through autoAdjustPosition.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        private float maxWidth, maxHeight;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Display width at which the crop width covers exactly minCropPixel image pixels: a
            // 3000 px image and a 500 px crop give 3000 / 50 * 500 = 30000 px.
            maxWidth = (float) getImageWidth() / (float) minCropPixel * cropRect.width();
            maxHeight = (float) getImageHeight() / (float) minCropPixel * cropRect.height();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Setting ZOOM keeps single-pointer events from reaching the pan handler until
            // release.
            action = ZOOM;
            // The factor is per event and applied about the focal point between the fingers.
            float scale = detector.getScaleFactor();
            // If the factor would pass a cap, it is reduced to land exactly on it; the height
            // check runs on the already reduced factor.
            float scaleWidth = displayRect.width() * scale;
            if (scaleWidth > maxWidth) {
                scale = maxWidth / displayRect.width();
            }
            float scaleHeight = displayRect.height() * scale;
            if (scaleHeight > maxHeight) {
                scale = maxHeight / displayRect.height();
            }

            //以两个手指为中心进行缩放
            setMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());

            // The zoom changes displayRect, so the refresh also recomputes the crop pixel size and
            // notifies the listener.
            refreshDisplay();
            invalidate();

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
