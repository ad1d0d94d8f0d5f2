/*
 * Flips a view out by rotating it from 0 to 180 degrees about its vertical centre line, the
 * opposite way to FlipOutAnimation. The camera distance scales with the view's width. The view is
 * fully transparent after the halfway point, where it is edge-on, so its back never shows.
 */
package com.prisario.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipOutAnimationBeta extends Animation {
    private final Camera camera = new Camera();
    private int centerX;
    private int centerY;


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        // The camera sits half the width in front of the view, so wider views get a flatter
        // perspective.
        camera.setLocation(0.0f, 0.0f, -centerX);
        // At time 0.5 the angle is 90, the edge-on point where the alpha switch below takes
        // effect.
        camera.rotateY(180 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the origin to the centre and back makes the rotation pivot on the view's centre
        // rather than its corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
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
