/*
 * Shows a photo fitted inside the view and lets the user pick a cut-out region in one of three
 * modes, then renders that region as a new bitmap. In AI mode it shows a ready-made result over a
 * checkerboard tile. In manual mode the user traces a freehand path, with a corner preview of the
 * area under the finger. In shape mode the user drags, scales and rotates a preset shape over a
 * darkened mask. Every mode shares originalMatrix (bitmap pixels to view) and bitmapRect (the
 * photo's on-screen bounds). onSizeChanged must run with a bitmap present for both to be valid,
 * and cutoutBitmap maps the chosen view-space region back into bitmap pixels.
 */
package com.prisario.photoeditor.view.cutout;

import app.animation.GeometryUtils;
import app.animation.MatrixUtils;
import app.resources.Colors;
import app.resources.Drawables;
import app.shape.ShapePaths;
import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;
import photo.editor.matrix.SafeMatrix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.mirezo.library.SdkVersion;
import com.mirezo.library.DensityUtil;

public class CutoutShapeView extends View {
    /**
     * Applied at the start of every onDraw, so all drawing uses anti-aliasing and bitmap filtering
     * even when a Paint lacks those flags.
     */
    private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap originalBitmap;
    private Bitmap aiBitmap;
    private Paint bgPaint;
    private Paint maskPaint;
    private Paint cutoutPaint;
    private Paint shapeFramePaint;

    public static final int ACTION_AI = 0;
    public static final int ACTION_MANUAL = 1;
    public static final int ACTION_SHAPE = 2;
    /**
     * Shape mode is active until setAction changes it.
     */
    private int action = ACTION_SHAPE;
    private Matrix originalMatrix = new SafeMatrix();
    /**
     * The photo's bounds in view coordinates after originalMatrix. It sizes the mask, limits where
     * the shape centre may go, clips the manual path and converts the manual crop back to pixels.
     */
    private RectF bitmapRect = new RectF();

    // Shape指令方式相关数据
    private static final float MIN_SHAPE_SCALE = 0.3f;
    /**
     * Limits on the total scale of shapeMatrix as read by MatrixUtils.getScale. setShapeScale
     * shrinks each step's factor so the product stays within 0.3 to 2.7.
     */
    private static final float MAX_SHAPE_SCALE = 2.7f;

    /**
     * Supplies the shape type and size passed to ShapePaths; setShapeEntity replaces it and resets
     * the transform.
     */
    private ShapeEntity shapeEntity = new ShapeEntity(0);
    /**
     * The untransformed shape square in view coordinates. Its centre is always the view centre,
     * which setShapeCentrePoint relies on.
     */
    private RectF shapeRect = new RectF();
    private Path shapePath = new Path();
    /**
     * Frame outline already mapped through shapeMatrix, so onDraw strokes it without concatenating
     * the matrix.
     */
    private Path shapeFramePath = new Path();
    private Drawable rotateDrawable;
    /**
     * Integer hit area and bounds of the rotate handle, centred on the frame's mapped bottom-right
     * corner.
     */
    private Rect rotateRect = new Rect();
    private boolean rotateDrawableTouch;
    private Matrix shapeMatrix = new SafeMatrix();
    /**
     * Reused buffer for the shape's current on-screen centre, avoiding an allocation on every move
     * event.
     */
    private float[] shapeCentrePoint = new float[2];

    // Manual指令方式相关数据
    private boolean manualTouch;
    private int themeColor;
    private PathEffect dashPathEffect;
    private Paint manualPaint;
    private Path manualPath = new Path();
    /**
     * Square around the finger whose contents are copied into the top-left preview while tracing.
     */
    private RectF previewRect = new RectF();
    private Path previewPath = new Path();
    /**
     * Translation that moves the preview square from under the finger to a fixed spot near the
     * top-left corner.
     */
    private Matrix manualMatrix = new SafeMatrix();

    /**
     * Last position of pointer 0. Each move uses it as the previous point and then overwrites it,
     * so every delta is incremental.
     */
    protected PointF fingerOnePoint = new PointF();
    protected PointF fingerTwoPoint = new PointF();
    /**
     * Set when a second pointer lands in shape mode. It stays set until the next first-pointer
     * down, so a finger left after a pinch does not drag the shape.
     */
    private boolean twoFingerZoom;
    /**
     * Per-event increments that setShapeTranslation, setShapeScale and setShapeRotate post onto
     * shapeMatrix.
     */
    protected float dTranslationX;
    protected float dTranslationY;
    protected float dScale;
    protected float dRotation;

    private static final String TAG = "CutoutShapeView";

    public CutoutShapeView(Context context) {
        this(context, null);
    }

    public CutoutShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Below API 21 the view draws in a software layer, so the clipPath and saveLayer
        // compositing in onDraw render there.
        if (!SdkVersion.isAtLeastSdk(21)) setLayerType(LAYER_TYPE_SOFTWARE, null);
        // 刷子Paint初始化
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setDither(true);
        // 背景Bitmap图片对象
        Bitmap mBitmap = BitmapFactory.decodeResource(this.getResources(), Drawables.transparentTile);
        // 位图着色器对象，设置背景
        bgPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black at alpha 0xcc (204 of 255, about 80%), dimming the photo outside the selection.
        maskPaint.setColor(0xcc000000);

        cutoutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cutoutPaint.setColor(0xffffffff);
        // DST_OUT removes the destination wherever this paint is opaque. Drawn inside a saveLayer,
        // it punches the selection out of the mask so the photo shows through.
        cutoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        shapeFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapeFramePaint.setColor(0xffffffff);
        shapeFramePaint.setStyle(Paint.Style.STROKE);
        shapeFramePaint.setStrokeWidth(DensityUtil.dp2px(context, 1));
        rotateDrawable = VectorDrawableCompat.create(getResources(), Drawables.rotateHandle, null);

        themeColor = ContextCompat.getColor(context, Colors.themeColor);
        int len1 = DensityUtil.dp2px(context, 8), len2 = DensityUtil.dp2px(context, 4);
        // Dashes 8dp long separated by 4dp gaps, used for the traced outline.
        dashPathEffect = new DashPathEffect(new float[]{len1, len2}, 0);
        manualPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        manualPaint.setStyle(Paint.Style.STROKE);
        manualPaint.setStrokeWidth(DensityUtil.dp2px(context, 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        if (null != originalBitmap) {
            if (action == ACTION_AI) {
                // The checkerboard under the AI result makes its transparent pixels visible.
                canvas.drawRect(bitmapRect, bgPaint);
                if (null != aiBitmap) canvas.drawBitmap(aiBitmap, originalMatrix, null);
            } else if (action == ACTION_MANUAL) {
                canvas.drawBitmap(originalBitmap, originalMatrix, null);
                // While a finger is down, the path is drawn dashed and the area around the finger
                // is repeated in the corner preview.
                if (manualTouch) {
                    manualPaint.setPathEffect(dashPathEffect);
                    manualPaint.setColor(themeColor);
                    canvas.drawPath(manualPath, manualPaint);
                    canvas.save();
                    // Concatenating before clipping means previewPath, built around the finger, is
                    // clipped and drawn at its translated corner spot. With finger (300,400) at
                    // density 1, the translate is (-242,-342), so the preview rect
                    // (250,350)-(350,450) lands at (8,8)-(108,108).
                    canvas.concat(manualMatrix);
                    canvas.clipPath(previewPath);
                    // The oversized rect fills the clip with checkerboard even when the preview
                    // square runs past the view edges, such as a finger near a border.
                    canvas.drawRect(-getWidth(), -getHeight(), getWidth() * 2, getHeight() * 2, bgPaint);
                    canvas.drawBitmap(originalBitmap, originalMatrix, null);
                    canvas.drawPath(manualPath, manualPaint);
                    // From here the paint is solid white, for both the finger marker and the
                    // preview border drawn next.
                    manualPaint.setPathEffect(null);
                    manualPaint.setColor(Color.WHITE);
                    canvas.drawCircle(fingerOnePoint.x, fingerOnePoint.y, DensityUtil.dp2px(getContext(), 6), manualPaint);
                    canvas.restore();

                    // The border is drawn after restoring the clip so its stroke is not cut in
                    // half by the clip edge.
                    canvas.save();
                    canvas.concat(manualMatrix);
                    canvas.drawPath(previewPath, manualPaint);
                    canvas.restore();

                } else {
                    // After release, the traced area is cut out of a dark mask. saveLayer keeps
                    // DST_OUT erasing only the mask layer, not the photo already drawn beneath.
                    if (!manualPath.isEmpty()) {
                        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                        canvas.drawRect(bitmapRect, maskPaint);
                        canvas.drawPath(manualPath, cutoutPaint);
                        canvas.restoreToCount(count);
                        manualPaint.setPathEffect(dashPathEffect);
                        manualPaint.setColor(themeColor);
                        canvas.drawPath(manualPath, manualPaint);
                    }
                }
            } else if (action == ACTION_SHAPE) {
                canvas.drawBitmap(originalBitmap, originalMatrix, null);
                // Same layer technique as manual mode, with the shape as the hole.
                int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                canvas.drawRect(bitmapRect, maskPaint);
                canvas.save();
                // shapePath is stored untransformed, so shapeMatrix places it at the user's
                // current move, scale and rotation.
                canvas.concat(shapeMatrix);
                canvas.drawPath(shapePath, cutoutPaint);
                canvas.restore();
                canvas.restoreToCount(count);

                canvas.drawPath(shapeFramePath, shapeFramePaint);
                // The handle's bounds were last set by setShapeFrameRect.
                rotateDrawable.draw(canvas);
            }
        }
    }

    private int viewWidth;
    private int viewHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The order matters: bitmapRect must be recomputed for the new size. The default shape
        // rect is rebuilt from the new size while shapeMatrix is kept.
        setOriginalMatrix();
        setShapeDefaultRect();
    }

    /**
     * Fits the bitmap inside the view, keeping its aspect ratio, then shrinks it to 90% about the
     * view centre. Take a 1000x500 bitmap in an 800x800 view: the scale is 0.8 and deltaY is 200.
     * The 0.9 post-scale then gives bitmapRect (40,220,760,580).
     */
    private void setOriginalMatrix() {
        if (null == originalBitmap) return;
        int bitmapWidth = originalBitmap.getWidth(), bitmapHeight = originalBitmap.getHeight();
        float bitmapRatio = (float) bitmapWidth / bitmapHeight;
        float ratio = (float) viewWidth / viewHeight;
        // A bitmap wider in proportion than the view is fitted by width and centred vertically;
        // otherwise it is fitted by height and centred horizontally.
        if (bitmapRatio >= ratio) {
            float scale = (float) viewWidth / bitmapWidth;
            originalMatrix.setScale(scale, scale);
            float deltaY = (viewHeight - (viewWidth / bitmapRatio)) / 2;
            originalMatrix.postTranslate(0, deltaY);
        } else {
            float scale = (float) viewHeight / bitmapHeight;
            originalMatrix.setScale(scale, scale);
            float deltaX = (viewWidth - (viewHeight * bitmapRatio)) / 2;
            originalMatrix.postTranslate(deltaX, 0);
        }

        originalMatrix.postScale(0.9f, 0.9f, viewWidth / 2.0f, viewHeight / 2.0f);
        setBitmapRect();
    }

    /**
     * Maps the bitmap's pixel bounds through originalMatrix to get its on-screen rectangle.
     */
    private void setBitmapRect() {
        if (null == originalBitmap) return;
        bitmapRect.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        originalMatrix.mapRect(bitmapRect);
    }

    /**
     * The default shape is a square one third of the view width, centred in the view. With a
     * 900x1200 view it spans (300,450)-(600,750). The entity size is converted from dp before
     * ShapePaths builds the path.
     */
    private void setShapeDefaultRect() {
        float width = viewWidth / 3.0f;
        float left = (viewWidth - width) / 2.0f;
        float top = (viewHeight - width) / 2.0f;
        shapeRect.set(left, top, left + width, top + width);
        shapePath.reset();
        shapePath.addPath(ShapePaths.createShape(getContext(), shapeEntity.getType(), shapeRect, DensityUtil.dp2px(getContext(), shapeEntity.getSize())));
        setShapeFrameRect();
    }

    private void setShapeFrameRect() {
        // The margin is divided by the current scale so that, after mapping, the frame sits about
        // 10dp outside the shape at any zoom. At scale 2, a 5-unit offset in shape space becomes
        // 10 on screen.
        float offset = DensityUtil.dp2px(getContext(), 10) / MatrixUtils.getScale(shapeMatrix);
        float left = shapeRect.left - offset;
        float top = shapeRect.top - offset;
        float right = shapeRect.right + offset;
        float bottom = shapeRect.bottom + offset;
        // The four padded corners, top-left, top-right, bottom-right, bottom-left, are mapped
        // through shapeMatrix so the frame rotates and scales with the shape.
        float[] pts = new float[]{left, top, right, top, right, bottom, left, bottom};
        shapeMatrix.mapPoints(pts);
        shapeFramePath.reset();
        shapeFramePath.moveTo(pts[0], pts[1]);
        shapeFramePath.lineTo(pts[2], pts[3]);
        shapeFramePath.lineTo(pts[4], pts[5]);
        shapeFramePath.lineTo(pts[6], pts[7]);
        shapeFramePath.close();
        float drawableSize = DensityUtil.dp2px(getContext(), 16);
        // A 32dp square centred on the mapped bottom-right corner, serving as both the drawing
        // bounds and the touch target.
        rotateRect.set((int) (pts[4] - drawableSize), (int) (pts[5] - drawableSize), (int) (pts[4] + drawableSize), (int) (pts[5] + drawableSize));
        rotateDrawable.setBounds(rotateRect);
    }

    /**
     * Because shapeRect is centred on the view centre, mapping that point through shapeMatrix
     * gives the shape's current on-screen centre.
     */
    private void setShapeCentrePoint(float[] centrePoint) {
        centrePoint[0] = viewWidth / 2.0f;
        centrePoint[1] = viewHeight / 2.0f;
        shapeMatrix.mapPoints(centrePoint);
    }

    /**
     * Switching modes discards any traced path; the shape transform is kept.
     */
    public void setAction(int action) {
        this.action = action;
        manualPath.reset();
        invalidate();
    }

    /**
     * No invalidate happens here, so the new bitmap appears at the next redraw.
     */
    public void setAiBitmap(Bitmap aiBitmap) {
        this.aiBitmap = aiBitmap;
    }

    public int getAction() {
        return action;
    }

    public ShapeEntity getShapeEntity() {
        return shapeEntity;
    }

    public Bitmap getAiBitmap() {
        return aiBitmap;
    }

    /**
     * Recomputes the fit for the new bitmap's dimensions; the shape and any traced path are left
     * as they are.
     */
    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
        setOriginalMatrix();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (action == ACTION_MANUAL) {
                    if (event.getPointerCount() == 1) {
                        onManualDown(event);
                    }
                } else if (action == ACTION_SHAPE) {
                    onShapeDown(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (action == ACTION_SHAPE) {
                    onShapeDown(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (action == ACTION_MANUAL) {
                    if (event.getPointerCount() == 1) {
                        onManualMove(event);
                    }
                } else if (action == ACTION_SHAPE) {
                    onShapeMove(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // A cancel is handled like a release, so a cancelled trace is still closed, clipped
            // and reported.
            case MotionEvent.ACTION_UP:
                if (action == ACTION_MANUAL) {
                    if (event.getPointerCount() == 1) {
                        onManualUp(event);
                    }
                } else if (action == ACTION_SHAPE) {
                    onShapeUp(event);
                }
                break;
        }
        return true;
    }

    /**
     * Each new touch starts a fresh path, replacing the previous selection.
     */
    private void onManualDown(MotionEvent event) {
        manualTouch = true;
        fingerOnePoint.x = event.getX(0);
        fingerOnePoint.y = event.getY(0);
        manualPath.reset();
        manualPath.moveTo(fingerOnePoint.x, fingerOnePoint.y);
        setManualPreviewRegion();
        invalidate();
    }

    private void onManualMove(MotionEvent event) {
        // Smooths the stroke by using the previous touch as the control point and the midpoint to
        // the new touch as the endpoint. From (100,100) to (120,110) this appends
        // quadTo(100,100,110,105).
        float middleX = (fingerOnePoint.x + event.getX(0)) / 2;
        float middleY = (fingerOnePoint.y + event.getY(0)) / 2;
        manualPath.quadTo(fingerOnePoint.x, fingerOnePoint.y, middleX, middleY);
        fingerOnePoint.x = event.getX(0);
        fingerOnePoint.y = event.getY(0);
        setManualPreviewRegion();
        invalidate();
    }

    private void onManualUp(MotionEvent event) {
        manualTouch = false;
        fingerOnePoint.x = event.getX(0);
        fingerOnePoint.y = event.getY(0);
        // Closing joins the end back to the start. Intersecting with bitmapRect then trims the
        // selection to the photo's on-screen area.
        manualPath.close();
        Path path = new Path();
        path.addRect(bitmapRect, Path.Direction.CCW);
        manualPath.op(path, Path.Op.INTERSECT);
        setManualPreviewRegion();
        invalidate();
        // The listener is notified only after the path is final.
        onCutoutShapeChange();
    }

    private void setManualPreviewRegion() {
        // The preview square is 100dp wide with 8dp corner radii. Its 50dp half-width plus an 8dp
        // margin gives the 58dp offset, which puts its top-left at (8dp,8dp).
        int size = DensityUtil.dp2px(getContext(), 50), size2 = DensityUtil.dp2px(getContext(), 8);
        previewRect.set(fingerOnePoint.x - size, fingerOnePoint.y - size, fingerOnePoint.x + size, fingerOnePoint.y + size);
        previewPath.reset();
        previewPath.addRoundRect(previewRect, size2, size2, Path.Direction.CCW);
        int offset = DensityUtil.dp2px(getContext(), 58);
        manualMatrix.setTranslate(-fingerOnePoint.x + offset, -fingerOnePoint.y + offset);
    }

    /**
     * With one pointer it records whether the touch began on the rotate handle. With more pointers
     * it records the first two and switches to pinch handling.
     */
    private void onShapeDown(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            rotateDrawableTouch = rotateRect.contains((int) event.getX(0), (int) event.getY(0));
            fingerOnePoint.x = event.getX(0);
            fingerOnePoint.y = event.getY(0);
            twoFingerZoom = false;
        } else {
            fingerOnePoint.x = event.getX(0);
            fingerOnePoint.y = event.getY(0);
            fingerTwoPoint.x = event.getX(1);
            fingerTwoPoint.y = event.getY(1);
            twoFingerZoom = true;
        }
    }

    private void onShapeMove(MotionEvent event) {
        // A single-finger move acts only if the gesture did not include a pinch since its first
        // down.
        if (event.getPointerCount() == 1 && !twoFingerZoom) {
            if (rotateDrawableTouch) {
                // Handle drag: dScale and dRotation come from GeometryUtils given the shape centre
                // and the previous and current finger points. Both are applied about that centre.
                setShapeCentrePoint(shapeCentrePoint);
                dScale = GeometryUtils.distanceRatio(shapeCentrePoint[0], shapeCentrePoint[1], fingerOnePoint.x, fingerOnePoint.y, event.getX(0), event.getY(0));
                dRotation = GeometryUtils.angleBetweenPoints(shapeCentrePoint[0], shapeCentrePoint[1], fingerOnePoint.x, fingerOnePoint.y, event.getX(0), event.getY(0));
                setShapeScale(shapeCentrePoint[0], shapeCentrePoint[1]);
                setShapeRotate(shapeCentrePoint[0], shapeCentrePoint[1]);
                fingerOnePoint.x = event.getX(0);
                fingerOnePoint.y = event.getY(0);
            } else {
                // A plain drag moves the shape by the finger's displacement since the last event.
                dTranslationX = event.getX(0) - fingerOnePoint.x;
                dTranslationY = event.getY(0) - fingerOnePoint.y;
                setShapeTranslation();
                fingerOnePoint.x = event.getX(0);
                fingerOnePoint.y = event.getY(0);
            }
        } else if (event.getPointerCount() == 2) {
            // Pinch: the scale and angle come from the old and new finger pairs. The pivot is the
            // midpoint of the previous finger positions.
            dScale = GeometryUtils.distanceRatioLines(fingerOnePoint.x, fingerOnePoint.y, fingerTwoPoint.x, fingerTwoPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            dRotation = GeometryUtils.angleBetweenLines(fingerOnePoint.x, fingerOnePoint.y, fingerTwoPoint.x, fingerTwoPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            setShapeScale((fingerOnePoint.x + fingerTwoPoint.x) / 2, (fingerOnePoint.y + fingerTwoPoint.y) / 2);
            setShapeRotate((fingerOnePoint.x + fingerTwoPoint.x) / 2, (fingerOnePoint.y + fingerTwoPoint.y) / 2);
            fingerOnePoint.x = event.getX(0);
            fingerOnePoint.y = event.getY(0);
            fingerTwoPoint.x = event.getX(1);
            fingerTwoPoint.y = event.getY(1);
        }
        invalidate();
    }

    /**
     * Every transform step then clamps the shape centre into the photo and rebuilds the frame and
     * handle. That order keeps the frame matching the clamped matrix.
     */
    private void setShapeTranslation() {
        shapeMatrix.postTranslate(dTranslationX, dTranslationY);
        limitShapeAdjust();
        setShapeFrameRect();
    }

    private void setShapeRotate(float x, float y) {
        shapeMatrix.postRotate(dRotation, x, y);
        limitShapeAdjust();
        setShapeFrameRect();
    }

    /**
     * Clamps the step factor so the total scale stays within range. At a current scale of 2.5 with
     * dScale 1.2, the product 3.0 exceeds 2.7, so dScale becomes 2.7 / 2.5 = 1.08.
     */
    private void setShapeScale(float x, float y) {
        float scale = MatrixUtils.getScale(shapeMatrix);
        if (scale * dScale < MIN_SHAPE_SCALE) {
            dScale = MIN_SHAPE_SCALE / scale;
        } else if (scale * dScale > MAX_SHAPE_SCALE) {
            dScale = MAX_SHAPE_SCALE / scale;
        }
        shapeMatrix.postScale(dScale, dScale, x, y);
        limitShapeAdjust();
        setShapeFrameRect();
    }

    /**
     * Pulls the shape back so its centre lies within bitmapRect; the shape's edges may still
     * extend past the photo. A centre at x=30 with bitmapRect.left=40 shifts the shape right by
     * 10.
     */
    private void limitShapeAdjust() {
        float[] array = new float[2];
        setShapeCentrePoint(array);
        float deltaX = 0, deltaY = 0;
        if (array[0] < bitmapRect.left) {
            deltaX = bitmapRect.left - array[0];
        } else if (array[0] > bitmapRect.right) {
            deltaX = bitmapRect.right - array[0];
        }
        if (array[1] < bitmapRect.top) {
            deltaY = bitmapRect.top - array[1];
        } else if (array[1] > bitmapRect.bottom) {
            deltaY = bitmapRect.bottom - array[1];
        }
        shapeMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * The listener is notified on every up or cancel in shape mode, whether or not the shape
     * moved.
     */
    private void onShapeUp(MotionEvent event) {
        onCutoutShapeChange();
    }

    public void setOnCutoutShapeChangeListener(OnCutoutShapeChangeListener onCutoutShapeChangeListener) {
        this.onCutoutShapeChangeListener = onCutoutShapeChangeListener;
    }

    private void onCutoutShapeChange() {
        if (null != onCutoutShapeChangeListener) {
            onCutoutShapeChangeListener.onCutoutShapeChange();
        }
    }

    private OnCutoutShapeChangeListener onCutoutShapeChangeListener;

    /**
     * Callback fired when a manual trace is finished or a shape gesture ends.
     */
    public interface OnCutoutShapeChangeListener {
        void onCutoutShapeChange();
    }

    /**
     * A new entity restarts at the default centred square with an identity transform.
     */
    public void setShapeEntity(ShapeEntity shapeEntity) {
        this.shapeEntity = shapeEntity;
        shapeMatrix.reset();
        setShapeDefaultRect();
        invalidate();
    }

    /**
     * Builds the result in bitmap pixels. AI mode returns aiBitmap as is. The other modes paint
     * the selection white on a blank bitmap, composite the photo through it, and crop to the
     * selection's bounds. Any action other than AI or manual uses the shape branch.
     */
    public Bitmap cutoutBitmap() {
        if (action == ACTION_AI) {
            return aiBitmap;
        } else {
            if (action == ACTION_MANUAL) {
                try {
                    Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    outPaint.setColor(0xffffffff);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                    SafeMatrix outMatrix = new SafeMatrix();
                    // The inverse of originalMatrix maps view coordinates back to bitmap pixels,
                    // so the view-space path lands on the right pixels.
                    MatrixUtils.invertMatrix(originalMatrix, outMatrix);
                    Matrix matrix = new SafeMatrix();
                    matrix.set(outMatrix);
                    Bitmap outBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas outCanvas = new Canvas(outBitmap);
                    outCanvas.save();
                    outCanvas.concat(matrix);
                    outCanvas.drawPath(manualPath, outPaint);
                    outCanvas.restore();
                    // SRC_IN keeps the photo's pixels only where the white path was painted,
                    // leaving everything else transparent.
                    outCanvas.drawBitmap(originalBitmap, 0, 0, paint);

                    // The bounds start inverted, so the first sampled point sets them.
                    float left = viewWidth, top = viewHeight, right = 0, bottom = 0;
                    PathMeasure pathMeasure = new PathMeasure(manualPath, false);
                    float[] pos = new float[2], tan = new float[2];
                    // The path's bounds are found by sampling a point every unit of arc length
                    // on each contour. The loop cost grows with the path length in view pixels.
                    do {
                        float length = pathMeasure.getLength();
                        for (int progress = 0; progress <= length; progress++) {
                            pathMeasure.getPosTan(progress, pos, tan);
                            left = Math.min(left, pos[0]);
                            top = Math.min(top, pos[1]);
                            right = Math.max(right, pos[0]);
                            bottom = Math.max(bottom, pos[1]);
                        }
                    } while (pathMeasure.nextContour());

                    // Converts view bounds to pixels by their proportion of bitmapRect, clamped to
                    // the bitmap. With bitmapRect (40,220,760,580) over 1000x500 pixels, a left of
                    // 400 gives (360 / 720) * 1000 = 500.
                    int x = (int) Math.max((left - bitmapRect.left) / bitmapRect.width() * originalBitmap.getWidth(), 0);
                    int y = (int) Math.max((top - bitmapRect.top) / bitmapRect.height() * originalBitmap.getHeight(), 0);
                    int width = (int) Math.min((right - bitmapRect.left) / bitmapRect.width() * originalBitmap.getWidth(), originalBitmap.getWidth()) - x;
                    int height = (int) Math.min((bottom - bitmapRect.top) / bitmapRect.height() * originalBitmap.getHeight(), originalBitmap.getHeight()) - y;
                    // If the width or height is not positive, Bitmap.createBitmap throws, and the
                    // catch leads to the original bitmap being returned.
                    return Bitmap.createBitmap(outBitmap, x, y, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                outPaint.setColor(0xffffffff);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                SafeMatrix outMatrix = new SafeMatrix();
                MatrixUtils.invertMatrix(originalMatrix, outMatrix);
                Matrix matrix = new SafeMatrix();
                // The combined matrix applies shapeMatrix first, then the inverse view mapping,
                // taking shape coordinates straight to bitmap pixels.
                matrix.set(shapeMatrix);
                matrix.postConcat(outMatrix);
                Bitmap outBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas outCanvas = new Canvas(outBitmap);
                outCanvas.save();
                outCanvas.concat(matrix);
                outCanvas.drawPath(shapePath, outPaint);
                outCanvas.restore();
                outCanvas.drawBitmap(originalBitmap, 0, 0, paint);

                RectF rectF = new RectF();
                // The crop is the bitmap-space bounding box of the transformed square, clamped to
                // the bitmap. It can be wider than the shape when the square is rotated.
                matrix.mapRect(rectF, shapeRect);
                int x = (int) Math.max(rectF.left, 0);
                int y = (int) Math.max(rectF.top, 0);
                int width = (int) Math.min(rectF.right, originalBitmap.getWidth()) - x;
                int height = (int) Math.min(rectF.bottom, originalBitmap.getHeight()) - y;
                // This branch has no catch, so an exception from createBitmap reaches the caller.
                return Bitmap.createBitmap(outBitmap, x, y, width, height);
            }
        }
        // Reached only when the manual branch catches an exception.
        return originalBitmap;
    }
}
