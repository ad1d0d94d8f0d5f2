/*
 * Makes a view rotate out as the leaving face of a cube. Each frame turns it about the Y axis from
 * 360 degrees (flat) to 270 (edge-on), while pushing it back to a depth of about its width;
 * initialize must run first to set the centre and the decelerating interpolator.
 */
package com.prisario.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class CubeOutAnimation extends Animation {
    private final Camera camera = new Camera();
    private int centerX;
    private int centerY;


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        // save and restore keep each frame's rotation from building up on the shared camera.
        camera.save();
        camera.translate(0.0f, 0.0f, (float) (centerX * 2 * interpolatedTime));
        camera.rotateY(360 - 90 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // The pivot slides from the centre to the left edge: left is centerX at time 0 and 0 at
        // time 1.
        float left = centerX * (1.0f - interpolatedTime);
        matrix.preTranslate(-left, -centerY);
        matrix.postTranslate(left, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
        setInterpolator(new DecelerateInterpolator());
    }
}
