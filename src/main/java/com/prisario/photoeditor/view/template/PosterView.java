/*
 * Draws a photo fitted to cover the view and a frame bitmap fitted inside it on top, and lets pan,
 * pinch and rotate gestures move the photo with sticky snapping to its centred and right-angle
 * positions. originalMatrix holds the base fit, transformationMatrix collects every gesture step,
 * and matrixTemp is their product, the only matrix onDraw uses for the photo. After each change
 * bitmapRect is refreshed from matrixTemp and serves as the pivot for later scale and rotate steps
 * and as the anchor for the guide marks. onSizeChanged and setBitmaps both rebuild the two fit
 * matrices, so either may run first.
 */
package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.view.editor.GestureView;
import com.mirezo.library.DensityUtil;

import photo.editor.matrix.SafeMatrix;
import app.resources.ColorRes;
import app.resources.ResIdsTable;

/**
 *
 * 海报View：原图加外框，支持手势变换
 *
 */

public class PosterView extends GestureView {

    private Bitmap originalBitmap;      // 原图
    private Bitmap frameBitmap;         // 外框

    /**
     * Fitted once per size or bitmap change and never altered by gestures, so the frame stays put
     * while the photo moves beneath it.
     */
    private Matrix frameMatrix = new SafeMatrix();        // 外框Matrix
    private Matrix originalMatrix = new SafeMatrix();     // 原图Matrix
    /**
     * Accumulates gesture steps in view coordinates with post-operations, so each step applies
     * after all earlier ones; reset by setBitmaps and doubleTap.
     */
    private Matrix transformationMatrix = new SafeMatrix();  // 存储手势执行后的变换
    private Matrix matrixTemp = new SafeMatrix();           // 存储[原图Matrix*手势执行后的变换]

    private int viewWidth;
    private int viewHeight;

    /**
     * Photo bounds on screen after matrixTemp; for a rotated photo this is the axis-aligned box
     * around it, whose centre is still the photo's centre.
     */
    private RectF bitmapRect = new RectF();

    private Paint paint;
    private Paint linePaint;

    private Drawable lineV;
    private Drawable lineH;

    private PaintFlagsDrawFilter mDrawFilter;

    /**
     * Movement swallowed while the photo sits snapped at zero offset; the photo only breaks free
     * once this reaches 40 px on that axis.
     */
    private float translationTempX; // 存储手势平移吸附时的偏移量，实现吸附有滞拖拽感
    private float translationTempY;

    /**
     * Rotation swallowed while the angle sits on a multiple of 90; it breaks free at 10 degrees.
     */
    private float rotationTemp;     // 存储手势旋转时的偏移量，实现吸附有滞拖拽感

    /**
     * Bounds on currentScale, the product of all scale steps relative to the base fit, enforced in
     * setScale.
     */
    private static final float MAX_SCALE = 10.0f;
    private static final float MIN_SCALE = 0.1f;

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The 0 clears no flags, and the second mask adds anti-aliasing and bitmap filtering to
        // every paint used while drawing.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        setBackgroundColor(Color.WHITE);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ContextCompat.getColor(context, ColorRes.guideLineColor));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dp2px(context, 1.5f));
        linePaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 5.0f}, 0.0f));

        lineV = ContextCompat.getDrawable(context, ResIdsTable.guideLineV);
        lineH = ContextCompat.getDrawable(context, ResIdsTable.guideLineH);

    }

    /**
     * 生成方法
     */

    public Bitmap createBitmap(float scale, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The scale applies to view coordinates, so a 500 px wide view drawn with scale 2 fills
        // 1000 px of width; draw also paints the white background, and the guides if a finger is
        // down.
        canvas.scale(scale, scale);
        draw(canvas);
        return bitmap;
    }

    /**
     * 执行双击方法
     */

    @Override
    protected void doubleTap() {
        // Clears the gesture totals but keeps originalMatrix, so the photo returns to its base
        // fit.
        currentTranslation[0] = 0.0f;
        currentTranslation[1] = 0.0f;
        currentScale = 1.0f;
        currentRotation = 0.0f;
        transformationMatrix.reset();
        matrixTemp.set(originalMatrix);
        setBitmapRect();
        invalidate();
    }

    public Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    /**
     * 重写绘图方法
     * 1、原图绘制
     * 2、外框绘制
     * 3、炫酷吸附线绘制
     */

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        if (originalBitmap != null) {
            canvas.drawBitmap(originalBitmap, matrixTemp, paint);
        }
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, frameMatrix, paint);
        }
        // Guides show only while touching; the == 0 tests match only positions that snapping
        // landed on exactly.
        if (touch) { // 手指是否触碰屏幕
            if (currentTranslation[0] == 0.0f) { // 判断图片中心线是否在屏幕中心线之间
                // Two 10 px wide, 100 px tall marks at the top and bottom edges, lined up with the
                // photo's centre x.
                lineV.setBounds((int) bitmapRect.centerX() - 5, 0, (int) bitmapRect.centerX() + 5, 100);
                lineV.draw(canvas);
                lineV.setBounds((int) bitmapRect.centerX() - 5, this.getHeight() - 100, (int) bitmapRect.centerX() + 5, this.getHeight());
                lineV.draw(canvas);
            }
            if (currentTranslation[1] == 0.0f) { // 判断图片中心线是否在屏幕中心线之间
                lineH.setBounds(0, (int) bitmapRect.centerY() - 5, 100, (int) bitmapRect.centerY() + 5);
                lineH.draw(canvas);
                lineH.setBounds(this.getWidth() - 100, (int) bitmapRect.centerY() - 5, this.getWidth(), (int) bitmapRect.centerY() + 5);
                lineH.draw(canvas);
            }
            // Java's % keeps the sign, so -90 or 270 also match; the dashed cross runs from the
            // view centre a quarter of the size each way.
            if (currentRotation % 90 == 0) { // 图片是否旋转至90/180/360等角度
                canvas.drawLine(this.getWidth() / 2.0f, this.getHeight() / 2.0f, this.getWidth() / 2.0f, this.getHeight() / 4.0f, linePaint);
                canvas.drawLine(this.getWidth() / 2.0f, this.getHeight() / 2.0f, this.getWidth() / 2.0f, this.getHeight() * 3 / 4.0f, linePaint);
                canvas.drawLine(this.getWidth() / 2.0f, this.getHeight() / 2.0f, this.getWidth() / 4.0f, this.getHeight() / 2.0f, linePaint);
                canvas.drawLine(this.getWidth() / 2.0f, this.getHeight() / 2.0f, this.getWidth() * 3 / 4.0f, this.getHeight() / 2.0f, linePaint);
            }
        }
    }

    /**
     * 重写屏幕大小发生变化方法
     */

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Both fits depend on viewWidth and viewHeight; before the first layout they are 0, the
        // ratio is NaN and the scale comes out 0, which this call then corrects.
        setFrameMatrix();
        setOriginalMatrix();
    }

    /**
     * 设置图片左上前坐标，和宽高，并应用图片变换
     */

    public void setBitmapRect() {
        if (originalBitmap == null) {
            return;
        }
        bitmapRect.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        // Must run after matrixTemp changes, otherwise pivots and guides use the old position.
        matrixTemp.mapRect(bitmapRect);
    }

    /**
     * 设置Bitmaps方法，包括原图和外框
     *
     * @param bitmap 原图
     * @param frame 外框
     */

    public void setBitmaps(Bitmap bitmap, Bitmap frame) {
        originalBitmap = bitmap;
        frameBitmap = frame;
        // Gesture state is cleared before the fits are rebuilt so the new photo starts
        // untransformed.
        currentTranslation[0] = 0.0f;
        currentTranslation[1] = 0.0f;
        currentScale = 1;
        currentRotation = 0.0f;
        transformationMatrix.reset();
        setFrameMatrix();
        setOriginalMatrix();
        invalidate();
    }

    /**
     * 设置外框，Matrix
     */

    public void setFrameMatrix() {
        if (frameBitmap == null) {
            return;
        }
        int bw = frameBitmap.getWidth();
        int bh = frameBitmap.getHeight();
        float bScale = (float) bw / bh;                             // 外框比例
        float viewScale = (float) viewWidth / viewHeight;   // 屏幕可绘制区域比例
        frameMatrix.reset();
        // Letterbox fit: a frame wider than the view is scaled to the view width and centred
        // vertically; a narrower one is scaled to the height and centred horizontally.
        if (bScale >= viewScale) {
            float sScale = (float) viewWidth / bw;
            float dy = (viewHeight - viewWidth / bScale) / 2; // y平移偏移量
            frameMatrix.postScale(sScale, sScale);
            frameMatrix.postTranslate(0, dy);
        } else {
            float sScale = (float) viewHeight / bh;
            float dx = (viewWidth - viewHeight * bScale) / 2; // x平移偏移量
            frameMatrix.postScale(sScale, sScale);
            frameMatrix.postTranslate(dx, 0);
        }
    }

    /**
     * 设置图片的Matrix
     */

    public void setOriginalMatrix() {
        if (originalBitmap == null) {
            return;
        }

        int bw = originalBitmap.getWidth();
        int bh = originalBitmap.getHeight();
        float bScale = (float) bw / bh;                             // 图片比例
        float viewScale = (float) viewWidth / viewHeight;   // 控件比例
        originalMatrix.reset();
        // Cover fit, the opposite of the frame: for a 1000x2000 view and a 2000x1000 photo, bScale
        // 2 ≥ 0.5, so the scale is 2000/1000 = 2, the photo is 4000 wide and dx = (1000 − 4000)/2
        // = −1500 crops both sides equally.
        if (bScale >= viewScale) { // 图片比控件宽或相等
            float sScale = (float) viewHeight / bh;
            float dx = (viewWidth - viewHeight * bScale) / 2; // x平移偏移量
            originalMatrix.postScale(sScale, sScale);
            originalMatrix.postTranslate(dx, 0);
        } else {
            float sScale = (float) viewWidth / bw;
            float dy = (viewHeight - viewWidth / bScale) / 2; // y平移偏移量
            originalMatrix.postScale(sScale, sScale);
            originalMatrix.postTranslate(0, dy);
        }

        // Reapplies any existing gestures on top of the new base, which keeps them across a
        // resize.
        matrixTemp.set(originalMatrix);
        matrixTemp.postConcat(transformationMatrix);

        setBitmapRect();
        invalidate();
    }

    /**
     * 重写设置旋转角度方法
     * 靠近90/180/360等角度就会吸附
     */

    @Override
    protected void setRotate(float x, float y) {
        // Snap-in: a step heading toward a multiple of 90 that is within 5 degrees is replaced by
        // exactly the gap, e.g. at −3 a positive step becomes 3 and at 87 it becomes 3, landing on
        // 0 and 90.
        if (dRotation > 0) {
            if (currentRotation < 0 && 0.0f < Math.abs(currentRotation % 90) && Math.abs(currentRotation % 90) < 5.0f) {
                dRotation = Math.abs(currentRotation % 90);
            }
            if (currentRotation > 0 && 85.0f < Math.abs(currentRotation % 90)) {
                dRotation = 90.0f - Math.abs(currentRotation % 90);
            }
        } else {
            if (currentRotation > 0 && 0.0f < Math.abs(currentRotation % 90) && Math.abs(currentRotation % 90) < 5.0f) {
                dRotation = -Math.abs(currentRotation % 90);
            }
            if (currentRotation < 0 && 85.0f < Math.abs(currentRotation % 90)) {
                dRotation = Math.abs(currentRotation % 90) - 90.0f;
            }
        }

        // Once on a multiple of 90, steps add into rotationTemp and are dropped until it totals 10
        // degrees, so the angle holds briefly before it moves.
        if (currentRotation % 90 == 0.0f) {
            rotationTemp += dRotation;
            if (Math.abs(rotationTemp) < 10.0f) {
                dRotation = 0.0f;
            }
        } else {
            rotationTemp = 0.0f;
        }

        // Keeps currentRotation between −360 and 360 so the % 90 tests in onDraw still match after
        // full turns.
        currentRotation = (currentRotation + dRotation) % 360.0f;
        // Rotating about the photo's centre leaves that centre, and so currentTranslation's
        // meaning, unchanged.
        transformationMatrix.postRotate(dRotation, bitmapRect.centerX(), bitmapRect.centerY());
        matrixTemp.set(originalMatrix);
        matrixTemp.postConcat(transformationMatrix);
        setBitmapRect();
    }

    /**
     * 重写设置缩放方法
     */

    @Override
    protected void setScale(float x, float y) {
        // Clamps the step rather than the result, e.g. currentScale 8 with dScale 1.5 would give
        // 12, so dScale becomes 10/8 = 1.25 and currentScale ends at exactly 10.
        if (currentScale * dScale > MAX_SCALE) {
            dScale = MAX_SCALE / currentScale;
        } else if (currentScale * dScale < MIN_SCALE) {
            dScale = MIN_SCALE / currentScale;
        }
        currentScale = currentScale * dScale;

        transformationMatrix.postScale(dScale, dScale, bitmapRect.centerX(), bitmapRect.centerY());
        matrixTemp.set(originalMatrix);
        matrixTemp.postConcat(transformationMatrix);
        setBitmapRect();
    }

    /**
     * 重写设置偏移量方法
     * 设置偏移量和吸附线
     */

    @Override
    protected void setTranslation() {

        // Snap-in per axis: if the offset is within 20 px of zero and the step moves toward zero,
        // the step becomes exactly the remainder, e.g. offset −12 with step +5 becomes +12 and
        // lands on 0.
        if (dTranslationX > 0) {
            if (currentTranslation[0] < 0 && currentTranslation[0] > -20.0f) {
                dTranslationX = 0.0f - currentTranslation[0];
            }
        } else {
            if (currentTranslation[0] > 0 && currentTranslation[0] < 20.0f) {
                dTranslationX = 0.0f - currentTranslation[0];
            }
        }

        if (dTranslationY > 0) {
            if (currentTranslation[1] < 0 && currentTranslation[1] > -20.0f) {
                dTranslationY = 0.0f - currentTranslation[1];
            }
        } else {
            if (currentTranslation[1] > 0 && currentTranslation[1] < 20.0f) {
                dTranslationY = 0.0f - currentTranslation[1];
            }
        }

        // Zero offset is the snapped state: steps are collected in translationTempX and dropped
        // until their sum reaches 40 px; any nonzero offset clears the collector.
        if (currentTranslation[0] == 0.0f) {
            translationTempX += dTranslationX;
            if (Math.abs(translationTempX) < 40.0f){
                dTranslationX = 0.0f;
            }

        } else {
            translationTempX = 0.0f;
        }
        if (currentTranslation[1] == 0.0f) {
            translationTempY += dTranslationY;
            if (Math.abs(translationTempY) < 40.0f){
                dTranslationY = 0.0f;
            }
        } else {
            translationTempY = 0.0f;
        }

        currentTranslation[0] += dTranslationX;
        currentTranslation[1] += dTranslationY;
        transformationMatrix.postTranslate(dTranslationX, dTranslationY);
        matrixTemp.set(originalMatrix);
        matrixTemp.postConcat(transformationMatrix);
        setBitmapRect();
    }
}
