/*
 * Flips a view away about its centre. A 3D Camera rotates it from 360, which equals flat, to 180
 * degrees, and the view disappears once it passes edge-on.
 */
package com.prisario.camerapro.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipOutAnimation extends Animation {
    private final Camera camera = new Camera();
    private int centerY;
    private int centerX;

    public FlipOutAnimation() {
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        this.camera.save();
        // The camera is placed at a fixed Z of -16 before rotating; this sets the perspective
        // depth used for every frame.
        this.camera.setLocation(0.0F, 0.0F, -16.0F);
        this.camera.rotateY(360.0F - 180.0F * interpolatedTime);
        this.camera.getMatrix(matrix);
        this.camera.restore();
        matrix.preTranslate((float) (-this.centerX), (float) (-this.centerY));
        matrix.postTranslate((float) this.centerX, (float) this.centerY);
        // At t=0.5 the angle is 270 (edge-on); after that the reversed face would show, so alpha 0
        // hides the view.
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
