/*
 * Shows a ring over a picture and reports the colour of a snapshot under it. setCurrentBitmap
 * supplies the snapshot. Touches or reset move the ring, stored as pickerX and pickerY.
 * sampleColor maps that point from view to bitmap pixels. The result goes to the listener and is
 * painted by onDraw. Without a snapshot, or before layout, every sample reads as transparent.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Laid over a picture with a snapshot of it: a ring that the finger drags samples the snapshot's
 * colour under its centre and reports it while it moves; lifting the finger ends the picking.
 * The snapshot is stretched to the view, so it should be taken of a view of the same size.
 */
public class ColorPickerView extends View {

    public interface ColorPickerListener {
        void onColorPickerStart();

        void onColorPicker(int color);

        void onColorPickerEnd();
    }

    /**
     * The same callbacks under the name some screens implement.
     */
    public interface OnColorPickerChangeListener extends ColorPickerListener {
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private Bitmap currentBitmap;
    private ColorPickerListener listener;
    /**
     * A negative pickerX means the ring has no place yet, so onDraw skips it until reset or a
     * touch sets one.
     */
    private float pickerX = -1;
    private float pickerY = -1;
    private int currentColor = Color.TRANSPARENT;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The ring is 24dp across its radius, and its stroke is a quarter of that: at density 2
        // the radius is 48px and the stroke 12px.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(radius / 4f);
        colorPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnColorPickerChangeListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
        invalidate();
    }

    /**
     * Puts the ring back in the middle, showing the colour there.
     */
    public void reset() {
        // Before layout the width and height are 0, so the ring lands at 0,0 and sampleColor
        // returns transparent.
        pickerX = getWidth() / 2f;
        pickerY = getHeight() / 2f;
        currentColor = sampleColor(pickerX, pickerY);
        invalidate();
    }

    private int sampleColor(float x, float y) {
        if (currentBitmap == null || currentBitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return Color.TRANSPARENT;
        }
        // The view point is scaled to the bitmap's size: with a view 1080 wide and a bitmap 540
        // wide, x 1080 gives 540, which the clamp below turns into 539 so getPixel stays in range.
        int bx = (int) (x * currentBitmap.getWidth() / getWidth());
        int by = (int) (y * currentBitmap.getHeight() / getHeight());
        bx = Math.max(0, Math.min(currentBitmap.getWidth() - 1, bx));
        by = Math.max(0, Math.min(currentBitmap.getHeight() - 1, by));
        return currentBitmap.getPixel(bx, by);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Clamping keeps the ring on the view when the finger drags past its edge.
                pickerX = Math.max(0, Math.min(getWidth(), event.getX()));
                pickerY = Math.max(0, Math.min(getHeight(), event.getY()));
                currentColor = sampleColor(pickerX, pickerY);
                if (listener != null) {
                    // A down reports a colour as well as each move, transparent while no snapshot
                    // is set.
                    listener.onColorPicker(currentColor);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onColorPickerEnd();
                }
                return true;
            // Returning true for every action keeps the rest of the gesture coming to this view.
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pickerX < 0 || currentBitmap == null) {
            return;
        }
        colorPaint.setColor(currentColor);
        // The fill goes first so the white ring is drawn over the sampled colour.
        canvas.drawCircle(pickerX, pickerY, radius, colorPaint);
        canvas.drawCircle(pickerX, pickerY, radius, ringPaint);
    }
}
