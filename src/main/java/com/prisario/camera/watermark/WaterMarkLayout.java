/*
 * Renders its child views as a watermark, either into a caller's Canvas through drawCanvas or into
 * a new ARGB_8888 bitmap of the layout's own size through getBitmap. Orientation is the view's own
 * rotation property. drawCanvas rotates about the layout's centre and, for 90 or 270 degrees,
 * shifts the drawing so the rotated layout lines up with the canvas. Both sizing methods swap
 * width and height for angles other than 0 and 180. setLayoutParams(int, int) reads the current
 * rotation, so the angle must be set before sizing.
 */
package com.prisario.camera.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 水印布局
 */
public class WaterMarkLayout extends ConstraintLayout {

    public WaterMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canDraw() {
        return getChildCount() > 0;
    }

    public void drawCanvas(Canvas canvas) {
        try {
            canvas.save();
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();
            float angle = getRotation();
            canvas.rotate(angle, getWidth() / 2.0f, getHeight() / 2.0f);
            // For 270, a 1920x1080 layout on a 1080x1920 canvas translates by (-420, -420), and
            // for 90 by (420, 420); the halves use integer division.
            if (270 == angle) {
                canvas.translate(-(getWidth() - canvasWidth) / 2, (getHeight() - canvasHeight) / 2);
            } else if (90 == angle) {
                canvas.translate((getWidth() - canvasWidth) / 2, -(getHeight() - canvasHeight) / 2);
            }
            draw(canvas);
            canvas.restore();
        } catch (Exception ignore) {
        }
    }

    public Bitmap getBitmap(){
        if(getChildCount()>0){
            // The bitmap is sized to the unrotated layout, so it holds the children without any
            // rotation.
            Bitmap bitmap=Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);
            Canvas canvas=new Canvas(bitmap);
            try {
                draw(canvas);
                return bitmap;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public void setLayoutParams(int width, int height) {
        float rotation = getRotation();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // For example, 1080x1920 at 90 degrees becomes width 1920 and height 1080.
        if (rotation == 0 || rotation == 180) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            layoutParams.width = height;
            layoutParams.height = width;
        }
        setLayoutParams(layoutParams);
    }

    public void setRotation(float rotation, int width, int height) {
        setRotation(rotation);
        // A zero or negative size only changes the rotation and keeps the current layout params.
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (rotation == 0 || rotation == 180) {
                layoutParams.width = width;
                layoutParams.height = height;
            } else {
                layoutParams.width = height;
                layoutParams.height = width;
            }
            setLayoutParams(layoutParams);
        }
    }
}
