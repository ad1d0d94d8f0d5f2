/*
 * Overlay that outlines camera2 faces as yellow rectangles. setFaceRect stores the latest faces
 * and requests a redraw; updateParameter supplies the sensor active-array size and whether the
 * front camera is in use. Boxes are drawn only once that size is set. Each face's sensor-space
 * bounds are scaled and turned a quarter turn into view coordinates, mirrored for the front
 * camera.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.params.Face;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import com.lb.library.DensityUtils;

public class FaceView extends View {
    private Paint mFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Face[] faces;
    private Size activeArraySize;
    private boolean isFront;

    public FaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    public FaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFacePaint.setColor(Color.YELLOW);
        mFacePaint.setStrokeWidth(DensityUtils.dp2px(context, 2));
        mFacePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (faces != null && faces.length > 0 && activeArraySize != null) {
            for (Face face : faces) {
                Rect rect = face.getBounds();
                // Axes are crossed: sensor x is scaled by the view height and sensor y by the view
                // width. For example, a 4000x3000 array in a 1080x1440 view gives 0.36 for both
                // ratios.
                float ratioX = getHeight() * 1f / activeArraySize.getWidth();
                float ratioY = getWidth() * 1f / activeArraySize.getHeight();
                int left = (int) (rect.left * ratioX);
                int top = (int) (rect.top * ratioY);
                int right = (int) (rect.right * ratioX);
                int bottom = (int) (rect.bottom * ratioY);
                // Sensor coordinates are rotated relative to the view
                RectF targetRect = new RectF();
                // Sensor y becomes view x, counted from the right edge; sensor x becomes view y,
                // counted from the bottom for the front camera and from the top otherwise.
                if (isFront) {
                    targetRect.left = getWidth() - bottom;
                    targetRect.top = getHeight() - right;
                    targetRect.right = getWidth() - top;
                    targetRect.bottom = getHeight() - left;
                } else {
                    targetRect.left = getWidth() - bottom;
                    targetRect.top = left;
                    targetRect.right = getWidth() - top;
                    targetRect.bottom = right;
                }
                canvas.drawRect(targetRect, mFacePaint);
            }
        }
    }

    public void setFaceRect(Face[] faces) {
        this.faces = faces;
        invalidate();
    }

    public void updateParameter(boolean isFront, Size activeArraySize) {
        this.isFront = isFront;
        this.activeArraySize = activeArraySize;
    }
}
