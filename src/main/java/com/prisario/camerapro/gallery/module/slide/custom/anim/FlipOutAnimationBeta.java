/*
 * Flips a view away about its centre from 0 to 180 degrees. The 3D camera is placed at a depth
 * tied to the view's width, and the view hides itself once it passes edge-on.
 */
package com.prisario.camerapro.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipOutAnimationBeta extends Animation {
    private final Camera camera = new Camera();
    private int centerY;
    private int centerX;

    public FlipOutAnimationBeta() {
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        this.camera.save();
        // The camera Z follows the view's size, so a 400-wide view puts it at -200 and wider views
        // change the perspective.
        this.camera.setLocation(0.0F, 0.0F, (float) (-this.centerX));
        this.camera.rotateY(180.0F * interpolatedTime);
        this.camera.getMatrix(matrix);
        this.camera.restore();
        matrix.preTranslate((float) (-this.centerX), (float) (-this.centerY));
        matrix.postTranslate((float) this.centerX, (float) this.centerY);
        // Up to t=0.5 the angle stays at or below 90 and the front faces the viewer; beyond that
        // the view is made fully transparent.
        if (interpolatedTime <= 0.5F) {
            t.setAlpha(1.0F);
        } else {
            t.setAlpha(0.0F);
        }

    }

    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.centerX = width / 2;
        this.centerY = height / 2;
    }
}
