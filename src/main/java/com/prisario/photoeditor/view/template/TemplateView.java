/*
 * An image cell of a photo template that lets its photo be panned, pinch-scaled, rotated, flipped
 * and nudged. setDrawMatrix builds the image matrix from three parts in order: baseMatrix fits the
 * drawable to the view, transformMatrix gathers gesture edits and flips, and putTransformMatrix
 * holds pending button steps until saveSingleOperation merges them or resetSingleOperation drops
 * them. CustomGestureDetector receives every touch and calls back into the listener methods here.
 * Clicks and long clicks are passed to OnTemplateOperationListener.
 */
package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.view.gesture.ClickGestureListener;
import com.prisario.photoeditor.view.gesture.CustomGestureDetector;
import com.prisario.photoeditor.view.gesture.RotateGestureListener;
import com.prisario.photoeditor.view.gesture.ScaleGestureDetector;
import com.prisario.photoeditor.view.gesture.ScaleGestureListener;
import com.prisario.photoeditor.view.gesture.ScaleLifecycleListener;
import com.prisario.photoeditor.view.gesture.ScrollGestureListener;
import com.prisario.photoeditor.view.gesture.TouchGestureListener;
import com.lb.library.DensityUtils;

public class TemplateView extends AppCompatImageView implements ClickGestureListener, RotateGestureListener,
        ScrollGestureListener, ScaleGestureListener, ScaleLifecycleListener, TouchGestureListener {

    /**
     * Maps drawable pixels to view pixels so the image covers the view, centred; setImageBitmap
     * and onSizeChanged rebuild it.
     */
    private Matrix baseMatrix = new Matrix();
    /**
     * Persistent edits; their pivots are the current displayRect centre, so they act around the
     * image as shown.
     */
    private Matrix transformMatrix = new Matrix();
    /**
     * Pending single-step edits, applied after transformMatrix.
     */
    private Matrix putTransformMatrix = new Matrix();

    private Matrix drawMatrix = new Matrix();
    /**
     * Drawable bounds mapped through drawMatrix; its centre is the pivot for rotate, scale and
     * flip.
     */
    private RectF displayRect = new RectF();
    private Drawable defaultIcon;

    private OnTemplateOperationListener onTemplateOperationListener;
    private CustomGestureDetector customGestureDetector;
    /**
     * Negative means no photo is assigned, and onDraw then paints the default icon.
     */
    private int photoIndex = -1;
    private int viewWidth;
    private int viewHeight;

    private boolean isOutput = false;

    /**
     * Angle already applied by setSingleRotate(float), so the next call rotates only by the
     * difference.
     */
    private float putDegrees;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        defaultIcon = VectorDrawableCompat.create(getResources(), R.drawable.template_default_icon, null);

        customGestureDetector = new CustomGestureDetector(context);
        customGestureDetector.setClickGestureListener(this);
        customGestureDetector.setRotateGestureListener(this);
        customGestureDetector.setScrollGestureListener(this);
        customGestureDetector.setScaleGestureListener(this);
        customGestureDetector.setScaleLifecycleListener(this);
        customGestureDetector.setTouchGestureListener(this);
    }

    /**
     * Scales uniformly to cover the view and centres the axis that overflows. Example: for a
     * 1000x500 view (ratio 2) and a 400x400 drawable (ratio 1), the scale is 1000/400 = 2.5,
     * giving 1000x1000, shifted by (500 - 1000) / 2 = -250 vertically. It relies on viewWidth and
     * viewHeight set in onSizeChanged.
     */
    private void setBaseMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        baseMatrix.reset();
        float viewRatio = viewWidth * 1.0f / viewHeight;
        float drawableRatio = drawable.getIntrinsicWidth() * 1.0f / drawable.getIntrinsicHeight();
        if (viewRatio > drawableRatio) {
            float scale = viewWidth * 1.0f / drawable.getIntrinsicWidth();
            float y = (viewHeight - drawable.getIntrinsicHeight() * scale) / 2.0f;
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(0.0f, y);
        } else {
            float scale = viewHeight * 1.0f / drawable.getIntrinsicHeight();
            float x = (viewWidth - drawable.getIntrinsicWidth() * scale) / 2.0f;
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(x, 0.0f);
        }
    }

    /**
     * Each part is post-concatenated, so later matrices act in view coordinates on the result of
     * earlier ones. displayRect is refreshed last so the next pivot follows the moved image.
     */
    private void setDrawMatrix() {
        drawMatrix.reset();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(transformMatrix);
        drawMatrix.postConcat(putTransformMatrix);
        setImageMatrix(drawMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            displayRect.set(0.0f, 0.0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
        }
    }

    /**
     * super.draw still dispatches to this class's onDraw, so an empty cell's grey fill and icon
     * appear in the bitmap.
     */
    public Bitmap getDragBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        super.draw(new Canvas(bitmap));
        return bitmap;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public float getPutDegrees() {
        return putDegrees;
    }

    @Override
    public void onClick() {
        if (onTemplateOperationListener != null) {
            onTemplateOperationListener.onClickView(this);
        }
    }

    /**
     * Clears gesture edits and flips, but keeps the base fit and any pending steps.
     */
    @Override
    public void onDoubleTap() {
        transformMatrix.reset();
        setDrawMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An empty cell in output mode draws nothing, not even its background.
        if (isOutput && photoIndex < 0) {
            return;
        }
        // The grey fill shows wherever the transformed image no longer covers the view.
        canvas.drawColor(0xffe5e5e5);
        super.onDraw(canvas);
        if (photoIndex < 0) {
            defaultIcon.draw(canvas);
        }
    }

    @Override
    public void onLongClick() {
        if (onTemplateOperationListener != null) {
            onTemplateOperationListener.onLongClickView(this);
        }
    }

    @Override
    public void onRotate(float deltaDegrees) {
        // The pivot is the displayed image's centre, not the view's.
        transformMatrix.postRotate(deltaDegrees, displayRect.centerX(), displayRect.centerY());
        setDrawMatrix();
    }

    @Override
    public void onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        transformMatrix.postScale(scale, scale, displayRect.centerX(), displayRect.centerY());
        setDrawMatrix();
    }

    @Override
    public void onScaleBegin(ScaleGestureDetector detector) {

    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        transformMatrix.postTranslate(-distanceX, -distanceY);
        setDrawMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // The icon is a square with half-size minSize centred in the view; if dpToPx returns 40,
        // it spans 80x80 px.
        int minSize = DensityUtils.dpToPx(getContext(), 20.0f);
        defaultIcon.setBounds((int) (w / 2.0f - minSize), (int) (h / 2.0f - minSize),
                (int) (w / 2.0f + minSize), (int) (h / 2.0f + minSize));
        setBaseMatrix();
        setDrawMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, and its result decides whether later events of the
        // gesture are delivered.
        return customGestureDetector.onTouchEvent(event);
    }

    /**
     * Drops only pending steps; transformMatrix edits stay.
     */
    public void resetSingleOperation() {
        putTransformMatrix.reset();
        putDegrees = 0.0f;
        setDrawMatrix();
    }

    /**
     * No redraw is needed: base, transform and pending steps multiply to the same drawMatrix as
     * before the merge.
     */
    public void saveSingleOperation() {
        transformMatrix.postConcat(putTransformMatrix);
        putTransformMatrix.reset();
        putDegrees = 0.0f;
    }

    /**
     * The base fit is rebuilt first because the new bitmap may have other dimensions; existing
     * transforms carry over onto it.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setBaseMatrix();
        setDrawMatrix();
    }

    public void setOnTemplateOperationListener(OnTemplateOperationListener onTemplateOperationListener) {
        this.onTemplateOperationListener = onTemplateOperationListener;
    }

    public void setOutput(boolean output) {
        isOutput = output;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    /**
     * Flips go straight into transformMatrix, so resetSingleOperation does not undo them.
     */
    public void setSingleFlipH() {
        transformMatrix.postScale(-1.0f, 1.0f, displayRect.centerX(), displayRect.centerY());
        setDrawMatrix();
    }

    public void setSingleFlipV() {
        transformMatrix.postScale(1.0f, -1.0f, displayRect.centerX(), displayRect.centerY());
        setDrawMatrix();
    }

    /**
     * Adds 90 degrees without updating putDegrees, so a later setSingleRotate(float) computes its
     * difference ignoring these turns.
     */
    public void setSingleRotate() {
        putTransformMatrix.postRotate(90, displayRect.centerX(), displayRect.centerY());
        setDrawMatrix();
    }

    /**
     * Treats degrees as an absolute pending angle: going from 30 to 45 rotates by 15. putDegrees
     * returns to 0 on save or reset.
     */
    public void setSingleRotate(float degrees) {
        float realDegrees = degrees - putDegrees;
        putTransformMatrix.postRotate(realDegrees, displayRect.centerX(), displayRect.centerY());
        putDegrees = degrees;
        setDrawMatrix();
    }

    /**
     * Each nudge moves 20 view pixels, whatever the screen density.
     */
    public void setSingleTranslateBottom() {
        putTransformMatrix.postTranslate(0, 20);
        setDrawMatrix();
    }

    public void setSingleTranslateLeft() {
        putTransformMatrix.postTranslate(-20, 0);
        setDrawMatrix();
    }

    public void setSingleTranslateRight() {
        putTransformMatrix.postTranslate(20, 0);
        setDrawMatrix();
    }

    public void setSingleTranslateTop() {
        putTransformMatrix.postTranslate(0, -20);
        setDrawMatrix();
    }

    /**
     * Each step scales by 10% about the image centre; zooming in then out is not an exact inverse,
     * since 1.1 × 0.9 = 0.99.
     */
    public void setSingleZoomIn() {
        putTransformMatrix.postScale(1.1f, 1.1f, displayRect.centerX(), displayRect.centerY());
        setDrawMatrix();
    }

    public void setSingleZoomOut() {
        putTransformMatrix.postScale(0.9f, 0.9f, displayRect.centerX(), displayRect.centerY());
        setDrawMatrix();
    }
}
