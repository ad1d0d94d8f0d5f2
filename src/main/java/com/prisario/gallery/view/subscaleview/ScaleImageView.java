/*
 * What is drawn is baseMatrix, which fits and turns the image into the view, followed by
 * suppMatrix, which holds the user's zoom and pan. applyMatrix clamps the result and sets it on
 * the view. baseMatrix is rebuilt when the drawable, the size or the orientation changes, and a
 * new drawable also resets suppMatrix. Pinch, drag and double tap only change suppMatrix. setImage
 * decodes a file on the IO executor, and back on the main thread the result is shown only if the
 * path and signature key still match the latest request.
 */
package com.prisario.gallery.view.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.gallery.module.crop.BitmapLoadTask;

import java.io.File;

import task.ThreadPools;

/**
 * A photo view that fits the image in the view, zooms with a pinch or a double tap (1x to 4x),
 * pans while zoomed, and rotates by quarter turns. A file source is decoded in the background at
 * no more than twice the view's size, after a preview bitmap is shown at once.
 */
public class ScaleImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Maps drawable pixels into the view: centred, turned by the orientation, and fitted.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan, in view coordinates, applied after baseMatrix.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch for baseMatrix followed by suppMatrix; it is also the matrix handed to
     * setImageMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect and overwritten on each call, so a caller must finish reading it
     * before the next call.
     */
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean zoomEnabled = true;
    private float maxScale = MAX_SCALE;
    private int orientation;
    /**
     * Net degrees turned by rotate since the last setImage.
     */
    private int sessionRotation;
    private String signatureKey;
    /**
     * Path of the latest setImage; null after a bitmap source, so any decode still running is
     * discarded when it finishes.
     */
    private String loadingPath;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the zoom to the range 1 to maxScale. For example, at 3.5x a factor of 1.5
                // would give 5.25, so the factor becomes 4 / 3.5, about 1.14.
                if (scale * factor < 1f) {
                    factor = 1f / scale;
                } else if (scale * factor > maxScale) {
                    factor = maxScale / scale;
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returning false when not zoomed leaves the drag unhandled here.
                if (!isZoomed()) {
                    return false;
                }
                // The distances are the previous point minus the current one, so they are negated
                // to follow the finger; applyMatrix then pulls the image back against its edges.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    resetScaleAndCenter();
                } else {
                    // From 1x this gives 2x around the tapped point, and applyMatrix then corrects
                    // the edges.
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap fires the view's click listener.
                return performClick();
            }
        });
    }

    public void setSignatureKey(String signatureKey) {
        this.signatureKey = signatureKey;
    }

    public void setImage(ImageSource source) {
        setImage(source, null);
    }

    /**
     * Shows the preview (or a bitmap source) at once; a file source then replaces it with the
     * file decoded at the view's size.
     */
    public void setImage(ImageSource source, ImageSource preview) {
        sessionRotation = 0;
        // A bitmap source is shown in preference to the preview.
        Bitmap first = source.getBitmap() != null ? source.getBitmap() : preview == null ? null : preview.getBitmap();
        if (first != null) {
            setImageBitmap(first);
        }
        final String path = source.getPath();
        // Recorded before the bitmap-source return, so a decode still running for an earlier path
        // fails the check below.
        loadingPath = path;
        if (path == null) {
            return;
        }
        // Captured now, so the post below can tell whether the key changed while decoding.
        final String key = signatureKey;
        // For example, a 1080x2340 view gives max(2048, 4680) = 4680; before layout both sides are
        // 0 and the limit is 2048.
        final int maxSide = Math.max(2048, 2 * Math.max(getWidth(), getHeight()));
        ThreadPools.getIoExecutor().execute(() -> {
            Bitmap bitmap = decode(path, maxSide);
            if (bitmap != null) {
                post(() -> {
                    // Skipped when another image was set meanwhile
                    if (path.equals(loadingPath) && (key == null || key.equals(signatureKey))) {
                        setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the image's size into options, without decoding pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides fit. For example, 8000x6000 with a limit of 2048
        // goes 1, 2, then 4, which gives 2000x1500.
        while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Turned upright by its EXIF orientation, as the preview Glide decoded is
        int degrees = BitmapLoadTask.readExifRotation(getContext(), Uri.fromFile(new File(path)));
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Makes a rotated, filtered copy of the decoded bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The EXIF orientation the image is shown in, in degrees.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateBaseMatrix();
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Turns the shown image by the degrees (a multiple of 90) without saving it.
     */
    public void rotate(int degrees) {
        // For example, 270 plus 180 gives 450 % 360 = 90. Any nonzero net turn, including a
        // negative one, counts as a session rotation.
        sessionRotation = (sessionRotation + degrees) % 360;
        // Adding 360 keeps the result non-negative for turns down to -360; for example, 0 - 90 +
        // 360 = 270.
        orientation = (orientation + degrees + 360) % 360;
        updateBaseMatrix();
    }

    public boolean hasSessionRotation() {
        return sessionRotation != 0;
    }

    public boolean isReady() {
        return getDrawable() != null && getWidth() > 0 && getHeight() > 0;
    }

    public boolean isZoomed() {
        // The small margin keeps float rounding near 1x from counting as zoomed.
        return getScale() > 1.01f;
    }

    /**
     * True when the zoomed image's top or bottom edge is in view, so a vertical drag can go to
     * the parent.
     */
    public boolean isAtVerticalEdge() {
        RectF r = getDisplayRect();
        // A 1 px tolerance absorbs rounding, and with no drawable this counts as being at an edge.
        return r == null || r.top >= -1 || r.bottom <= getHeight() + 1;
    }

    /**
     * The largest zoom a pinch reaches, 4x unless set.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        if (!zoomEnabled) {
            // Turning zoom off also returns the image to its fitted size.
            resetScaleAndCenter();
        }
    }

    public void resetScaleAndCenter() {
        suppMatrix.reset();
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from the super constructor, before the matrices exist
        if (suppMatrix != null) {
            // A new drawable starts unzoomed and is fitted again.
            suppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed and away from a side edge, the parent is asked not to intercept, so
        // sideways drags pan the image. At an edge the parent may take them.
        if (isZoomed() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(!isAtHorizontalEdge());
        }
        return true;
    }

    private boolean isAtHorizontalEdge() {
        RectF r = getDisplayRect();
        return r == null || r.left >= -1 || r.right <= getWidth() + 1;
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // The length of the matrix's x axis, which is its scale factor; suppMatrix only ever gets
        // scales and translations here.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // The drawable's full bounds, mapped through baseMatrix and then suppMatrix into view
        // coordinates.
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Fits the rotated image in the view, centred.
     */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth(), vh = getHeight();
        if (d == null || vw == 0 || vh == 0) {
            return;
        }
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // A quarter turn swaps the sides. For example, a 4000x3000 image at 90 degrees in a
        // 1080x1920 view fits 3000 wide by 4000 high, and the scale is min(0.36, 0.48) = 0.36.
        boolean turned = orientation % 180 != 0;
        float w = turned ? dh : dw, h = turned ? dw : dh;
        float scale = Math.min(vw / w, vh / h);
        baseMatrix.reset();
        // The order matters: move the image centre to the origin, turn about it, scale, then move
        // it to the view's centre.
        baseMatrix.postTranslate(-dw / 2f, -dh / 2f);
        baseMatrix.postRotate(orientation);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate(vw / 2f, vh / 2f);
        applyMatrix();
    }

    /**
     * Keeps the image over the view: centred along a side smaller than the view, edge to edge
     * otherwise.
     */
    private void applyMatrix() {
        RectF r = getDisplayRect();
        if (r != null) {
            float dx = 0, dy = 0;
            if (r.width() <= getWidth()) {
                // For example, an 800 px wide image in a 1080 px view with its left at 50 moves by
                // 140 - 50 = 90 to be centred.
                dx = (getWidth() - r.width()) / 2 - r.left;
            } else if (r.left > 0) {
                dx = -r.left;
            } else if (r.right < getWidth()) {
                dx = getWidth() - r.right;
            }
            if (r.height() <= getHeight()) {
                dy = (getHeight() - r.height()) / 2 - r.top;
            } else if (r.top > 0) {
                dy = -r.top;
            } else if (r.bottom < getHeight()) {
                dy = getHeight() - r.bottom;
            }
            // The correction goes into suppMatrix, so it persists into the next gesture.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        // The matrix is set even without a drawable, in which case it keeps its last value.
        setImageMatrix(drawMatrix);
    }
}
