/*
 * Draws a transparent layer over the camera preview and turns touches on it into camera gestures.
 * Touches pass through a ScaleGestureDetector (only when zoom is supported) and a GestureDetector,
 * which report taps, long presses, flings and pinches to a GestureListener. Public methods such as
 * startFocusAnim, setFocusEnd and cancelFocus move the focus circle through show, shrink, recolour
 * and hide, and posted runnables time the hide and a later exposure reset. onDraw paints, in
 * order, the focus circle, a countdown number, face boxes, a composition grid, a level cross or
 * auto-level crop box, collage masks with a cell indicator, and a spirit-level cross. A
 * main-looper Handler drives the countdown ticks and beeps, while most setters only store state
 * and call invalidate.
 */
package com.prisario.camerapro.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.params.Face;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.entity.AutoLevelClipData;
import com.prisario.camerapro.module.beauty.BeautyModule;
import com.prisario.camerapro.module.photo.PhotoModule;
import com.prisario.camerapro.views.popup.MoreView;
import com.mirezo.library.DensityUtil;
import com.lb.library.SimpleAnimatorListener;
import com.welmerix.common.view.gesture.ScaleGestureDetector;

import app.camera.info.CameraManager;

import app.camera.SoundPlayer;
import app.camera.CameraPrefs;
import app.camera.AngleUtil;

import photo.hd.video.beauty.camera.R;

/**
 * The view is its own pinch listener and forwards each scale callback to the GestureListener; all
 * other gestures come from the GestureDetector built in init.
 */
public class CameraOverlayView extends View implements ScaleGestureDetector.OnScaleGestureListener {
    private final float GOLDEN_SECTION = 0.618034f;
    private GestureDetector gestureDetector;
    private FocusListener focusListener;
    private ScaleGestureDetector scaleGestureDetector;
    private ValueAnimator focusValueAnimator;
    private ValueAnimator scaleAnimator;
    private ValueAnimator countDownValueAnimator;
    private GestureListener gestureListener;
    /**
     * centerX, centerY, radius and lineLength are scratch values that the golden-spiral branch of
     * onDraw rewrites on every frame; nothing else reads them.
     */
    private float centerX;
    private float centerY;
    private float radius;
    private float lineLength;
    private RectF rectF;
    /**
     * Grid kind read by onDraw: 1 thirds, 2 golden lines, 5 three columns and one middle row, 6
     * and 7 a diagonal, 3, 4, 8 and 9 a golden spiral; any other value draws no grid.
     */
    private int lineType;
    /**
     * Resting radius of the focus circle in pixels; both shrink animations end at this size.
     */
    private int RECT_SIZE;
    /**
     * Radius a long press starts the lock circle at, before it shrinks back on release.
     */
    private int LOCK_START_SIZE;
    private int focusCircleWidth;
    private int focusCircleSize;//透明聚焦圈尺寸
    private int strokeColor;
    /**
     * Centre of the focus circle, in view pixels, set by a tap, a long press or startFocusAnim.
     */
    private float singleTapUpX;
    private float singleTapUpY;
    private Paint paint;
    private int startTextSize;//起始字体尺寸
    private int countDownTextSize;//倒计时字体尺寸
    private final Rect countDownTextRect = new Rect();
    private String countDownText = "";
    /**
     * Seconds still to show; countDown shows this value and then decrements it, so it runs one
     * ahead of the text.
     */
    private int mRemainingSecs;
    private boolean isCountDownFinished;
    private boolean mPlayCountDownBeep;
    /**
     * While true, onDraw shows the focus circle and flings are ignored.
     */
    private boolean startFocus; //聚焦状态标志，是否正在聚焦
    /**
     * True after a long press; it decides whether setFocusEnd locks the camera focus and whether
     * the circle stays on screen.
     */
    private boolean isLockFocus;   //锁定焦点
    /**
     * Face results are only written on the UI thread through post in setFaceRect, so onDraw reads
     * a consistent array.
     */
    private Face[] faces;
    private final Point centerPnt = new Point();
    private Paint mSpiritPaint;
    /**
     * Drawn only while outLimit is false, as the accent cross of the spirit level.
     */
    private PointF spiritPoint;//水平仪指针位置
    private int twoDp;
    private boolean showFaceRect;//是否显示人脸
    private boolean zoomSupported; //变焦
    private Rect activeArraySize;
    private int orientation;
    private boolean isFront;
    private int themeColor;//主题色
    private int themeColor40;//主题色 透明度40%
    private Paint coverPaint;
    private int straightenColor;
    private Paint straightenPaint;
    private int circleRadius; //内层圆半径
    private boolean isSupportLock = true;  //手动长按是否可以使用
    private CountDownListener onCountDownFinishedListener;
    private static final int HANDLER_WHAT_COUNT_DOWN_2 = 2;
    private static final int HANDLER_WHAT_COUNT_DOWN_1 = 1;
    private static final int HANDLER_WHAT_COUNT_DOWN_OTHER = 3;
    /**
     * Roll in degrees, checked by onDraw against windows around 0 (also above 358), 90 and 270.
     */
    private int rollAngle;
    private boolean showStraighten;//是否显示水平线
    private boolean autoLevel; //自动水平矫正
    private int hLine;//水平线长度的一半
    private int vLine;//垂直线长度的一半
    private int collageSquareSize;
    /**
     * Index of the collage cell to fill in onDraw; an index past the mode's cell count fills none.
     */
    private int currentPicture;
    /**
     * Set once a pinch begins and cleared on ACTION_UP, so a pinch that ends with fast movement is
     * not taken for a fling.
     */
    private boolean isScaleBegin;
    private AutoLevelClipData autoLevelClipData;
    private boolean isSupportExposure;
    /**
     * Starts true so the spirit-level cross is hidden until setAngle(pitch, roll) reports a
     * reading within range.
     */
    private boolean outLimit = true;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages 1 and 2 re-post themselves, every 160 ms and 260 ms, giving a quick beep
            // train during the last seconds; they stop only when beeps are off or
            // countDown/countDownEnd remove them.
            if (msg.what == HANDLER_WHAT_COUNT_DOWN_1) {
                if (mPlayCountDownBeep) {
                    mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_COUNT_DOWN_1, 160);
                    SoundPlayer.getInstance().playBeep();
                }
            } else if (msg.what == HANDLER_WHAT_COUNT_DOWN_2) {
                if (mPlayCountDownBeep) {
                    mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_COUNT_DOWN_2, 260);
                    SoundPlayer.getInstance().playBeep();
                }
            } else if (msg.what == HANDLER_WHAT_COUNT_DOWN_OTHER) {
                countDown();
                if (onCountDownFinishedListener != null) {
                    onCountDownFinishedListener.onCountDownTick();
                }
            }
        }

    };

    public CameraOverlayView(Context context) {
        this(context, null);
    }


    public CameraOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Builds every paint, animator and detector once and converts all dp and sp sizes to pixels up
     * front, so onDraw only reuses them.
     */
    public void init(Context context) {
        setEnabled(true);
        showFaceRect = true;//默认为显示
        themeColor = getResources().getColor(R.color.colorAccent);
        themeColor40 = getResources().getColor(R.color.colorAccent_40);
        lineType = CameraPrefs.getInstance().getLineType();
        rectF = new RectF();
        centerX = 0;
        centerY = 0;
        radius = 0;
        RECT_SIZE = DensityUtil.dpToPx(context, 36);
        LOCK_START_SIZE = DensityUtil.dpToPx(context, 72);
        focusCircleWidth = DensityUtil.dpToPx(context, 1);
        focusCircleSize = RECT_SIZE;
        isSupportLock = true;
        // A tap focus shrinks the circle from 56 dp to the 36 dp rest size over one second.
        focusValueAnimator = ValueAnimator.ofInt(DensityUtil.dpToPx(context, 56), RECT_SIZE);
        focusValueAnimator.setDuration(1000);
        focusValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                focusCircleSize = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        // Quick scale is off so a double-tap-and-drag is not turned into zoom; the small min span
        // and slop let short pinches start scaling.
        scaleGestureDetector.setQuickScaleEnabled(false);
        scaleGestureDetector.setMinSpan(5);
        scaleGestureDetector.setSpanSlop(5);
        // 72 dp, reused as the distance limit for both fling kinds below.
        final int xThreshold = DensityUtil.dpToPx(context, 72);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are ignored while a focus circle is shown or a pinch is running.
                if (e1 != null && e2 != null && !startFocus && !isScaleBegin) {
                    float disX = Math.abs(e2.getX() - e1.getX());
                    float disY = Math.abs(velocityY);
                    // Vertical swipe: sideways travel under 72 dp, horizontal speed above -300
                    // px/s and vertical speed above 2000 px/s, then at least 108 dp (72 × 1.5) of
                    // vertical travel before the camera switches.
                    if (disX < xThreshold && velocityX > -300 && disY > 2000) {
                        if (Math.abs(e2.getY() - e1.getY()) > xThreshold * 1.5f) {
                            if (gestureListener != null) {
                                gestureListener.onFlingSwitchCamera();
                            }
                        }
                    } else if (disX > xThreshold / 2 && disY < 3000 && Math.abs(velocityX) > 1000) {
                        if (gestureListener != null) {
                            gestureListener.onFling(velocityX < 0);
                        }
                    }
                }

                // Returning false leaves the event stream to the other detectors; onTouchEvent
                // consumes it anyway.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Starts a lock: the circle jumps to the larger lock size, any pending hide is
                // cancelled and the camera's current focus lock is cleared before the new lock is
                // applied on release.
                if (isSupportLock) {
                    startFocus = true;
                    strokeColor = Color.WHITE;
                    singleTapUpX = e.getX();
                    singleTapUpY = e.getY();
                    focusCircleSize = LOCK_START_SIZE;
                    invalidate();
                    removeCallbacks(focusEndDelayRunnable);
                    CameraManager.getInstance().setFocusLock(false);
                    isLockFocus = true;
                    if (null != gestureListener) {
                        gestureListener.onLongPress(singleTapUpX, singleTapUpY);
                    }
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps during a capture are dropped but still reported as handled.
                if (null != gestureListener && !CameraManager.getInstance().isCapturing()) {
                    singleTapUpX = e.getX();
                    singleTapUpY = e.getY();
                    gestureListener.onSingleTapUp(singleTapUpX, singleTapUpY);
                }
                return true;
            }
        });

        startTextSize = DensityUtil.spToPx(context, 48);
        int endTextSize = DensityUtil.spToPx(context, 126);
        countDownValueAnimator = ValueAnimator.ofInt(startTextSize, endTextSize);
        countDownValueAnimator.setDuration(1000);
        countDownValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                countDownTextSize = (int) animation.getAnimatedValue();
                invalidate();
            }
        });

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        isCountDownFinished = true;
        mSpiritPaint = new Paint();
        mSpiritPaint.setStrokeWidth(focusCircleWidth);
        spiritPoint = new PointF();
        twoDp = DensityUtil.dpToPx(context, 2);

        coverPaint = new Paint();
        coverPaint.setColor(0x99000000);
        straightenColor = getResources().getColor(R.color.colorAccent);
        straightenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        straightenPaint.setStrokeWidth(3f);
        straightenPaint.setStyle(Paint.Style.STROKE);
        // circleRadius, hLine and vLine size the level cross: a ring, with lines that run from the
        // ring out to half-lengths of 100 dp sideways and 60 dp vertically.
        circleRadius = DensityUtil.dpToPx(context, 40);
        hLine = DensityUtil.dpToPx(context, 100);
        vLine = DensityUtil.dpToPx(context, 60);

        autoLevelClipData = new AutoLevelClipData();

        collageSquareSize = DensityUtil.dpToPx(context, 60);
        currentPicture = 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The spirit level's fixed cross sits at this centre; it is refreshed on every size
        // change.
        centerPnt.set(w / 2, h / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled the view still consumes every event but reacts to none.
        if (isEnabled()) {
            // The scale detector sees the event first, so isScaleBegin is already set when the
            // GestureDetector checks for a fling.
            if (zoomSupported) {
                scaleGestureDetector.onTouchEvent(event);
            }
            gestureDetector.onTouchEvent(event);
            // getAction is compared unmasked, so pointer down and up events of a second finger do
            // not match; only the first finger down and the last finger up do.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setPressed(false);
                // Releasing after a long press starts the shrink that ends in the lock; in other
                // states the call does nothing.
                startCircleSizeAnim();
                isScaleBegin = false;
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setPressed(true);
            }
        }
        return true;
    }


    /**
     * Runs only for a lock whose circle is still off the rest size. The tap animator is cancelled
     * first so its updates do not fight this one. scaleAnimator keeps the default ValueAnimator
     * duration, and its end listener calls setFocusEnd, which locks focus because isLockFocus is
     * true. onLockExposureStart fires at the start of the shrink, not the end.
     */
    private void startCircleSizeAnim() {
        if (isLockFocus && focusCircleSize != RECT_SIZE) {
            if (focusValueAnimator.isRunning()) {
                focusValueAnimator.cancel();
            }

            // The animator and its listeners are created once. Each call animates from the
            // current circle size down to the resting size.
            if (scaleAnimator == null) {
                scaleAnimator = ValueAnimator.ofInt(focusCircleSize, RECT_SIZE);
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        focusCircleSize = (int) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                scaleAnimator.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        focusCircleSize = RECT_SIZE;
                        setFocusEnd();
                    }
                });
            }
            // The start value is refreshed each time, since the initial ofInt values are only
            // captured on the first call.
            scaleAnimator.setIntValues(focusCircleSize, RECT_SIZE);
            // Restarting from the current size means a second release mid-shrink restarts from
            // wherever the circle is.
            if (scaleAnimator.isRunning()) {
                scaleAnimator.cancel();
            }
            scaleAnimator.start();
            if (null != focusListener) {
                focusListener.onLockExposureStart();
            }
        }
    }

    /**
     * 设置网格线类型
     *
     * @param type 编号
     */
    public void setGridEnable(int type) {
        this.lineType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        //绘制聚焦的圆圈
        if (startFocus) {
            paint.setStrokeWidth(focusCircleWidth);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(singleTapUpX, singleTapUpY, focusCircleSize, paint);
        }
        //绘制倒计时的文字
        if (!isCountDownFinished) {
            // The drawn size is twice the animated value, so the number grows from 96 sp to 252 sp
            // during each second.
            paint.setTextSize(countDownTextSize * 2);
            paint.setStyle(Paint.Style.FILL);
            float x = paint.measureText(countDownText);
            paint.getTextBounds(countDownText, 0, countDownText.length(), countDownTextRect);
            // The number fades as it grows: alpha drops by one per pixel of growth and reaches
            // zero after 255 px. At a density of 3, 48 sp is 144 px and the end is 378 px, so it
            // turns fully clear a little before the second ends.
            int alpha = Math.min(countDownTextSize - startTextSize, 255);
            paint.setColor(Color.argb(255 - alpha, 255, 255, 255));
            // The baseline is set at (text height + view height) / 2, which centres the glyphs
            // vertically.
            canvas.drawText(countDownText, (width - x) / 2, (countDownTextRect.height() + height) >> 1, paint);
        }
        //绘制人脸
        if (showFaceRect && faces != null && faces.length > 0) {
            // Face geometry is fetched lazily from CameraManager the first time it is missing;
            // updateFaceParameter can supply it instead, or pass null to force a fresh lookup.
            if (activeArraySize == null) {
                activeArraySize = CameraManager.getInstance().getActiveArraySize();
                orientation = CameraManager.getInstance().getOrientation();
                isFront = CameraManager.getInstance().isFrontCamera();
            }
            if (activeArraySize != null) {
                paint.setColor(themeColor);
                paint.setStrokeWidth(focusCircleWidth);
                paint.setStyle(Paint.Style.STROKE);
                for (Face item : faces) {
                    Rect faceRect = item.getBounds();
                    float faceCw = activeArraySize.width();
                    float faceCh = activeArraySize.height();
                    // Sensor bounds are treated as rotated a quarter turn against the view: sensor
                    // width maps onto view height and sensor height onto view width.
                    float scaleX = height / faceCw;
                    float scaleY = width / faceCh;
                    int top = (int) (faceRect.top * scaleY);
                    int left = (int) (faceRect.left * scaleX);
                    int right = (int) (faceRect.right * scaleX);
                    int bottom = (int) (faceRect.bottom * scaleY);
                    int faceWidth = right - left;
                    int faceHeight = bottom - top;
                    // The box is made square by growing its shorter side equally on both sides,
                    // about the same centre.
                    if (faceWidth > faceHeight) {
                        int offset = (faceWidth - faceHeight) / 2;
                        top -= offset;
                        bottom += offset;
                    } else if (faceWidth < faceHeight) {
                        int offset = (faceHeight - faceWidth) / 2;
                        left -= offset;
                        right += offset;
                    }
                    int size = 10;
                    // Both cameras turn sensor x into view y and sensor y into view x counted from
                    // the right edge; the front camera also flips view y, mirroring the box.
                    if (isFront) {
                        canvas.drawRoundRect(width - bottom, height - right, width - top, height - left, size, size, paint);
                    } else {
                        canvas.drawRoundRect(width - bottom, left, width - top, right, size, size, paint);
                    }
                }
            }
        }
        //绘制网格线
        paint.setColor(0x88FFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(focusCircleWidth);
        if (lineType == 1) { //三宫格
            int sw = width / 3;
            int sh = height / 3;
            canvas.drawLine(sw, 0, sw, height, paint);//绘制竖线
            canvas.drawLine(sw * 2, 0, sw * 2, height, paint);
            canvas.drawLine(0, sh, width, sh, paint);//绘制横线
            canvas.drawLine(0, height - sh, width, height - sh, paint);
        } else if (lineType == 2) { //黄金分割比例。
            // 0.381966 is 1 − 0.618034, so the lines sit at the two golden-ratio points of each
            // axis.
            canvas.drawLine(width * 0.381966f, 0, width * 0.381966f, height - 1, paint);//绘制竖线
            canvas.drawLine(width * 0.618034f, 0, width * 0.618034f, height - 1, paint);
            canvas.drawLine(0, height * 0.381966f, width - 1, height * 0.381966f, paint);//绘制横线
            canvas.drawLine(0, height * 0.618034f, width - 1, height * 0.618034f, paint);
        } else if (lineType == 5) {
            int sw = width / 3;
            // height − height/2 equals height/2 for an even height, so the two horizontal lines
            // coincide in the middle.
            int sh = height / 2;
            canvas.drawLine(sw, 0, sw, height, paint);//绘制竖线
            canvas.drawLine(sw * 2, 0, sw * 2, height, paint);
            canvas.drawLine(0, sh, width, sh, paint);//绘制横线
            canvas.drawLine(0, height - sh, width, height - sh, paint);
        } else if (lineType == 6 || lineType == 7) {//一条对角线
            canvas.save();
            if (this.lineType == 7) {
                // Type 7 mirrors the canvas left to right, so the same drawing code gives the
                // other diagonal.
                canvas.scale(-1, 1, width / 2, height / 2);
            }
            canvas.drawLine(width, 0, 0, height, paint);//绘制对角线
            // 用直角三角形的面积公式 面积=(任意边乘以这条边对应的高)除以2。 面积单位为平方单位；
            // 且高等于直角三角形的另两边相乘再除以斜边。，得出下面公式
            long sub = ((long) width * height * height) / (height * height + width * width);
            int sh = (int) ((width / (height * 1.f)) * sub);  //三角形另一边长
            canvas.drawLine(0, 0, sub, sh, paint);//绘制 高
            // The same perpendicular is drawn from the opposite corner, mirrored through the
            // centre.
            canvas.drawLine(width, height, width - sub, height - sh, paint);//对角线对称区域
            canvas.restore();
        } else if (lineType == 3 || lineType == 4 || lineType == 8 || lineType == 9) {//黄金分割圆线
            int dw, dh;
            int leftDx, topDy;
            // Fits the largest golden rectangle (width/height 0.618) and centres it. For 1080 ×
            // 1920 the ratio is 0.5625, so dw = 1080, dh = 1747 and it shifts down 86 px.
            if (width / (height * 1.f) < 0.618034f) {//根据宽度进行黄金分割
                dw = width;
                dh = (int) (dw / 0.618034f);
                leftDx = 0;
                topDy = (height - dh) / 2;
            } else {//根据高度进行黄金分割
                dh = height;
                dw = (int) (dh * 0.618034f);
                leftDx = (width - dw) / 2;
                topDy = 0;
            }
            int save = canvas.save();
            // Type 4 mirrors the spiral horizontally, 8 vertically and 9 both, so all four
            // orientations share one drawing path.
            if (lineType == 4) {
                canvas.scale(-1, 1, width / 2, height / 2);
            } else if (lineType == 8) {
                canvas.scale(1, -1, width / 2, height / 2);
            } else if (lineType == 9) {
                canvas.scale(-1, -1, width / 2, height / 2);
            }

            canvas.translate(leftDx, topDy);
            // Radii are reduced by half the stroke so each arc stays fully inside its clip
            // rectangle.
            float widthHalf = paint.getStrokeWidth() / 2;
            centerX = dw;
            radius = dw;
            centerY = dh * 0.381966f;
            //绘制 1  1,0,1  第一个1 的右边框
            rectF.set(0, centerY, centerX, dh);
            canvas.save();
            canvas.clipRect(rectF);
            canvas.drawCircle(centerX, centerY, radius - widthHalf, paint);
            canvas.restore();

            //绘制 1  1,1,1 第二个1 的右上角
            centerX = dw * 0.618034f;
            radius = dw * 0.618034f;
            centerY = dw * 0.618034f;
            rectF.set(0, 0, centerX, centerX);
            canvas.save();
            canvas.clipRect(rectF);
            canvas.drawCircle(centerX, centerY, radius - widthHalf, paint);
            canvas.restore();

            //绘制 1  1,0,0 第三个1 的右上角
            radius *= 0.618034f;
            centerY *= 0.618034f;
            rectF.set(centerX, 0, dw, centerY);
            canvas.save();
            canvas.clipRect(rectF);
            canvas.drawCircle(centerX, centerY, radius - widthHalf, paint);
            canvas.restore();

            //绘制 1  1,1 第四个1 的左上角
            radius *= 0.618034f;
            centerX = dw - radius;
            rectF.set(centerX, centerY, dw, centerY + radius);
            canvas.save();
            canvas.clipRect(rectF);
            canvas.drawCircle(centerX, centerY, radius - widthHalf, paint);
            canvas.restore();

            //绘制 1  0,1 第五个1 的左下角
            centerY += radius * 0.381966f;
            radius *= 0.618034f;
            rectF.set(centerX - radius, centerY, centerX, centerY + radius);
            canvas.save();
            canvas.clipRect(rectF);
            canvas.drawCircle(centerX, centerY, radius - widthHalf, paint);
            canvas.restore();

            //绘制 1  0,0 第六个1 的左下角
            centerX -= radius * 0.381966f;
            radius *= 0.618034f;
            rectF.set(centerX - radius, centerY - radius, centerX, centerY);
            canvas.save();
            canvas.clipRect(rectF);
            canvas.drawCircle(centerX, centerY, radius - widthHalf, paint);
            canvas.restore();

            //绘制 1  0,1 第七个1 的右下角
            centerY -= radius * 0.381966f;
            radius *= 0.618034f;
            rectF.set(centerX, centerY - radius, centerX + radius, centerY);
            canvas.save();
            canvas.clipRect(rectF);
            canvas.drawCircle(centerX, centerY, radius - widthHalf, paint);
            canvas.restore();

            //绘制 1  1,1 第八个1 的右下角
            centerX += radius * 0.381966f;
            radius *= 0.618034f;
            rectF.set(centerX, centerY, centerX + radius, centerY + radius);
            canvas.save();
            canvas.clipRect(rectF);
            canvas.drawCircle(centerX, centerY, radius - widthHalf, paint);
            canvas.restore();

            // The straight divider lines are placed from the same 0.381966 share of the height,
            // closing the squares around the arcs.
            lineLength = dh * 0.381966f;
            canvas.drawLine(0, lineLength, lineLength * 0.618034f * 0.618034f * 0.618034f + lineLength, lineLength, paint);
            canvas.drawLine(lineLength, 0, lineLength, lineLength, paint);
            canvas.drawLine(lineLength, lineLength * 0.618034f, dw, lineLength * 0.618034f, paint);
            canvas.drawLine(dw - lineLength * 0.618034f * 0.618034f, lineLength * 0.618034f, lineLength + lineLength * 0.618034f * 0.618034f * 0.618034f, lineLength, paint);
            canvas.drawLine(lineLength, centerY + radius, lineLength * 0.618034f * 0.618034f * 0.618034f + lineLength, centerY + radius, paint);
            // Restoring to the saved count undoes the mirror and translate in one step, whichever
            // of them were applied.
            canvas.restoreToCount(save);
        }
        if (showStraighten || autoLevel) {
            int centerX = width / 2;
            int centerY = height / 2;
            // The level indicator turns the accent colour within 2 degrees either side of 0, 90
            // and 270; any other roll draws it white.
            if ((rollAngle < 272 && rollAngle > 268)
                    || rollAngle < 2
                    || rollAngle > 358
                    || (rollAngle < 92 && rollAngle > 88)) {
                straightenPaint.setColor(straightenColor);
            } else {
                straightenPaint.setColor(Color.WHITE);
            }
            if (showStraighten) {
                canvas.save();
                // Rotating by the negative roll counters the device tilt, so the cross stays level
                // with the horizon.
                canvas.rotate(-rollAngle, centerX, centerY);
                canvas.drawCircle(centerX, centerY, circleRadius, straightenPaint);
                canvas.drawLine(centerX - hLine, centerY, centerX - circleRadius, centerY, straightenPaint);
                canvas.drawLine(centerX + circleRadius, centerY, centerX + hLine, centerY, straightenPaint);
                canvas.drawLine(centerX, centerY - vLine, centerX, centerY - circleRadius, straightenPaint);
                canvas.drawLine(centerX, centerY + circleRadius, centerX, centerY + vLine, straightenPaint);
                canvas.restore();
            }
            if (autoLevel) {
                // The crop box sizing repeats in getAutoLevelClipData; both must stay in step so
                // the box drawn matches the clip data returned.
                int angle = rollAngle % 90;
                double rollRateOffset = (angle <= 45 ? (Math.sin(angle * 0.03490658503988659) * 45) / 90
                        : (90 + Math.sin(angle * 0.03490658503988659) * (-45)) / 90);

                float mHeightOffset = (float) (height * rollRateOffset);
                float curRoll = AngleUtil.angleBetween(0, mHeightOffset, width, height - mHeightOffset) + rollAngle;
                double diagonal = Math.hypot(0 - width, mHeightOffset - (height - mHeightOffset));
                double xLen;
                double yLen;
                // xLen and yLen are the diagonal projected onto the axes at the combined angle,
                // giving the box's width and height before it is rotated back by the roll.
                xLen = Math.abs(Math.cos(Math.toRadians(curRoll)) * diagonal);
                yLen = Math.abs(Math.sin(Math.toRadians(curRoll)) * diagonal);
                canvas.save();
                canvas.rotate(-rollAngle, centerX, centerY);
                canvas.drawRect((float) (centerX - xLen / 2), (float) (centerY - yLen / 2), (float) (centerX + xLen / 2), (float) (centerY + yLen / 2), straightenPaint);
                canvas.restore();
            }
        }
        // The view must be hosted by CameraActivity, since the cast throws for any other context.
        CameraActivity activity = (CameraActivity)getContext();
        if (activity.getCurrentModule() instanceof BeautyModule || activity.getCurrentModule() instanceof PhotoModule) {
            int pictureMode = activity.getPictureMode();
            // Each collage mode dims the preview outside the target area with two bands and,
            // unless MoreView.isCoverCollage is set, draws a 60 dp cell map with the current cell
            // filled.
            if (pictureMode == CameraActivity.pictureModes[1]) {//竖向长条
                float ratio = height / (float) width;
                // The target here is a strip twice as tall as wide: a taller screen gets top and
                // bottom bands, a wider one gets side bands, and a ratio of exactly 2 gets none.
                if (ratio > 2) {
                    int offset = (height - width * 2) / 2;
                    canvas.drawRect(0, 0, width, offset, coverPaint);
                    canvas.drawRect(0, height - offset, width, height, coverPaint);
                } else if (ratio < 2) {
                    int offset = (width - height / 2) / 2;
                    canvas.drawRect(0, 0, offset, height, coverPaint);
                    canvas.drawRect(width - offset, 0, width, height, coverPaint);
                }
                if (!MoreView.isCoverCollage) {
                    int half = collageSquareSize / 2;
                    int left = width / 2 - half;
                    int top = height / 2 - half;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(themeColor40);
                    if (currentPicture == 0)
                        canvas.drawRect(left, top, left + half, top + collageSquareSize, paint);
                    else if (1 == currentPicture)
                        canvas.drawRect(left + half, top, left + collageSquareSize, top + collageSquareSize, paint);
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(left, top, left + half, top + collageSquareSize, paint);
                    canvas.drawRect(left + half, top, left + collageSquareSize, top + collageSquareSize, paint);
                }
            } else if (pictureMode == CameraActivity.pictureModes[2]) {//横向长条
                // The target is a strip half as tall as the width, centred vertically.
                int offset = (height - width / 2) / 2;
                canvas.drawRect(0, 0, height, offset, coverPaint);
                canvas.drawRect(0, height - offset, width, height, coverPaint);
                if (!MoreView.isCoverCollage) {
                    int half = collageSquareSize / 2;
                    int left = width / 2 - half;
                    int top = height / 2 - half;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(themeColor40);
                    if (currentPicture == 0)
                        canvas.drawRect(left, top, left + collageSquareSize, top + half, paint);
                    else if (1 == currentPicture)
                        canvas.drawRect(left, top + half, left + collageSquareSize, top + collageSquareSize, paint);
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(left, top, left + collageSquareSize, top + half, paint);
                    canvas.drawRect(left, top + half, left + collageSquareSize, top + collageSquareSize, paint);
                }

            } else if (pictureMode == CameraActivity.pictureModes[3]) {
                // A centred square with a two-by-two cell map.
                int offset = (height - width) / 2;
                canvas.drawRect(0, 0, width, offset, coverPaint);
                canvas.drawRect(0, height - offset, width, height, coverPaint);
                if (!MoreView.isCoverCollage) {
                    int half = collageSquareSize / 2;
                    int left = width / 2 - half;
                    int top = height / 2 - half;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(themeColor40);
                    if (currentPicture == 0)
                        canvas.drawRect(left, top, left + half, top + half, paint);
                    else if (1 == currentPicture)
                        canvas.drawRect(left + half, top, left + collageSquareSize, top + half, paint);
                    else if (2 == currentPicture)
                        canvas.drawRect(left, top + half, left + half, top + collageSquareSize, paint);
                    else if (3 == currentPicture)
                        canvas.drawRect(left + half, top + half, left + collageSquareSize, top + collageSquareSize, paint);
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(left, top, left + half, top + half, paint);
                    canvas.drawRect(left + half, top, left + collageSquareSize, top + half, paint);
                    canvas.drawRect(left, top + half, left + half, top + collageSquareSize, paint);
                    canvas.drawRect(left + half, top + half, left + collageSquareSize, top + collageSquareSize, paint);
                }
            } else if (pictureMode == CameraActivity.pictureModes[4]) {
                // Three columns side by side: the kept area is a third of the height wide. Integer
                // thirds leave any remainder in the last cell, which ends at the full square edge.
                int offset = (width - height / 3) / 2;
                canvas.drawRect(0, 0, offset, height, coverPaint);
                canvas.drawRect(width - offset, 0, width, height, coverPaint);
                if (!MoreView.isCoverCollage) {
                    int half = collageSquareSize / 2;
                    int oneThird = collageSquareSize / 3;
                    int left = width / 2 - half;
                    int top = height / 2 - half;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(themeColor40);
                    if (currentPicture == 0)
                        canvas.drawRect(left, top, left + oneThird, top + collageSquareSize, paint);
                    else if (1 == currentPicture)
                        canvas.drawRect(left + oneThird, top, left + 2 * oneThird, top + collageSquareSize, paint);
                    else if (2 == currentPicture)
                        canvas.drawRect(left + 2 * oneThird, top, left + collageSquareSize, top + collageSquareSize, paint);
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(left, top, left + oneThird, top + collageSquareSize, paint);
                    canvas.drawRect(left + oneThird, top, left + 2 * oneThird, top + collageSquareSize, paint);
                    canvas.drawRect(left + 2 * oneThird, top, left + collageSquareSize, top + collageSquareSize, paint);
                }
            } else if (pictureMode == CameraActivity.pictureModes[5]) {
                // Three rows stacked: the kept area is a third of the width tall.
                int offset = (height - width / 3) / 2;
                canvas.drawRect(0, 0, width, offset, coverPaint);
                canvas.drawRect(0, height - offset, width, height, coverPaint);
                if (!MoreView.isCoverCollage) {
                    int half = collageSquareSize / 2;
                    int oneThird = collageSquareSize / 3;
                    int left = width / 2 - half;
                    int top = height / 2 - half;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(themeColor40);
                    if (currentPicture == 0)
                        canvas.drawRect(left, top, left + collageSquareSize, top + oneThird, paint);
                    else if (1 == currentPicture)
                        canvas.drawRect(left, top + oneThird, left + collageSquareSize, top + oneThird * 2, paint);
                    else if (2 == currentPicture)
                        canvas.drawRect(left, top + oneThird * 2, left + collageSquareSize, top + collageSquareSize, paint);
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(left, top, left + collageSquareSize, top + oneThird, paint);
                    canvas.drawRect(left, top + oneThird, left + collageSquareSize, top + oneThird * 2, paint);
                    canvas.drawRect(left, top + oneThird * 2, left + collageSquareSize, top + collageSquareSize, paint);
                }
            } else if (pictureMode == CameraActivity.pictureModes[6]) {
                int offset = (height - width) / 2;
                canvas.drawRect(0, 0, width, offset, coverPaint);
                canvas.drawRect(0, height - offset, width, height, coverPaint);
                if (!MoreView.isCoverCollage) {
                    int half = collageSquareSize / 2;
                    int oneThird = collageSquareSize / 3;
                    // A three-by-three map; the cell index runs row by row, so 0 is top-left and 8
                    // bottom-right.
                    for (int i = 0; i < 9; i++) {
                        int row = i / 3;
                        int col = i % 3;
                        int left = width / 2 - half + col * oneThird;
                        int top = height / 2 - half + row * oneThird;
                        if (i == currentPicture) {
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(themeColor40);
                            canvas.drawRect(left, top, left + oneThird, top + oneThird, paint);
                        }
                        paint.setColor(Color.WHITE);
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawRect(left, top, left + oneThird, top + oneThird, paint);
                    }
                }
            }
        }
        // Shown only when the preference is on and the last reading was within ±15 degrees; the
        // white cross marks the centre, the accent cross the current tilt.
        if (CameraPrefs.getInstance().isLevelSpirit() && !outLimit) {
            mSpiritPaint.setColor(Color.WHITE);
            int lineDw = 3 * twoDp;
            canvas.drawLine(centerPnt.x - lineDw, centerPnt.y, centerPnt.x + lineDw, centerPnt.y, mSpiritPaint);
            canvas.drawLine(centerPnt.x, centerPnt.y - lineDw, centerPnt.x, centerPnt.y + lineDw, mSpiritPaint);
            mSpiritPaint.setColor(themeColor);
            if (spiritPoint != null) {
                canvas.drawLine(spiritPoint.x - lineDw, spiritPoint.y, spiritPoint.x + lineDw, spiritPoint.y, mSpiritPaint);
                canvas.drawLine(spiritPoint.x, spiritPoint.y - lineDw, spiritPoint.x, spiritPoint.y + lineDw, mSpiritPaint);
            }
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if (gestureListener != null) {
            gestureListener.onScale(scaleGestureDetector);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        if (gestureListener != null) {
            // isScaleBegin is set only when a listener exists, so without one pinches do not block
            // flings.
            isScaleBegin = true;
            gestureListener.onScaleBegin();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        if (gestureListener != null) {
            gestureListener.onScaleEnd();
        }
    }

    /**
     * Shows a plain, unlocked focus circle at the given point and shrinks it from 56 dp;
     * cancelling scaleAnimator keeps a running lock shrink from overwriting the size, and
     * cancelling the pending hide keeps an earlier timer from removing the new circle.
     */
    public void startFocusAnim(float x, float y) {
        singleTapUpX = x;
        singleTapUpY = y;
        startFocus = true;
        invalidate();
        isLockFocus = false;
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        focusValueAnimator.start();
        strokeColor = Color.WHITE;
        removeCallbacks(focusEndDelayRunnable);
        if (CameraPrefs.getInstance().isCameraFocusSound()) {
            SoundPlayer.getInstance().playFocusComplete();
        }
    }

    /**
     * Does nothing unless a circle is shown. With start true and exposure supported, it schedules
     * the exposure reset five seconds later.
     */
    public void cancelFocus(boolean start) {
        if (startFocus) {
            startFocus = false;
            invalidate();
            if (start && isSupportExposure) {
                postDelayed(delayResetExposureCompensation, 5000);
            }
        }
    }

    /**
     * This debounces face results. A change in the face count only resets the counter and is not
     * drawn. The same count is drawn for 49 frames in a row, and on the 50th the box is cleared
     * and stays hidden until the count changes or null arrives. Null is applied at once, posted
     * to the UI thread.
     */
    public void setFaceRect(final Face[] faces) {
        if (faces == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    CameraOverlayView.this.faces = null;
                    invalidate();
                }
            });
            return;
        }
        // -1 marks that no count has been seen yet, so the first non-null call takes its length as
        // the baseline.
        if (faceCount == -1) {
            faceCount = faces.length;
        }
        if (faces.length != faceCount) {
            faceCount = faces.length;
            detectCount = 0;
            return;
        }
        detectCount++;
        // detectCount is never reset on a matching count, so after the 50th call it keeps rising
        // and nothing more is posted until the count changes.
        if (detectCount < 50) {
            post(new Runnable() {
                @Override
                public void run() {
                    CameraOverlayView.this.faces = faces;
                    invalidate();
                }
            });
        } else if (detectCount == 50) {
            post(new Runnable() {
                @Override
                public void run() {
                    CameraOverlayView.this.faces = null;
                    invalidate();
                }
            });
        }

    }

    public void setLockFocus(boolean lockFocus) {
        isLockFocus = lockFocus;
    }

    public void setShowFaceRect(boolean showFaceRect) {
        this.showFaceRect = showFaceRect;
    }

    /**
     * detectCount and faceCount are only used by setFaceRect.
     */
    int detectCount;
    int faceCount = -1;

    public void setIsZoomSupport(boolean isSupport) {
        zoomSupported = isSupport;
    }

    /**
     * Fills the values onDraw otherwise looks up lazily; orientation is stored but onDraw does not
     * read it.
     */
    public void updateFaceParameter(boolean isFront, Rect activeArraySize, int orientation) {
        this.activeArraySize = activeArraySize;
        this.orientation = orientation;
        this.isFront = isFront;
    }

    public void setOnCountDownFinishedListener(CountDownListener onCountDownFinishedListener) {
        this.onCountDownFinishedListener = onCountDownFinishedListener;
    }


    /**
     * Shows the first number at once. startCountDown(3) shows 3 now, 2 after one second, 1 after
     * two, and reports finished at three seconds.
     */
    public void startCountDown(int second) {
        mPlayCountDownBeep = CameraPrefs.getInstance().isCountDownBeepEnabled();
        mRemainingSecs = second;
        isCountDownFinished = false;
        countDown();
    }


    public void countDown() {
        // Clears the previous second's beep trains, so each second has at most one repeating
        // train.
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        // At zero nothing more is scheduled, so the countdown stops after the finished callback.
        if (mRemainingSecs == 0) {
            if (null != onCountDownFinishedListener) {
                onCountDownFinishedListener.onCountDownFinished();
            }
            return;
        }
        // The last two seconds add a repeating beep train, faster when one second is left, on top
        // of the single beep below.
        if (mRemainingSecs == 2) {
            mHandler.sendEmptyMessageDelayed(2, 250);
        } else if (mRemainingSecs == 1) {
            mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_COUNT_DOWN_1, 125);
        }
        countDownText = "" + mRemainingSecs;
        // Message 3 calls countDown again after one second, which keeps the chain going.
        mHandler.sendEmptyMessageDelayed(3, 1000);
        countDownValueAnimator.start();
        if (mPlayCountDownBeep) {
            SoundPlayer.getInstance().playBeep();
        }
        mRemainingSecs--;
    }

    /**
     * Cancels all three message kinds, hides the number and resets the size, so a later
     * startCountDown starts clean.
     */
    public void countDownEnd() {
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
        isCountDownFinished = true;
        countDownTextSize = startTextSize;
        mRemainingSecs = 0;
        invalidate();
    }

    public boolean isCountDownFinish() {
        return isCountDownFinished;
    }

    public void resetExposureValue() {
        removeCallbacks(delayResetExposureCompensation);
        if (null != focusListener) {
            focusListener.onResetExposureValue();
        }
    }


    /**
     * Applies isLockFocus to the camera, turns the circle the accent colour and, unless locked,
     * hides it two seconds later through focusEndDelayRunnable.
     */
    public void setFocusEnd() {
        CameraManager.getInstance().setFocusLock(isLockFocus);
        strokeColor = getResources().getColor(R.color.colorAccent);
        invalidate();
        if (!isLockFocus) {
            postDelayed(focusEndDelayRunnable, 2000);
        }
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setFocusListener(FocusListener listener) {
        focusListener = listener;
    }


    public void setAngle(int angle, boolean straighten, boolean autoLevel) {
        this.rollAngle = angle;
        this.showStraighten = straighten;
        this.autoLevel = autoLevel;
        invalidate();
    }

    public void setAngle(float pitch, float roll) {
        // Readings within ±15 degrees on both axes move the accent cross by 2 dp per degree. With
        // 2 dp at 6 px, pitch 5 and roll −3 put it 30 px right of and 18 px above the centre;
        // anything outside hides the level.
        if (!(Math.abs(pitch) > 15) && !(Math.abs(roll) > 15)){
            outLimit = false;
            spiritPoint.set(pitch * twoDp + getWidth() / 2, roll * twoDp + getHeight() / 2);
        }else{
            outLimit = true;
        }
        invalidate();
    }

    /**
     * Returns null when auto-level is off. Otherwise it refills and returns the same shared object
     * on every call, so a caller that keeps it sees later values. needRefresh true uses this
     * view's last roll, false reads CameraManager.
     */
    public AutoLevelClipData getAutoLevelClipData(boolean needRefresh) {
        if (!autoLevel)
            return null;
        int angle = needRefresh ? rollAngle : CameraManager.getInstance().getRollAngle();
        // The local name shadows the field; from here it holds the angle folded into 0 to 89.
        int rollAngle = angle % 90;
        double sin = (rollAngle <= 45 ? (Math.sin(rollAngle * 0.03490658503988659) * 45) / 90
                : (90 + Math.sin(rollAngle * 0.03490658503988659) * (-45)) / 90);
        float mHeightOffset = (float) (getHeight() * sin);
        float curRoll = AngleUtil.angleBetween(0, mHeightOffset, getWidth(), getHeight() - mHeightOffset) + angle;
        double diagonal = Math.hypot(0 - getWidth(), mHeightOffset - (getHeight() - mHeightOffset));
        double xLen = Math.abs(Math.cos(Math.toRadians(curRoll)) * diagonal);
        double yLen = Math.abs(Math.sin(Math.toRadians(curRoll)) * diagonal);
        // sampleCount receives the unfolded angle in degrees.
        autoLevelClipData.sampleCount = angle;
        // Between 45 and 135 and between 225 and 315 degrees the ratios are taken against the
        // swapped view sides.
        if ((angle > 45 && angle < 135) || (angle > 225 && angle < 315)) {
            autoLevelClipData.rollAngle = xLen / getHeight();
            autoLevelClipData.pitchAngle = yLen / getWidth();
        } else {
            autoLevelClipData.rollAngle = xLen / getWidth();
            autoLevelClipData.pitchAngle = yLen / getHeight();
        }
        return autoLevelClipData;
    }

    /**
     * Chooses the collage cell to fill; see currentPicture.
     */
    public void setWhich(int which) {
        currentPicture = which;
        invalidate();
    }

    /**
     * When false, long presses are ignored and no lock starts.
     */
    public void supportLock(boolean support) {
        isSupportLock = support;
    }

    /**
     * onCountDownTick follows every one-second tick, including the last, which also fires
     * onCountDownFinished first.
     */
    public interface CountDownListener {
        void onCountDownFinished();

        void onCountDownTick();
    }

    /**
     * onLockExposureStart fires when a lock shrink begins; onResetExposureValue fires from
     * resetExposureValue.
     */
    public interface FocusListener {
        void onLockExposureStart();

        void onResetExposureValue();
    }

    public interface GestureListener {

        void onScaleBegin();

        void onScale(ScaleGestureDetector scaleGestureDetector);

        void onScaleEnd();

        void onSingleTapUp(float x, float y);

        void onFling(boolean toLeft);

        void onFlingSwitchCamera();

        void onLongPress(float x, float y);
    }

    /**
     * Any pending exposure reset is dropped whenever support changes, so a reset scheduled under
     * the old setting never runs.
     */
    public void supportExposure(boolean supportExposure) {
        removeCallbacks(delayResetExposureCompensation);
        isSupportExposure = supportExposure;
    }


    /**
     * Restarts the two-second hide timer for an unlocked circle; a locked circle stays.
     */
    public void stopExposure() {
        if (!isLockFocus) {
            removeCallbacks(focusEndDelayRunnable);
            postDelayed(focusEndDelayRunnable, 2000);
        }
    }

    /**
     * Resets exposure only if no circle is shown and no lock is held at the moment it runs, so a
     * newer focus or lock cancels its effect.
     */
    private final Runnable delayResetExposureCompensation = new Runnable() {
        @Override
        public void run() {
            if (!startFocus && !isLockFocus) {
                CameraManager.getInstance().resetExposureCompensation();
                resetExposureValue();
            }
        }
    };

    /**
     * Hides the circle with start true, which chains the five-second exposure reset when exposure
     * is supported.
     */
    public Runnable focusEndDelayRunnable = new Runnable() {
        @Override
        public void run() {
            cancelFocus(true);
        }
    };

}
