/*
 * Shows a base photo fitted inside the view and draws an overlay bitmap on top of it, which the
 * user can move, scale and rotate. The overlay is drawn with matrixTemp, which is always rebuilt
 * as addOriginalMatrix followed by transformationMatrix. addOriginalMatrix centres the overlay at
 * half the view size, and transformationMatrix collects the gesture deltas. Every change to
 * matrixTemp must be followed by setBitmapRect, so the border, icon bounds and bitmapRect stay in
 * step with it. GestureView's callbacks feed translation, rotation and scale deltas into the
 * overrides here, which snap to the centre and to right angles. dispatchTouchEvent handles the
 * corner icons before GestureView sees the event.
 */
package com.prisario.photoeditor.view.editor.add;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.resources.ColorRes;
import app.resources.DrawableRes;

import app.animation.GeometryUtils;
import app.animation.MatrixUtils;
import com.prisario.photoeditor.view.editor.GestureView;
import com.lb.library.DeviceUtils;
import com.lb.library.DensityUtils;

public class AddView extends GestureView {
    /**
     * Upper limit on currentScale, the product of all gesture scale factors, enforced by setScale.
     */
    private static final float MAX_SCALE = 10;

    private Bitmap originalBitmap;
    /**
     * Maps the base photo into the view so it fits completely and is centred; rebuilt by
     * setOriginalMatrix.
     */
    private Matrix originalMatrix = new Matrix();
    /**
     * Default placement of the overlay before any gesture is applied.
     */
    private Matrix addOriginalMatrix = new Matrix();
    /**
     * Accumulated user gestures in view pixels; it is kept across size changes, so offsets persist
     * while the base placement is recomputed.
     */
    private Matrix transformationMatrix = new Matrix();
    /**
     * The overlay's final draw matrix, equal to addOriginalMatrix then transformationMatrix.
     */
    private Matrix matrixTemp = new Matrix();
    /**
     * Axis-aligned bounds of the transformed overlay; its centre is the pivot for rotation and
     * icon scaling and the anchor for the guides.
     */
    private RectF bitmapRect = new RectF();
    private boolean drawBorder = true;
    /**
     * Corners of the overlay in its own pixels, ordered top-left, top-right, bottom-right,
     * bottom-left, so the border path closes correctly.
     */
    private float[] borderOriginalPoint;
    private float[] borderPoint = new float[8];
    private Path borderPath = new Path();
    private OnOperationListener onOperationListener;
    private int viewWidth, viewHeight;
    private Bitmap addBitmap;
    private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint addBitmapPaint, borderPaint;
    private Paint linePaint;
    private Drawable lineV;
    private Drawable lineH;
    private Drawable deleteDrawable;
    private Drawable scaleRotateDrawable;
    private Rect deleteRect, scaleRotateRect;
    private float[] deleteCentrePoint, scaleRotateCentrePoint;
    /**
     * True while the scale/rotate handle is being dragged; while set, touch events are kept from
     * GestureView.
     */
    private boolean dragIcon;
    /**
     * Half the icon size: each icon is a square of twice this size centred on a corner.
     */
    private int drawableSize;
    /**
     * Drag distance collected while the overlay sits exactly on a centre line; movement is held
     * back until it reaches 40 px.
     */
    private float translationTempX, translationTempY;

    public AddView(Context context) {
        this(context, null);
    }

    public AddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Falls back to software rendering when DeviceUtils reports no hardware layer support.
        if (!DeviceUtils.isHardwareLayerSupported()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        addBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setDither(true);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setColor(ContextCompat.getColor(context, ColorRes.border_color));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtils.dp2px(context, 2));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        // Dash pattern of 10 px drawn and 5 px gap, used for the rotation guide cross.
        linePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        lineV = ContextCompat.getDrawable(context, DrawableRes.line_vertical);
        lineH = ContextCompat.getDrawable(context, DrawableRes.line_horizontal);
        deleteDrawable = VectorDrawableCompat.create(getResources(), DrawableRes.add_delete, null);
        scaleRotateDrawable = VectorDrawableCompat.create(getResources(), DrawableRes.add_scale_rotate, null);
        drawableSize = DensityUtils.dp2px(context, 16);
        deleteRect = new Rect();
        scaleRotateRect = new Rect();
        deleteCentrePoint = new float[2];
        scaleRotateCentrePoint = new float[2];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Both base placements depend on the view size, so they are rebuilt here;
        // transformationMatrix is left untouched.
        setOriginalMatrix();
        setAddBitmapMatrix();
    }

    /**
     * Fits the photo by its limiting side: a 2000x1000 photo in a 1000x1000 view has ratio 2 >= 1,
     * so scale = 0.5 and translateY = (1000 - 500) / 2 = 250. It does nothing until a photo has
     * been set.
     */
    private void setOriginalMatrix() {
        if (originalBitmap == null) {
            return;
        }
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        float srcScaleRatio = width / (float) height;
        float viewScaleRatio = viewWidth / (float) viewHeight;

        originalMatrix.reset();
        if (srcScaleRatio >= viewScaleRatio) {
            float scale = viewWidth / (float) width;
            float translateY = (viewHeight - (viewWidth / srcScaleRatio)) / 2;
            originalMatrix.postScale(scale, scale);
            originalMatrix.postTranslate(0, translateY);
        } else {
            float scale = viewHeight / (float) height;
            float translateX = (viewWidth - (viewHeight * srcScaleRatio)) / 2;
            originalMatrix.postScale(scale, scale);
            originalMatrix.postTranslate(translateX, 0);
        }
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        setOriginalMatrix();
        invalidate();
    }

    /**
     * The bitmap must not be null, since its size is read at once. With changeBitmap true, all
     * gestures are reset. Otherwise the previous transform is kept and only the default scale is
     * compensated.
     */
    public void setAddBitmap(Bitmap bitmap, boolean changeBitmap) {
        addBitmap = bitmap;
        borderOriginalPoint = new float[]{0, 0, addBitmap.getWidth(), 0, addBitmap.getWidth(), addBitmap.getHeight(), 0, addBitmap.getHeight()};
        if (changeBitmap) { // 还原变换
            currentTranslation[0] = 0;
            currentTranslation[1] = 0;
            currentScale = 1;
            currentRotation = 0;
            transformationMatrix.reset();
            setAddBitmapMatrix();
        } else { // 保持变换效果
            // The scale read from the previous default placement, used below to keep the screen
            // size of one source pixel unchanged.
            float curOriScale = MatrixUtils.getScale(addOriginalMatrix);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float srcScaleRatio = width / (float) height;
            float viewScaleRatio = viewWidth / (float) viewHeight;
            addOriginalMatrix.reset();
            if (srcScaleRatio >= viewScaleRatio) {
                float scale = viewWidth / (float) width / 2;
                float translateY = (viewHeight - height * scale) / 2;
                addOriginalMatrix.postScale(scale, scale);
                addOriginalMatrix.postTranslate((viewWidth - scale * width) / 2, translateY);
            } else {
                float scale = viewHeight / (float) height / 2;
                float translateX = (viewWidth - width * scale) / 2;
                addOriginalMatrix.postScale(scale, scale);
                addOriginalMatrix.postTranslate(translateX, (viewHeight - scale * height) / 2);
            }
            // Example: the old default scale is 1.25, and a 200x200 bitmap in a 1000x1000 view
            // gets 1000 / 200 / 2 = 2.5, so dScale = 0.5. The new image then shows at 2.5 * 0.5 =
            // 1.25 screen pixels per source pixel.
            dScale = curOriScale / MatrixUtils.getScale(addOriginalMatrix);
            currentScale *= dScale;

            // Pivots on bitmapRect as it was before this call, so the overlay stays centred on its
            // previous position.
            transformationMatrix.postScale(dScale, dScale, bitmapRect.centerX(), bitmapRect.centerY());
            matrixTemp.set(addOriginalMatrix);
            matrixTemp.postConcat(transformationMatrix);
            setBitmapRect();
        }
        invalidate();
    }

    /**
     * Places the overlay at half the view's limiting side, centred. Example: 400x200 in 1000x1000
     * gives scale = 1000 / 400 / 2 = 1.25, translateX = (1000 - 500) / 2 = 250 and translateY =
     * (1000 - 250) / 2 = 375.
     */
    private void setAddBitmapMatrix() {
        if (addBitmap == null) {
            return;
        }
        int width = addBitmap.getWidth();
        int height = addBitmap.getHeight();
        float srcScaleRatio = width / (float) height;
        float viewScaleRatio = viewWidth / (float) viewHeight;
        addOriginalMatrix.reset();
        if (srcScaleRatio >= viewScaleRatio) {
            float scale = viewWidth / (float) width / 2;
            float translateY = (viewHeight - height * scale) / 2;
            addOriginalMatrix.postScale(scale, scale);
            addOriginalMatrix.postTranslate((viewWidth - scale * width) / 2, translateY);
        } else {
            float scale = viewHeight / (float) height / 2;
            float translateX = (viewWidth - width * scale) / 2;
            addOriginalMatrix.postScale(scale, scale);
            addOriginalMatrix.postTranslate(translateX, (viewHeight - scale * height) / 2);
        }
        matrixTemp.set(addOriginalMatrix);
        matrixTemp.postConcat(transformationMatrix);
        setBitmapRect();
    }

    /**
     * Takes a percentage and maps it to alpha 0..255 with integer division, so 50 becomes 12750 /
     * 100 = 127.
     */
    public void setAddBitmapOpacity(int opacity) {
        addBitmapPaint.setAlpha(opacity * 255 / 100);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Turns on anti-aliasing and bitmap filtering for every draw, including the base photo,
        // which is drawn with no paint.
        canvas.setDrawFilter(mDrawFilter);
        if (originalBitmap != null) {
            canvas.drawBitmap(originalBitmap, originalMatrix, null);
        }
        if (addBitmap != null) {
            canvas.drawBitmap(addBitmap, matrixTemp, addBitmapPaint);
            // drawBorder is false only during createBitmap, so exported images have no border or
            // icons.
            if (drawBorder) {
                canvas.drawPath(borderPath, borderPaint);
                deleteDrawable.draw(canvas);
                scaleRotateDrawable.draw(canvas);
            }
        }

        if (touch) {
            // The exact-zero test works because setTranslation snaps the offset to 0. The short
            // marks are 10 px wide and 100 px long, at the top and bottom edges.
            if (currentTranslation[0] == 0) { // 水平居中辅助线
                lineV.setBounds((int) bitmapRect.centerX() - 5, 0, (int) bitmapRect.centerX() + 5, 100);
                lineV.draw(canvas);
                lineV.setBounds((int) bitmapRect.centerX() - 5, getHeight() - 100, (int) bitmapRect.centerX() + 5, getHeight());
                lineV.draw(canvas);
            }
            if (currentTranslation[1] == 0) { // 垂直居中辅助线
                lineH.setBounds(0, (int) bitmapRect.centerY() - 5, 100, (int) bitmapRect.centerY() + 5);
                lineH.draw(canvas);
                lineH.setBounds(getWidth() - 100, (int) bitmapRect.centerY() - 5, getWidth(), (int) bitmapRect.centerY() + 5);
                lineH.draw(canvas);
            }
            // Exact multiples of 90 are reached through the snapping in setRotate. Each arm of the
            // dashed cross is a quarter of the bounds' width or height.
            if (currentRotation % 90 == 0) { // 0度   90度    180度      270度辅助线
                canvas.drawLine(bitmapRect.centerX(), bitmapRect.centerY(), bitmapRect.centerX(), bitmapRect.centerY() - bitmapRect.height() / 4, linePaint);
                canvas.drawLine(bitmapRect.centerX(), bitmapRect.centerY(), bitmapRect.centerX(), bitmapRect.centerY() + bitmapRect.height() / 4, linePaint);
                canvas.drawLine(bitmapRect.centerX(), bitmapRect.centerY(), bitmapRect.centerX() - bitmapRect.width() / 4, bitmapRect.centerY(), linePaint);
                canvas.drawLine(bitmapRect.centerX(), bitmapRect.centerY(), bitmapRect.centerX() + bitmapRect.width() / 4, bitmapRect.centerY(), linePaint);
            }
        }
    }

    /**
     * Recomputes everything derived from matrixTemp: the axis-aligned bounds, the border quad, and
     * the icon rectangles. The delete icon sits on the overlay's source top-left corner and the
     * scale/rotate icon on its bottom-right, so both follow rotation.
     */
    private void setBitmapRect() {
        if (addBitmap == null) {
            return;
        }
        bitmapRect.set(0, 0, addBitmap.getWidth(), addBitmap.getHeight());
        matrixTemp.mapRect(bitmapRect);
        matrixTemp.mapPoints(borderPoint, borderOriginalPoint);
        borderPath.reset();
        borderPath.moveTo(borderPoint[0], borderPoint[1]);
        borderPath.lineTo(borderPoint[2], borderPoint[3]);
        borderPath.lineTo(borderPoint[4], borderPoint[5]);
        borderPath.lineTo(borderPoint[6], borderPoint[7]);
        borderPath.close();

        deleteCentrePoint[0] = 0;
        deleteCentrePoint[1] = 0;
        scaleRotateCentrePoint[0] = addBitmap.getWidth();
        scaleRotateCentrePoint[1] = addBitmap.getHeight();
        matrixTemp.mapPoints(deleteCentrePoint);
        matrixTemp.mapPoints(scaleRotateCentrePoint);

        // The mapped centres are truncated to int before the half-size is added or subtracted.
        deleteRect.set((int) deleteCentrePoint[0] - drawableSize, (int) deleteCentrePoint[1] - drawableSize, (int) deleteCentrePoint[0] + drawableSize, (int) deleteCentrePoint[1] + drawableSize);
        scaleRotateRect.set((int) scaleRotateCentrePoint[0] - drawableSize, (int) scaleRotateCentrePoint[1] - drawableSize, (int) scaleRotateCentrePoint[0] + drawableSize, (int) scaleRotateCentrePoint[1] + drawableSize);
        deleteDrawable.setBounds(deleteRect);
        scaleRotateDrawable.setBounds(scaleRotateRect);
    }

    @Override
    protected void doubleTap() {
        currentTranslation[0] = 0;
        currentTranslation[1] = 0;
        currentScale = 1;
        currentRotation = 0;
        transformationMatrix.reset();
        matrixTemp.set(addOriginalMatrix);
        setBitmapRect();
        invalidate();
    }

    @Override
    protected void setTranslation() {
        // Snaps to the centre. When the drag moves toward 0 and the offset is within 20 px, the
        // delta is replaced so the offset lands exactly on 0. Example: at -12, a +5 drag becomes
        // +12.
        if (dTranslationX > 0) {
            if (currentTranslation[0] < 0 && currentTranslation[0] > -20) {
                dTranslationX = 0 - currentTranslation[0];
            }
        } else {
            if (currentTranslation[0] > 0 && currentTranslation[0] < 20) {
                dTranslationX = 0 - currentTranslation[0];
            }
        }
        if (dTranslationY > 0) {
            if (currentTranslation[1] < 0 && currentTranslation[1] > -20) {
                dTranslationY = 0 - currentTranslation[1];
            }
        } else {
            if (currentTranslation[1] > 0 && currentTranslation[1] < 20) {
                dTranslationY = 0 - currentTranslation[1];
            }
        }
        // Sticky centre: while the offset is 0, drag deltas are collected and dropped until their
        // sum reaches 40 px in magnitude. Example: +10 steps give sums of 10, 20 and 30, which are
        // ignored; the step that brings the sum to 40 moves the overlay to 10.
        if (currentTranslation[0] == 0) {
            translationTempX += dTranslationX;
            if (Math.abs(translationTempX) < 40) {
                dTranslationX = 0f;
            }
        } else {
            // Clears the collected drag once off-centre, so the next arrival at 0 starts fresh.
            translationTempX = 0f;
        }
        if (currentTranslation[1] == 0) {
            translationTempY += dTranslationY;
            if (Math.abs(translationTempY) < 40) {
                dTranslationY = 0f;
            }
        } else {
            translationTempY = 0f;
        }

        currentTranslation[0] += dTranslationX;
        currentTranslation[1] += dTranslationY;
        transformationMatrix.postTranslate(dTranslationX, dTranslationY);
        matrixTemp.set(addOriginalMatrix);
        matrixTemp.postConcat(transformationMatrix);
        setBitmapRect();
    }

    /**
     * Rotation collected while sitting on a multiple of 90 degrees; it works like translationTempX
     * with a 10 degree threshold.
     */
    private float rotationTemp;

    @Override
    protected void setRotate(float x, float y) {
        // Java's % keeps the sign of the dividend, so the sign of currentRotation decides which
        // side of a multiple of 90 it is on. Example: at -3 with a positive delta, -3 % 90 = -3,
        // and dRotation becomes 3, which lands on 0. At 87, 87 % 90 = 87 > 85, so dRotation
        // becomes 3, which lands on 90.
        if (dRotation > 0) {
            if (currentRotation < 0 && 0 < Math.abs(currentRotation % 90) && Math.abs(currentRotation % 90) < 5) {
                dRotation = Math.abs(currentRotation % 90);
            }
            if (currentRotation > 0 && 85 < Math.abs(currentRotation % 90)) {
                dRotation = 90 - Math.abs(currentRotation % 90);
            }

        } else {
            if (currentRotation > 0 && 0 < Math.abs(currentRotation % 90) && Math.abs(currentRotation % 90) < 5) {
                dRotation = -Math.abs(currentRotation % 90);
            }
            if (currentRotation < 0 && 85 < Math.abs(currentRotation % 90)) {
                dRotation = Math.abs(currentRotation % 90) - 90;
            }
        }
        if (currentRotation % 90 == 0) {
            rotationTemp += dRotation;
            if (Math.abs(rotationTemp) < 10) {
                dRotation = 0;
            }
        } else {
            rotationTemp = 0;
        }

        // Kept within (-360, 360) with its sign preserved, so the % 90 tests above still line up
        // with right angles.
        currentRotation = (currentRotation + dRotation) % 360;
        // The centre of the axis-aligned bounds equals the centre of the rotated overlay, so the
        // overlay spins in place.
        transformationMatrix.postRotate(dRotation, bitmapRect.centerX(), bitmapRect.centerY());
        matrixTemp.set(addOriginalMatrix);
        matrixTemp.postConcat(transformationMatrix);
        setBitmapRect();
    }

    @Override
    protected void setScale(float x, float y) {
        // Caps the total scale. Example: with currentScale 8 and dScale 1.5, the product 12
        // exceeds 10, so dScale becomes 10 / 8 = 1.25. Only this upper limit is applied here.
        if (currentScale * dScale > MAX_SCALE) {
            dScale = MAX_SCALE / currentScale;
        }

        currentScale *= dScale;
        transformationMatrix.postScale(dScale, dScale, x, y);
        matrixTemp.set(addOriginalMatrix);
        matrixTemp.postConcat(transformationMatrix);
        setBitmapRect();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                // The scale/rotate handle wins over the delete icon when both contain the touch.
                // The starting finger point is saved so MOVE can compute deltas from it.
                if (scaleRotateRect.contains((int) event.getX(), (int) event.getY())) {
                    touch = true;
                    dragIcon = true;
                    fingerOnePoint.x = event.getX(0);
                    fingerOnePoint.y = event.getY(0);
                    return true;
                }
                // Delete is consumed on DOWN without starting a drag, so GestureView never sees
                // this gesture.
                if (deleteRect.contains((int) event.getX(), (int) event.getY())) {
                    if (onOperationListener != null) {
                        onOperationListener.onDelete();
                    }
                    return true;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // dragIcon is cleared before the check below, so the UP or CANCEL event also
                // reaches GestureView.
                touch = false;
                dragIcon = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragIcon) {
                    // Scaling about the overlay's centre leaves that centre fixed, so rotation
                    // computed after setScale still pivots on the same point.
                    dScale = GeometryUtils.distanceRatio(bitmapRect.centerX(), bitmapRect.centerY(),
                            fingerOnePoint.x, fingerOnePoint.y, event.getX(0), event.getY(0));
                    setScale(bitmapRect.centerX(), bitmapRect.centerY());

                    dRotation = GeometryUtils.angleBetweenPoints(bitmapRect.centerX(), bitmapRect.centerY(),
                            fingerOnePoint.x, fingerOnePoint.y, event.getX(0), event.getY(0));
                    setRotate(bitmapRect.centerX(), bitmapRect.centerY());
                    // The finger point moves forward each event, so scale and rotation are applied
                    // as small steps between successive MOVE events.
                    fingerOnePoint.x = event.getX(0);
                    fingerOnePoint.y = event.getY(0);
                }
                break;
        }
        if (dragIcon) {
            invalidate();
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * Renders the view as it appears, scaled by ratio. The output covers view width and height
     * times ratio, so width and height are expected to match that size. The border and icons are
     * hidden only for the duration of draw.
     */
    public Bitmap createBitmap(float ratio, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(ratio, ratio);
        drawBorder = false;
        draw(canvas);
        drawBorder = true;
        return bitmap;
    }

    public interface OnOperationListener {
        void onDelete();
    }


}
