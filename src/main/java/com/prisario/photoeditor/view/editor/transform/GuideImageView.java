package com.prisario.photoeditor.view.editor.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the picture being straightened through the image matrix its owner sets, with a grid of
 * thirds over it while the guide is on. Turning two fingers reports each step of the turn, in
 * degrees, to the rotate listener; the owner decides what the turn does. createBitmap renders the
 * picture as shown at another scale, e.g. back at the bitmap's full size.
 */
public class GuideImageView extends AppCompatImageView {

    public interface OnRotateListener {
        void onRotate(float anglePresent);
    }

    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showGuide;
    private OnRotateListener onRotateListener;
    private float lastAngle = Float.NaN;

    public GuideImageView(Context context) {
        this(context, null);
    }

    public GuideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0xB3FFFFFF);
        guidePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
        invalidate();
    }

    public void setOnRotateListener(OnRotateListener onRotateListener) {
        this.onRotateListener = onRotateListener;
    }

    /**
     * Draws the picture with the current image matrix scaled by scale into a bitmap of the given
     * size; the parts outside the picture stay transparent.
     */
    public Bitmap createBitmap(float scale, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.postScale(scale, scale);
            canvas.concat(matrix);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                lastAngle = angleOf(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    if (!Float.isNaN(lastAngle) && onRotateListener != null) {
                        float delta = angle - lastAngle;
                        if (delta > 180f) {
                            delta -= 360f;
                        } else if (delta <= -180f) {
                            delta += 360f;
                        }
                        onRotateListener.onRotate(delta);
                    }
                    lastAngle = angle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastAngle = Float.NaN;
                break;
            default:
                break;
        }
        return true;
    }

    private static float angleOf(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showGuide) {
            float w = getWidth();
            float h = getHeight();
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, guidePaint);
                canvas.drawLine(0, h * i / 3f, w, h * i / 3f, guidePaint);
            }
        }
    }
}
