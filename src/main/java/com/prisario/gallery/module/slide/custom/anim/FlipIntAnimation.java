/*
 * Flips a view in by rotating it about its vertical centre line from 180 degrees to 0, as seen
 * from a camera set 16 units back. It stays fully transparent for the first half of the animation.
 * Until then the angle is past 90 and the view's back would be facing the viewer.
 */
package com.prisario.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipIntAnimation extends Animation {
    private final Camera camera = new Camera();
    private int centerX;
    private int centerY;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        // The camera distance is fixed, so it does not depend on the view's size.
        camera.setLocation(0.0f, 0.0f, -16.0f);
        camera.rotateY(180 * (1.0f - interpolatedTime));
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the origin to the centre and back makes the rotation pivot on (centerX, centerY)
        // instead of the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        if (interpolatedTime < 0.5f) {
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
