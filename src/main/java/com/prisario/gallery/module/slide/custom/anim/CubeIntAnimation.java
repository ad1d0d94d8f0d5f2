/*
 * Makes a view rotate in as the entering face of a cube. Each frame turns it about the Y axis from
 * edge-on (90 degrees) to flat, while bringing it forward from a depth of about its width to the
 * screen plane; initialize must run first to fix the centre and the accelerating interpolator.
 */
package com.prisario.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CubeIntAnimation extends Animation {
    private final Camera camera = new Camera();
    private int centerX;
    private int centerY;


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        // save and restore keep each frame's rotation from building up on the shared camera.
        camera.save();
        camera.translate(0.0f, 0.0f, (float) (centerX * 2 * (1.0f - interpolatedTime)));
        camera.rotateY(90 - 90 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // The pivot slides from the right edge to the centre: at time 0 left is 2 * centerX (the
        // width for even widths), and at time 1 it is centerX.
        float left = centerX * (2.0f - interpolatedTime);
        matrix.preTranslate(-left, -centerY);
        matrix.postTranslate(left, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
        setInterpolator(new AccelerateInterpolator());
    }
}
