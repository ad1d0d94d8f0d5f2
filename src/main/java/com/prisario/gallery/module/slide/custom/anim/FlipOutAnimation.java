/*
 * Flips a view out by rotating it about its vertical centre line from 360 degrees (flat) to 180,
 * seen from a camera set 16 units back. Once it passes edge-on halfway through, it is made fully
 * transparent so its back is never shown.
 */
package com.prisario.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipOutAnimation extends Animation {
    private final Camera camera = new Camera();
    private int centerX;
    private int centerY;


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.setLocation(0.0f, 0.0f, -16.0f);
        // At time 0.5 the angle is 270, edge-on, which is where the alpha switch below takes
        // effect.
        camera.rotateY(360 - 180 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        // Exactly 0.5 still counts as visible; any later time hides the view.
        if (interpolatedTime > 0.5f) {
            t.setAlpha(0.0f);
        } else {
            t.setAlpha(1.0f);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
    }
}
