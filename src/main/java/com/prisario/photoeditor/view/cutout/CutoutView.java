/*
 * Shows a bitmap fitted into the view and lets one finger erase or restore parts of it through an
 * EraserPen, while two fingers pan, rotate and zoom the picture. originalMatrix fits the bitmap
 * into the area above a bottom margin, setMatrix accumulates gestures in view coordinates, and
 * tempMatrix combines the two for drawing. A stroke begins on the first touch and collects points
 * mapped back through the inverse of setMatrix. On lift or a second finger, the stroke is rendered
 * into cacheBitmap and pushed to CutoutHistory. onDraw hands both bitmaps and matrices to the pen,
 * which also draws the brush circle, the handle and, while touching, a magnifier.
 */
package com.prisario.photoeditor.view.cutout;

import app.animation.BitmapUtils;
import app.animation.GeometryUtils;
import app.animation.MatrixUtils;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.drawing.EraserPen;
import com.mirezo.library.DensityUtil;
import photo.editor.matrix.SafeMatrix;

public class CutoutView extends View {
    /**
     * Applied to the canvas on every draw, adding anti-aliasing and bitmap filtering to everything
     * drawn on it.
     */
    private final PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int viewWidth;
    private int viewHeight;
    /**
     * Bitmap-to-view fit only, rebuilt by setOriginalMatrix whenever the bitmap or the view size
     * changes.
     */
    private Matrix originalMatrix = new SafeMatrix();
    /**
     * User pan, rotation and zoom, applied after originalMatrix; cleared by reset and by a new
     * bitmap.
     */
    private Matrix setMatrix = new SafeMatrix();
    /**
     * Always originalMatrix followed by setMatrix, the full transform used for drawing.
     */
    private Matrix tempMatrix = new SafeMatrix();
    private Bitmap originalBitmap;
    private RectF bitmapRect = new RectF();
    /**
     * Edited result; null means no stroke has been applied yet, and getCurrentBitmap then falls
     * back to originalBitmap.
     */
    private Bitmap cacheBitmap;
    /**
     * Inverse of setMatrix, refreshed only at stroke start, so moves and the stroke end map points
     * with the transform in effect when the finger went down.
     */
    private Matrix invertMatrix = new SafeMatrix();
    private final PointF onePoint = new PointF();
    private final PointF twoPoint = new PointF();
    private final PointF centerPoint = new PointF();
    /**
     * Reused two-element buffer for mapping touch points.
     */
    private final float[] downPoint = new float[2];
    private final PointF touchPoint = new PointF();
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Limits on the zoom carried by setMatrix alone, not on the fit scale.
     */
    private static final float MAX_SCALE = 4.0f;
    private static final float MIN_SCALE = 0.3f;
    private int action = 0;
    private long lastClickTime;
    public EraserPen eraserPen;
    private OnCutoutViewListener onCutoutViewListener;
    /**
     * True only while a single finger is down; controls the magnifier.
     */
    private boolean touching;
    private boolean zooming;

    public CutoutView(@NonNull Context context) {
        this(context, null);
    }

    public CutoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapPaint.setDither(true);
        eraserPen = new EraserPen(context);
    }

    public void setOnCutoutViewListener(OnCutoutViewListener onCutoutViewListener) {
    }


    public Bitmap getCurrentBitmap() {
        if (cacheBitmap != null) return cacheBitmap;
        return originalBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.setDrawFilter(mDrawFilter);
        if (originalBitmap == null) {
            return;
        }
        eraserPen.drawComposite(canvas, getWidth(), getHeight(), originalBitmap, cacheBitmap, tempMatrix, setMatrix, bitmapPaint);

        // The circle and handle are drawn at touchPoint on every frame, the magnifier only while
        // touching.
        eraserPen.drawDot(canvas, touchPoint.x, touchPoint.y);
        eraserPen.drawCursor(canvas, touchPoint.x, touchPoint.y);
        if (touching) {
            eraserPen.drawMasked(canvas, getWidth(), getHeight(), originalBitmap, cacheBitmap, tempMatrix, setMatrix, bitmapPaint, touchPoint.x, touchPoint.y);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Refits the bitmap to the new size and parks the brush cursor at the view centre.
        setOriginalMatrix();
        touchPoint.x = viewWidth / 2f;
        touchPoint.y = viewHeight / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap, touches are not consumed.
        if (originalBitmap == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: //第一个点落下
                touching = true;
                zooming = false;
                onePoint.x = event.getX(0);
                onePoint.y = event.getY(0);
                touchPoint.x = event.getX(0);
                touchPoint.y = event.getY(0);
                // A second tap within 250 ms resets the gesture transform instead of starting a
                // stroke.
                if (System.currentTimeMillis() - lastClickTime < 250) {
                    reset();
                } else {
                    onPenStartEvent(event);
                }
                lastClickTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: //第二个点落下
                // A second finger switches to zooming and closes the current stroke, committing
                // whatever was drawn.
                touching = false;
                zooming = true;
                onePoint.x = event.getX(0);
                onePoint.y = event.getY(0);
                twoPoint.x = event.getX(1);
                twoPoint.y = event.getY(1);
                onPenEndEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:// 手指移动
                // Moves within 5px of onePoint on both axes are ignored, and while zooming the
                // second finger must also stay within 5px of twoPoint; the points advance with
                // each handled move, so the threshold applies per step.
                if (Math.abs(event.getX(0) - onePoint.x) <= 5 && Math.abs(event.getY(0) - onePoint.y) <= 5
                        && (!zooming || event.getPointerCount() < 2
                        || (Math.abs(event.getX(1) - twoPoint.x) <= 5 && Math.abs(event.getY(1) - twoPoint.y) <= 5))) {
                } else {
                    if (zooming) {
                        // Zooming needs exactly two pointers; with a third finger down the move is
                        // skipped.
                        if (event.getPointerCount() == 2) {
                            onZoomEvent(event);
                        }
                    } else {
                        touchPoint.x = event.getX(0);
                        touchPoint.y = event.getY(0);
                        onPenMoveEvent(event);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: //手指抬起
                touching = false;
                zooming = false;
                onPenEndEvent(event);
                break;
        }
        return true;
    }

    /**
     * 结束笔迹 手指抬起,或者新的手指落下
     */
    private void onPenEndEvent(MotionEvent event) {
        downPoint[0] = event.getX();
        // The pen works one radius above the finger so the finger does not cover it.
        downPoint[1] = event.getY(0) - eraserPen.getRadius();
        // Maps into the space before user gestures, where originalMatrix has placed the bitmap.
        MatrixUtils.mapPoints(invertMatrix, downPoint);
        eraserPen.layoutHandle(viewWidth, downPoint[0], downPoint[1]);
        eraserPen.onTouchDown(downPoint[0], downPoint[1]);
        // Only a stroke with content is rendered: the path is drawn into cacheBitmap in bitmap
        // pixels through the inverse of originalMatrix, then cleared, and the new bitmap is pushed
        // as a history step.
        if (eraserPen.isDrawing()) {
            SafeMatrix safeMatrix = new SafeMatrix();
            MatrixUtils.invertMatrix(originalMatrix, safeMatrix);
            cacheBitmap = eraserPen.render(originalBitmap, cacheBitmap, safeMatrix, bitmapPaint);
            eraserPen.clearPath();
            CutoutHistory.getInstance().pushBitmap(cacheBitmap);
        }
        invalidate();
    }

    /**
     * 绘制手指移动笔迹
     */
    private void onPenMoveEvent(MotionEvent event) {
        onePoint.x = event.getX(0);
        onePoint.y = event.getY(0);

        downPoint[0] = event.getX(0);
        downPoint[1] = event.getY(0) - eraserPen.getRadius();
        eraserPen.layoutHandle(viewWidth, downPoint[0], downPoint[1]);
        MatrixUtils.mapPoints(invertMatrix, downPoint);

        eraserPen.addQuadPoint(downPoint[0], downPoint[1]);

        invalidate();
    }

    /**
     * 开始笔迹
     */
    private void onPenStartEvent(MotionEvent event) {
        // Gives the pen the current zoom and refreshes invertMatrix; the later move and end
        // handlers rely on this having run first.
        eraserPen.setScale(MatrixUtils.getScale(setMatrix));
        MatrixUtils.invertMatrix(setMatrix, invertMatrix);

        downPoint[0] = event.getX(0);
        downPoint[1] = event.getY(0) - eraserPen.getRadius();
        MatrixUtils.mapPoints(invertMatrix, downPoint);
        eraserPen.layoutHandle(viewWidth, downPoint[0], downPoint[1]);
        eraserPen.startStroke(downPoint[0], downPoint[1]);
        invalidate();
    }

    private void onZoomEvent(MotionEvent event) {
        float translationOne = event.getX(0) - onePoint.x;        //图片移动的x
        float translationOneY = event.getY(0) - onePoint.y;       //图片移动的y
        float translationTwo = event.getX(1) - twoPoint.x;
        float translationTwoY = event.getY(1) - twoPoint.y;
        /*----------------------------平移-------------------------------*/
        float tranX;                                             //图片实际移动的x
        float tranY;
        // Each axis follows the same rule: if both fingers move the same way, the smaller move
        // wins, otherwise the moves are summed. For x deltas of -10 and -4 the shift is -4, for 6
        // and 2 it is 2, and for -3 and 5 it is 2.
        if (translationOne < 0 && translationTwo < 0) {         // 向左移动 移动距离取大的那个
            tranX = Math.max(translationOne, translationTwo);
        } else if (translationOne > 0 && translationTwo > 0) {  //向右移动  移动距离取小的那个
            tranX = Math.min(translationOne, translationTwo);
        } else { //方向不同或有一个点不移动
            tranX = translationOne + translationTwo;              //取移动距离的和
        }

        if (translationOneY < 0 && translationTwoY < 0) {
            tranY = Math.max(translationOneY, translationTwoY);
        } else if (translationOneY > 0 && translationTwoY > 0) {
            tranY = Math.min(translationOneY, translationTwoY);
        } else {
            tranY = translationOneY + translationTwoY;
        }

        /*----------------------------缩放中心点坐标-------------------------------*/
        centerPoint.x = event.getX(0) + ((event.getX(1) - event.getX(0)) / 2);
        // Rotation and zoom pivot on the midpoint between the two fingers.
        centerPoint.y = event.getY(0) + ((event.getY(1) - event.getY(0)) / 2);

        /*----------------------------缩放-------------------------------*/
        float scale = GeometryUtils.distanceRatioLines(onePoint.x, onePoint.y, twoPoint.x, twoPoint.y,
                event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        // Clamps the resulting zoom: at 3.5 with a finger ratio of 1.2 the product 4.2 exceeds the
        // limit, so the step becomes 4 / 3.5, about 1.143.
        float currentScale = MatrixUtils.getScale(setMatrix);
        float tempScale = currentScale * scale;
        if (tempScale > MAX_SCALE) {
            scale = MAX_SCALE / currentScale;
        } else if (tempScale < MIN_SCALE) {
            scale = MIN_SCALE / currentScale;
        }
        /*----------------------------旋转角度-------------------------------*/
        float angle = GeometryUtils.angleBetweenLines(onePoint.x, onePoint.y, twoPoint.x, twoPoint.y,
                event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        /*----------------------------更新坐标-------------------------------*/
        onePoint.x = event.getX(0);
        onePoint.y = event.getY(0);
        twoPoint.x = event.getX(1);
        twoPoint.y = event.getY(1);
        /*--------------------------postTranslate/postScale/postRotate执行顺序不对最后的结果会有差别------------------------------*/
        setMatrix.postTranslate(tranX, tranY);
        setMatrix.postRotate(angle, centerPoint.x, centerPoint.y);
        setMatrix.postScale(scale, scale, centerPoint.x, centerPoint.y);

        // Rebuilt as fit then gestures, so the gestures act in view coordinates.
        tempMatrix.set(originalMatrix);
        tempMatrix.postConcat(setMatrix);
        setBitmapRect();
        invalidate();
    }

    private void setBitmapRect() {
        if (originalBitmap == null) {
            return;
        }
        bitmapRect.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        // bitmapRect becomes the on-screen bounds of the transformed bitmap.
        tempMatrix.mapRect(bitmapRect);
    }

    public void reset() {
        // Clears gestures only; cacheBitmap and the history keep the edits.
        setMatrix.reset();
        tempMatrix.set(originalMatrix);
        tempMatrix.postConcat(setMatrix);
        setBitmapRect();
        invalidate();
    }

    public void setAction(int action) {
        this.action = action;
        // Action values other than 0 and 1 are stored but leave the pen mode unchanged.
        if (action == 0) {
            eraserPen.setDrawMode(0);
        } else if (action == 1) {
            eraserPen.setDrawMode(1);
        }
        invalidate();
    }

    public void setCacheFilePath(String cacheFilePath) {
        // Null discards the edits. Otherwise a full-size ARGB_8888 buffer is allocated on first
        // use and filled from the file, which needs originalBitmap already set.
        if (cacheFilePath == null) {
            cacheBitmap = null;
        } else {
            if (cacheBitmap == null) {
                cacheBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            BitmapUtils.loadPixels(cacheBitmap, cacheFilePath);
        }
        invalidate();
    }


    public void setOriginalBitmap(Bitmap originalBitmap) {
        // A new bitmap clears gestures and refits, but cacheBitmap is left as is.
        this.originalBitmap = originalBitmap;
        setMatrix.reset();
        setOriginalMatrix();
        invalidate();
    }


    public void setOriginalMatrix() {
        if (originalBitmap == null) {
            return;
        }
        // Keeps 20dp on each side and reserves 100dp at the bottom; for a 1080x1920 view at
        // density 3 the free area is 1080x1620.
        int padding = DensityUtil.dp2px(getContext(), 20);
        int bottomPadding = DensityUtil.dp2px(getContext(), 100);
        int bitmapWidth = originalBitmap.getWidth();
        int bitmapHeight = originalBitmap.getHeight();
        float scale;
        float transX;
        float transY;
        float bitmapRatio = (float) bitmapWidth / bitmapHeight;
        float spaceRatio = (float) viewWidth / (viewHeight - bottomPadding);
        // In that example, a 2000x1000 bitmap is wider than the free area, so it scales by
        // 960/2000 = 0.48, sits 60px from the left and lands at y 570, centred vertically. A
        // 1000x3000 bitmap takes the other branch with scale 1500/3000 = 0.5, y 60, and x (1080 -
        // 500) / 2 = 290, centred across the full width.
        if (bitmapRatio > spaceRatio) {
            scale = (float) (viewWidth - padding * 2) / bitmapWidth;
            transX = padding;
            transY = (viewHeight - bottomPadding - (float) bitmapWidth * scale / bitmapRatio) / 2;
        } else {
            scale = (float) (viewHeight - bottomPadding - padding * 2) / bitmapHeight;
            transY = padding;
            transX = (viewWidth - (float) bitmapHeight * scale * bitmapRatio) / 2;
        }
        originalMatrix.setScale(scale, scale);
        originalMatrix.postTranslate(transX, transY);

        tempMatrix.set(originalMatrix);
        tempMatrix.postConcat(setMatrix);
        setBitmapRect();

    }


    public interface OnCutoutViewListener {
    }
}
