/*
 * Animates a view out as the departing face of a cube. A 3D Camera turns the view from flat to
 * edge-on about Y while offsetting it along Z, and the pivot slides from the centre to the left
 * edge. A decelerating interpolator is used.
 */
package com.prisario.camerapro.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class CubeOutAnimation extends Animation {
    private final Camera camera = new Camera();
    private int centerY;
    private int centerX;

    public CubeOutAnimation() {
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        this.camera.save();
        this.camera.translate(0.0F, 0.0F, (float) ((this.centerX * 2)) * interpolatedTime);
        // 360 degrees matches 0, so the view starts flat and ends at 270, edge-on.
        this.camera.rotateY(360.0F - 90.0F * interpolatedTime);
        this.camera.getMatrix(matrix);
        this.camera.restore();
        // The pivot x goes from centerX at t=0 to 0 at t=1; width 400 at t=0.5 gives 100.
        float x = (float) this.centerX * (1.0F - interpolatedTime);
        matrix.preTranslate(-x, (float) (-this.centerY));
        matrix.postTranslate(x, (float) this.centerY);
    }

    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.centerX = width / 2;
        this.centerY = height / 2;
        this.setInterpolator(new DecelerateInterpolator());
    }
}
