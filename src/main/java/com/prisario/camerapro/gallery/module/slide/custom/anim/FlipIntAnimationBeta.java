/*
 * Turns a view about its centre from flat, written as 360, to 180 degrees through a 3D Camera. The
 * view is shown only for the first half, while its front still faces the viewer.
 */
package com.prisario.camerapro.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipIntAnimationBeta extends Animation {
    private final Camera camera = new Camera();
    private int centerY;
    private int centerX;

    public FlipIntAnimationBeta() {
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        this.camera.save();
        this.camera.setLocation(0.0F, 0.0F, -16.0F);
        // At t=0.25 the angle is 315; at t=0.5 it is 270, edge-on, which is where the alpha switch
        // happens.
        this.camera.rotateY(360.0F - 180.0F * interpolatedTime);
        this.camera.getMatrix(matrix);
        this.camera.restore();
        matrix.preTranslate((float) (-this.centerX), (float) (-this.centerY));
        matrix.postTranslate((float) this.centerX, (float) this.centerY);
        // Past the halfway point the back would face the viewer, so alpha drops to 0 for the rest
        // of the run.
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
