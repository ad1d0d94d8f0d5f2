/*
 * Composites a background, which is either a solid color or a bitmap fitted inside the view, with
 * a stack of cutout bitmaps, each placed by its own matrix and drawn at its own opacity. The order
 * of cutoutEditParamsList is the drawing order, and its last element is the selected item: it gets
 * the border, the four action icons and the snap guides, and every gesture and setter acts on it.
 * A touch-down either hits an icon or picks the item under the finger and moves it to the end of
 * the list. Moves then translate, scale or rotate that item with snapping, and the finger-up
 * animates its center back inside the view. createBitmap repeats the drawing without decorations
 * and crops the result to the background image or to the items' bounds.
 */
package com.prisario.photoeditor.view.cutout.edit;

import app.animation.GeometryUtils;
import app.animation.MathUtils;
import app.animation.MatrixUtils;
import app.resources.ColorRes;
import app.resources.ResIdsTable;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.entity.ServerImage;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.SdkVersion;

import photo.editor.matrix.SafeMatrix;

import java.util.ArrayList;
import java.util.List;

public class CutoutEditView extends View implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Turns on anti-aliasing and bitmap filtering for each canvas this view draws on, including
     * the offscreen one in createBitmap.
     */
    private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Covers the whole view; CutoutItem.toRegion receives it when the down event tests which item
     * is under the finger.
     */
    private final Region viewRegion = new Region();
    private int viewWidth;
    private int viewHeight;
    private Paint bitmapPaint;
    /**
     * Holds an Integer color or a Bitmap. Any other value (null before a setter runs) draws no
     * background, and createBitmap then crops to the items.
     */
    private Object bgObject;
    private Paint bgPaint;
    private Matrix bgMatrix;
    private boolean isPickerColor;
    private boolean isCustomImage;
    private String imagePath;
    private ServerImage serverImage;
    private List<CutoutItem> cutoutEditParamsList = new ArrayList<>();

    private Paint selectBorderPaint;
    private Drawable iconDelete;
    private Drawable iconFlip;
    private Drawable iconCopy;
    private Drawable iconZoom;
    private Paint linePaint;
    private Drawable lineV;
    private Drawable lineH;
    /**
     * Rectangle in which the background bitmap is drawn; each item is clipped to it. It is empty
     * for a color background, so items then draw unclipped.
     */
    private Path clipPath = new Path();
    private int clipLayerId = 0;
    /**
     * The last seen pointer positions; each move measures its deltas from them and then overwrites
     * them, so every step is incremental.
     */
    private final PointF fingerOnePoint = new PointF();
    private final PointF fingerTwoPoint = new PointF();
    /**
     * The down event sets one of these two modes, which choose between dragging with the zoom
     * handle and moving the item in single-finger moves.
     */
    private boolean dragIcon;
    private boolean drag;
    /**
     * Per-event deltas, which the snapping code in setRotate, setScale and setTranslation may
     * change before they are applied.
     */
    private float dRotation;
    private float dTranslationX;
    private float dTranslationY;
    private float dScale;
    /**
     * Sums of the steps tried while the item is held at a snapped angle or center; the hold
     * releases once a sum passes its threshold.
     */
    private float rotationTemp;
    private float translationTempX;
    private float translationTempY;
    private ValueAnimator animator;
    /**
     * The previous animated values, so that each animation frame posts only the difference since
     * the last frame.
     */
    private float lastAnimationX;
    private float lastAnimationY;
    private boolean showGuide;

    /**
     * Bounds for the total scale of an item's matrix, enforced in setScale.
     */
    private static final float MAX_SCALE = 8f;
    private static final float MIN_SCALE = 0.1f;
    private OnCutoutItemListener listener;

    public CutoutEditView(Context context) {
        this(context, null);
    }

    public CutoutEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Forces software rendering on platform versions below 21.
        if (!SdkVersion.isAtLeastSdk(21)) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgMatrix = new SafeMatrix();
        selectBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectBorderPaint.setColor(ContextCompat.getColor(context, ColorRes.SELECTED));
        selectBorderPaint.setStyle(Paint.Style.STROKE);
        selectBorderPaint.setStrokeWidth(DensityUtil.dpToPx(context, 2));
        iconDelete = ContextCompat.getDrawable(context, ResIdsTable.ICON_DELETE);
        iconFlip = ContextCompat.getDrawable(context, ResIdsTable.ICON_FLIP);
        iconCopy = ContextCompat.getDrawable(context, ResIdsTable.ICON_COPY);
        iconZoom = ContextCompat.getDrawable(context, ResIdsTable.ICON_ZOOM);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ContextCompat.getColor(context, ColorRes.SELECTED));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dpToPx(context, 2));
        // Dashes of 10 px followed by gaps of 5 px.
        linePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        lineV = ContextCompat.getDrawable(context, ResIdsTable.GUIDE_LINE_V);
        lineH = ContextCompat.getDrawable(context, ResIdsTable.GUIDE_LINE_H);
        // LightingColorFilter with an add of 0 multiplies each channel of the guide drawables by
        // the selected color, which tints them to it.
        lineV.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, ColorRes.SELECTED), 0));
        lineH.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, ColorRes.SELECTED), 0));
        // Created without values; startAnimation supplies them before each 150 ms run, and this
        // view receives every frame.
        animator = ValueAnimator.ofFloat();
        animator.setDuration(150);
        animator.addUpdateListener(this);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The hit-test region and the background fit both depend on the size, so both are rebuilt
        // on each resize.
        viewRegion.set(new Rect(0, 0, viewWidth, viewHeight));
        setBackgroundBitmapFitView(getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        if (bgObject instanceof Integer) {
            canvas.drawColor((Integer) bgObject);
        } else if (bgObject instanceof Bitmap) {
            canvas.drawBitmap((Bitmap) bgObject, bgMatrix, bgPaint);
        }
        for (CutoutItem cutoutItem : cutoutEditParamsList) {
            // order is an opacity percentage: 100 gives 255, and 50 gives (int) 127.5 = 127.
            bitmapPaint.setAlpha((int) (255 * cutoutItem.order / 100f));
            if (!clipPath.isEmpty()) {
                // When a background bitmap is shown, each item is drawn in its own layer clipped
                // to the image area, so the parts outside the picture stay hidden. restoreToCount
                // removes the clip before the next item.
                clipLayerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                canvas.clipPath(clipPath);
            }
            canvas.drawBitmap(cutoutItem.bitmap, cutoutItem.matrix, bitmapPaint);
            if (!clipPath.isEmpty()) {
                canvas.restoreToCount(clipLayerId);
            }
        }
        // Decorations are drawn only for the last item, the selected one, and on top of all items.
        if (cutoutEditParamsList.size() > 0) {
            CutoutItem cutoutItem = cutoutEditParamsList.get(cutoutEditParamsList.size() - 1);
            // handles is read as four x,y pairs that are the centers of the delete, flip, copy and
            // zoom icons, in that order.
            float[] handles = cutoutItem.mapHandles();
            canvas.drawPath(cutoutItem.buildPath(handles), selectBorderPaint);

            // The delete icon appears only when more than one item exists, matching the check in
            // downEvent, so the last remaining item cannot be deleted.
            if (cutoutEditParamsList.size() > 1) {
                setIconBounds(iconDelete, handles[0], handles[1]);
                iconDelete.draw(canvas);
            }

            setIconBounds(iconFlip, handles[2], handles[3]);
            iconFlip.draw(canvas);

            setIconBounds(iconCopy, handles[4], handles[5]);
            iconCopy.draw(canvas);

            setIconBounds(iconZoom, handles[6], handles[7]);
            iconZoom.draw(canvas);

            // Short 100 px guide marks at the view edges show that the item's center lines up with
            // the view center on that axis.
            if (showGuide) {
                float[] mapCenter = cutoutItem.mapCenter();
                if (MathUtils.nearlyEqual(mapCenter[0], getWidth() / 2f)) {
                    lineV.setBounds((int) mapCenter[0] - 5, 0, (int) mapCenter[0] + 5, 100);
                    lineV.draw(canvas);
                    lineV.setBounds((int) mapCenter[0] - 5, getHeight() - 100, (int) mapCenter[0] + 5, getHeight());
                    lineV.draw(canvas);
                }
                if (MathUtils.nearlyEqual(mapCenter[1], getHeight() / 2f)) {
                    lineH.setBounds(0, (int) mapCenter[1] - 5, 100, (int) mapCenter[1] + 5);
                    lineH.draw(canvas);
                    lineH.setBounds(getWidth() - 100, (int) mapCenter[1] - 5, getWidth(), (int) mapCenter[1] + 5);
                    lineH.draw(canvas);
                }
                // Dashed cross through the center when the item is at a right angle
                if (MathUtils.nearlyEqual(MathUtils.round(MatrixUtils.getRotation(cutoutItem.matrix), 3) % 90f, 0)) {
                    // The dashed arms reach half of getScaledMinSize in each direction from the
                    // mapped center.
                    float halfLength = cutoutItem.getScaledMinSize() / 2f;
                    canvas.drawLine(mapCenter[0], mapCenter[1], mapCenter[0] - halfLength, mapCenter[1], linePaint);
                    canvas.drawLine(mapCenter[0], mapCenter[1], mapCenter[0] + halfLength, mapCenter[1], linePaint);
                    canvas.drawLine(mapCenter[0], mapCenter[1], mapCenter[0], mapCenter[1] - halfLength, linePaint);
                    canvas.drawLine(mapCenter[0], mapCenter[1], mapCenter[0], mapCenter[1] + halfLength, linePaint);
                }
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Whatever downEvent returns is passed back. A false, given after an icon tap, stops
            // the platform from sending the rest of that gesture to this view.
            case MotionEvent.ACTION_DOWN: {
                drag = false;
                dragIcon = false;
                return downEvent(event);
            }
            // A second finger records the first two pointers as the baseline for pinch scaling and
            // rotation, and it ends any single-finger drag mode.
            case MotionEvent.ACTION_POINTER_DOWN: {
                fingerOnePoint.x = event.getX(0);
                fingerOnePoint.y = event.getY(0);
                fingerTwoPoint.x = event.getX(1);
                fingerTwoPoint.y = event.getY(1);
                drag = false;
                dragIcon = false;
                showGuide = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                moveEvent(event);
                break;
            }
            // A cancel is handled like a lift, so the item is still pulled back inside the view.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                upEvent(event);
                break;
            }
            default:
                break;
        }
        return true;
    }


    private boolean downEvent(MotionEvent event) {
        fingerOnePoint.x = event.getX(0);
        fingerOnePoint.y = event.getY(0);

        // Icon bounds come from the last onDraw. They are tested in the order zoom, copy, flip,
        // delete, so if icons overlap the earlier one wins.
        if (iconZoom.getBounds().contains((int) fingerOnePoint.x, (int) fingerOnePoint.y)) {
            dragIcon = true;
            showGuide = true;
            return true;
        }
        if (iconCopy.getBounds().contains((int) fingerOnePoint.x, (int) fingerOnePoint.y)) {
            // The copy is appended, so it becomes the selected item.
            CutoutItem copy = cutoutEditParamsList.get(cutoutEditParamsList.size() - 1).copy();
            cutoutEditParamsList.add(copy);
            invalidate();
            return false;
        }
        if (iconFlip.getBounds().contains((int) fingerOnePoint.x, (int) fingerOnePoint.y)) {
            cutoutEditParamsList.get(cutoutEditParamsList.size() - 1).flipHorizontal();
            invalidate();
            return false;
        }
        // Same guard as the drawing code: the delete icon is invisible and ignored while only one
        // item exists.
        if (cutoutEditParamsList.size() > 1 && iconDelete.getBounds().contains((int) fingerOnePoint.x, (int) fingerOnePoint.y)) {
            cutoutEditParamsList.remove(cutoutEditParamsList.size() - 1);
            invalidate();
            return false;
        }

        // The topmost item under the finger is selected and moved to the end of the list
        CutoutItem checkItem = null;
        // Every item is tested and the last match is kept, because later items are drawn on top.
        for (CutoutItem cutoutItem : cutoutEditParamsList) {
            if (cutoutItem.toRegion(viewRegion).contains((int) fingerOnePoint.x, (int) fingerOnePoint.y)) {
                checkItem = cutoutItem;
            }
        }
        if (checkItem != null) {
            cutoutEditParamsList.remove(checkItem);
            cutoutEditParamsList.add(checkItem);
            // The listener is called without a null check, so setListener has to come before the
            // first tap on an item.
            listener.onItemSelected(checkItem);
            drag = true;
            showGuide = true;
            invalidate();
        }

        // Returns true even on empty space, so the later events, and the pull-back on finger-up,
        // still reach this view.
        return true;
    }

    private void moveEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            if (drag) {
                // Delta from the previous position; the baseline is updated after the move is
                // applied.
                dTranslationX = event.getX(0) - fingerOnePoint.x;
                dTranslationY = event.getY(0) - fingerOnePoint.y;
                setTranslation();
            } else if (dragIcon) {
                // With the zoom handle, the item scales and rotates about its own mapped center.
                // Both are measured from the previous and the current finger positions relative to
                // that center.
                float[] mapCenter = cutoutEditParamsList.get(cutoutEditParamsList.size() - 1).mapCenter();
                dScale = GeometryUtils.distanceRatio(mapCenter[0], mapCenter[1], fingerOnePoint.x, fingerOnePoint.y, event.getX(0), event.getY(0));
                setScale(mapCenter[0], mapCenter[1]);
                dRotation = GeometryUtils.angleBetweenPoints(mapCenter[0], mapCenter[1], fingerOnePoint.x, fingerOnePoint.y, event.getX(0), event.getY(0));
                setRotate(mapCenter[0], mapCenter[1]);
            }
            fingerOnePoint.x = event.getX(0);
            fingerOnePoint.y = event.getY(0);
        } else if (event.getPointerCount() == 2 && !cutoutEditParamsList.isEmpty()) {
            dScale = GeometryUtils.distanceRatioLines(fingerOnePoint.x, fingerOnePoint.y, fingerTwoPoint.x, fingerTwoPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            setScale((fingerOnePoint.x + fingerTwoPoint.x) / 2, (fingerOnePoint.y + fingerTwoPoint.y) / 2);
            dRotation = GeometryUtils.angleBetweenLines(fingerOnePoint.x, fingerOnePoint.y, fingerTwoPoint.x, fingerTwoPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            setRotate((fingerOnePoint.x + fingerTwoPoint.x) / 2, (fingerOnePoint.y + fingerTwoPoint.y) / 2);
            fingerOnePoint.x = event.getX(0);
            fingerOnePoint.y = event.getY(0);
            fingerTwoPoint.x = event.getX(1);
            fingerTwoPoint.y = event.getY(1);
        }
    }

    private void setIconBounds(Drawable icon, float x, float y) {
        // Centers a 32 dp square on the given point; at a density of 2 this is a 64 px square.
        float d = DensityUtil.dpToPx(getContext(), 16);
        icon.setBounds((int) (x - d), (int) (y - d), (int) (x + d), (int) (y + d));
    }

    private void setRotate(float px, float py) {
        CutoutItem cutoutItem = cutoutEditParamsList.get(cutoutEditParamsList.size() - 1);
        // Rounded to three decimals so that an angle at a snap point compares cleanly with
        // multiples of 90.
        float rotation = MathUtils.round(MatrixUtils.getRotation(cutoutItem.matrix), 3);
        // Snap to the nearest multiple of 90 degrees when within 5 degrees of it
        if (dRotation > 0) {
            if (rotation > -5 && rotation < 0) {
                dRotation = -rotation;
                dRotation = Math.abs(dRotation);
            } else if (rotation > 0 && rotation < 5) {
                dRotation = -rotation;
                dRotation = Math.abs(dRotation);
            } else if (rotation > 85 && rotation < 90) {
                dRotation = -(rotation - 90);
                dRotation = Math.abs(dRotation);
            } else if (rotation > 90 && rotation < 95) {
                dRotation = -(rotation - 90);
                dRotation = Math.abs(dRotation);
            } else if (rotation > 175 && rotation < 180) {
                dRotation = -(rotation - 180);
                dRotation = Math.abs(dRotation);
            } else if (rotation > -180 && rotation < -175) {
                dRotation = -(180 + rotation);
                dRotation = Math.abs(dRotation);
            } else if (rotation > -90 && rotation < -85) {
                dRotation = -(rotation + 90);
                dRotation = Math.abs(dRotation);
            } else if (rotation > -95 && rotation < -90) {
                dRotation = -(rotation + 90);
                dRotation = Math.abs(dRotation);
            }
        } else {
            if (rotation > -5 && rotation < 0) {
                dRotation = -rotation;
                dRotation = -Math.abs(dRotation);
            } else if (rotation > 0 && rotation < 5) {
                dRotation = -rotation;
                dRotation = -Math.abs(dRotation);
            } else if (rotation > 85 && rotation < 90) {
                dRotation = -(rotation - 90);
                dRotation = -Math.abs(dRotation);
            } else if (rotation > 90 && rotation < 95) {
                dRotation = -(rotation - 90);
                dRotation = -Math.abs(dRotation);
            } else if (rotation > 175 && rotation < 180) {
                dRotation = -(rotation - 180);
                dRotation = -Math.abs(dRotation);
            } else if (rotation > -180 && rotation < -175) {
                dRotation = -(180 + rotation);
                dRotation = -Math.abs(dRotation);
            } else if (rotation > -90 && rotation < -85) {
                dRotation = -(rotation + 90);
                dRotation = -Math.abs(dRotation);
            } else if (rotation > -95 && rotation < -90) {
                dRotation = -(rotation + 90);
                dRotation = -Math.abs(dRotation);
            }
        }
        // Hold a snapped angle until the accumulated rotation leaves it
        if (MathUtils.nearlyEqual(rotation % 90, 0)) {
            // This is checked against the angle before the step. Steps of 4, 4 and 4 add up to 4,
            // 8 and 12: the first two are zeroed, and the third moves the item by 4.
            rotationTemp = rotationTemp + dRotation;
            if (Math.abs(rotationTemp) < 10) {
                dRotation = 0;
            }
        } else {
            rotationTemp = 0;
        }
        cutoutItem.matrix.postRotate(dRotation, px, py);
        invalidate();
    }

    private void setScale(float px, float py) {
        CutoutItem cutoutItem = cutoutEditParamsList.get(cutoutEditParamsList.size() - 1);
        float currentScale = MatrixUtils.getScale(cutoutItem.matrix);
        // Keeps the total scale within the limits. At a current scale of 6, a factor of 2 would
        // give 12, so it becomes 8/6 ≈ 1.333.
        if (currentScale * dScale > MAX_SCALE) {
            dScale = MAX_SCALE / currentScale;
        } else if (currentScale * dScale < MIN_SCALE) {
            dScale = MIN_SCALE / currentScale;
        }
        cutoutItem.matrix.postScale(dScale, dScale, px, py);
        invalidate();
    }


    private void setTranslation() {
        CutoutItem cutoutItem = cutoutEditParamsList.get(cutoutEditParamsList.size() - 1);
        float[] mapCenter = cutoutItem.mapCenter();
        float centerX = viewWidth / 2f;
        float centerY = viewHeight / 2f;
        // Snap the item center to the view center when within 20 pixels of it
        if (dTranslationX > 0) {
            if (mapCenter[0] < centerX && mapCenter[0] > centerX - 20) {
                dTranslationX = centerX - mapCenter[0];
            }
        } else {
            if (mapCenter[0] > centerX && mapCenter[0] < centerX + 20) {
                dTranslationX = centerX - mapCenter[0];
            }
        }
        if (dTranslationY > 0) {
            if (mapCenter[1] < centerY && mapCenter[1] > centerY - 20) {
                dTranslationY = centerY - mapCenter[1];
            }
        } else {
            if (mapCenter[1] > centerY && mapCenter[1] < centerY + 20) {
                dTranslationY = centerY - mapCenter[1];
            }
        }

        // Holds the snapped center the way setRotate holds an angle, with a 40 px threshold. Moves
        // of 15 and 15 are held (30 in total), and the next 15 (45 in total) is applied.
        if (MathUtils.nearlyEqual(mapCenter[0], centerX)) {
            translationTempX = translationTempX + dTranslationX;
            if (Math.abs(translationTempX) < 40) {
                dTranslationX = 0;
            }
        } else {
            translationTempX = 0;
        }

        if (MathUtils.nearlyEqual(mapCenter[1], centerY)) {
            translationTempY = translationTempY + dTranslationY;
            if (Math.abs(translationTempY) < 40) {
                dTranslationY = 0;
            }
        } else {
            translationTempY = 0;
        }

        cutoutItem.matrix.postTranslate(dTranslationX, dTranslationY);
        invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // getAnimatedValue returns null for an axis that upEvent did not animate, and that axis
        // gets no movement.
        float dx = 0;
        Object animatedValue = animation.getAnimatedValue("translateX");
        if (animatedValue != null) {
            // The values run from the start offset down to 0, so last minus current is this
            // frame's step. For a start of 50 and a frame at 40, the step is 10; the steps add up
            // to 50 over the run.
            dx = lastAnimationX - (float) animatedValue;
            lastAnimationX = (float) animatedValue;
        }
        float dy = 0;
        animatedValue = animation.getAnimatedValue("translateY");
        if (animatedValue != null) {
            dy = lastAnimationY - (float) animatedValue;
            lastAnimationY = (float) animatedValue;
        }
        if (dx != 0 || dy != 0) {
            cutoutEditParamsList.get(cutoutEditParamsList.size() - 1).matrix.postTranslate(dx, dy);
            invalidate();
        }
    }

    private void startAnimation(PropertyValuesHolder translateX, PropertyValuesHolder translateY) {
        // A running pull-back is cancelled so the new one starts from its own values.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        List<PropertyValuesHolder> list = new ArrayList<>();
        if (translateX != null) {
            list.add(translateX);
        }
        if (translateY != null) {
            list.add(translateY);
        }
        // An empty list means the center is already inside the view, so nothing is animated.
        if (list.isEmpty()) {
            return;
        }
        animator.setValues(list.toArray(new PropertyValuesHolder[0]));
        animator.start();
    }

    private void upEvent(MotionEvent event) {
        drag = false;
        dragIcon = false;
        // Guides show only while a finger is down.
        showGuide = false;
        invalidate();
        if (cutoutEditParamsList.isEmpty()) {
            return;
        }
        // Only the selected item is checked, since only it can have been moved.
        CutoutItem cutoutItem = cutoutEditParamsList.get(cutoutEditParamsList.size() - 1);
        float[] mapCenter = cutoutItem.mapCenter();
        float dx = 0, dy = 0;
        PropertyValuesHolder translateX = null;
        PropertyValuesHolder translateY = null;
        // Animate the item back if its center left the view
        if (mapCenter[0] < 0) {
            dx = 0 - mapCenter[0];
        } else if (mapCenter[0] > getWidth()) {
            dx = getWidth() - mapCenter[0];
        }
        if (mapCenter[1] < 0) {
            dy = 0 - mapCenter[1];
        } else if (mapCenter[1] > getHeight()) {
            dy = getHeight() - mapCenter[1];
        }
        if (dx != 0) {
            translateX = PropertyValuesHolder.ofFloat("translateX", dx, 0);
        }
        if (dy != 0) {
            translateY = PropertyValuesHolder.ofFloat("translateY", dy, 0);
        }
        // These baselines must equal the animation's start values, so the first frame's step is
        // measured from where the item actually stands.
        lastAnimationX = dx;
        lastAnimationY = dy;
        startAnimation(translateX, translateY);
    }

    public void setOpacity(int order) {
        // A percentage that onDraw and createBitmap convert to alpha; it applies to the selected
        // item.
        cutoutEditParamsList.get(cutoutEditParamsList.size() - 1).order = order;
        invalidate();
    }

    public Object getBgObject() {
        return bgObject;
    }

    public String getImagePath() {
        return imagePath;
    }

    public ServerImage getServerImage() {
        return serverImage;
    }

    public boolean isCustomImage() {
        return isCustomImage;
    }

    public boolean isPickerColor() {
        return isPickerColor;
    }

    public void setColorBg(int bgObject, boolean isPickerColor) {
        this.bgObject = bgObject;
        this.isPickerColor = isPickerColor;
        this.serverImage = null;
        this.imagePath = null;
        this.isCustomImage = false;
        // A color background has no image area to clip to, so items draw unclipped.
        clipPath.reset();
        invalidate();
    }

    public void setServerImageBg(Bitmap bgObject, ServerImage serverImage) {
        this.bgObject = bgObject;
        this.isPickerColor = false;
        this.serverImage = serverImage;
        // The image path is built from the ServerImage's unzip folder instead of being passed in.
        this.imagePath = serverImage.getUnzipPath().concat("/picture");
        this.isCustomImage = false;
        // Before layout the size is zero; onSizeChanged fits the background again once the real
        // size is known.
        setBackgroundBitmapFitView(getWidth(), getHeight());
        invalidate();
    }

    public void setCustomImageBg(Bitmap bgObject, String imagePath) {
        this.bgObject = bgObject;
        this.isPickerColor = false;
        this.serverImage = null;
        this.imagePath = imagePath;
        this.isCustomImage = true;
        setBackgroundBitmapFitView(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Fits the bitmap inside the view while keeping its aspect ratio, centers it, and sets
     * clipPath to the drawn rectangle. For a 1080×1920 view and a 2000×1000 image, the scale is
     * 0.54, the drawn height is 540, dy is 690, and the clip is 0,690 to 1080,1230.
     */
    public void setBackgroundBitmapFitView(int width, int height) {
        if (bgObject instanceof Bitmap) {
            Bitmap bgObject = (Bitmap) this.bgObject;
            bgMatrix.reset();
            float viewRatio = (float) width / height;
            float imgRatio = (float) bgObject.getWidth() / bgObject.getHeight();
            if (imgRatio > viewRatio) {
                float scale = (float) width / bgObject.getWidth();
                float dy = (height - scale * bgObject.getHeight()) / 2;
                bgMatrix.postScale(scale, scale);
                bgMatrix.postTranslate(0, dy);
                clipPath.reset();
                clipPath.addRect(0, dy, width, dy + width / imgRatio, Path.Direction.CW);
            } else {
                float scale = (float) height / bgObject.getHeight();
                float dx = (width - scale * bgObject.getWidth()) / 2;
                bgMatrix.postScale(scale, scale);
                bgMatrix.postTranslate(dx, 0);
                clipPath.reset();
                clipPath.addRect(dx, 0, dx + imgRatio * height, height, Path.Direction.CW);
            }
        } else {
            clipPath.reset();
        }
    }

    public void addImage(Bitmap bitmap) {
        CutoutItem cutoutItem = new CutoutItem(getContext(), bitmap, false);
        // New items start fully opaque.
        cutoutItem.order = 100;
        // Reads viewWidth and viewHeight from onSizeChanged, so the view is expected to be laid
        // out first.
        Matrix extractMatrix = new SafeMatrix();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float bitmapRatio = (float) bitmapWidth / bitmapHeight;
        float imageRatio = (float) viewWidth / viewHeight;
        // Fits the bitmap to the view, then halves it about the view center. A 500×500 bitmap in a
        // 1080×1920 view scales by 2.16 to 1080 px and moves down 420 px, then ends as a 540 px
        // square centered at 540,960.
        if (bitmapRatio >= imageRatio) {
            float scaleWidth = viewWidth / (float) bitmapWidth;
            extractMatrix.setScale(scaleWidth, scaleWidth);
            extractMatrix.postTranslate(0, (viewHeight - viewWidth / bitmapRatio) / 2);
        } else {
            float scaleHeight = viewHeight / (float) bitmapHeight;
            extractMatrix.setScale(scaleHeight, scaleHeight);
            extractMatrix.postTranslate((viewWidth - viewHeight * bitmapRatio) / 2, 0);
        }
        extractMatrix.postScale(0.5f, 0.5f, viewWidth / 2f, viewHeight / 2f);
        cutoutItem.matrix = extractMatrix;
        // Appending makes the new item the selected one.
        cutoutEditParamsList.add(cutoutItem);
        invalidate();
    }

    public void setListener(OnCutoutItemListener listener) {
        this.listener = listener;
    }

    public Bitmap createBitmap() {
        // Draws the same stack as onDraw at view size, but without clipping and without the
        // selection decorations.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(mDrawFilter);
        if (bgObject instanceof Integer) {
            canvas.drawColor((Integer) bgObject);
        } else if (bgObject instanceof Bitmap) {
            canvas.drawBitmap((Bitmap) bgObject, bgMatrix, bgPaint);
        }
        for (CutoutItem cutoutItem : cutoutEditParamsList) {
            bitmapPaint.setAlpha((int) (255 * cutoutItem.order / 100f));
            canvas.drawBitmap(cutoutItem.bitmap, cutoutItem.matrix, bitmapPaint);
        }
        // With a color background, the whole view is returned.
        if (bgObject instanceof Integer) {
            return bitmap;
        } else if (bgObject instanceof Bitmap) {
            // Crops to the same fitted rectangle that setBackgroundBitmapFitView computes, with
            // the same strict comparison, so the output matches the visible image area.
            int l, t, r, b;
            Bitmap bgObject = (Bitmap) this.bgObject;
            float mRatio = (float) bgObject.getWidth() / bgObject.getHeight();
            if (mRatio > (float) getWidth() / getHeight()) {
                l = 0;
                r = getWidth();
                t = (int) ((getHeight() - getWidth() / mRatio) / 2);
                b = (int) ((getHeight() + getWidth() / mRatio) / 2);
            } else {
                l = (int) ((getWidth() - getHeight() * mRatio) / 2);
                r = (int) ((getWidth() + getHeight() * mRatio) / 2);
                t = 0;
                b = getHeight();
            }
            return Bitmap.createBitmap(bitmap, l, t, r - l, b - t);
        } else {
            // Crop to the bounding box of all items, limited to the view
            float minX = getWidth(), minY = getHeight(), maxX = 0, maxY = 0;
            for (CutoutItem cutoutItem : cutoutEditParamsList) {
                float[] mapCorners = cutoutItem.mapCorners();
                minX = Math.min(minX, MathUtils.minOfFour(mapCorners[0], mapCorners[2], mapCorners[4], mapCorners[6]));
                minY = Math.min(minY, MathUtils.minOfFour(mapCorners[1], mapCorners[3], mapCorners[5], mapCorners[7]));
                maxX = Math.max(maxX, MathUtils.maxOfFour(mapCorners[0], mapCorners[2], mapCorners[4], mapCorners[6]));
                maxY = Math.max(maxY, MathUtils.maxOfFour(mapCorners[1], mapCorners[3], mapCorners[5], mapCorners[7]));
            }
            // Clamps the bounding box to the view so the crop stays inside the rendered bitmap.
            int x = (int) Math.max(0, minX);
            int y = (int) Math.max(0, minY);
            return Bitmap.createBitmap(bitmap, x, y, (int) Math.min(getWidth(), maxX) - x, (int) Math.min(getHeight(), maxY) - y);
        }

    }
}
