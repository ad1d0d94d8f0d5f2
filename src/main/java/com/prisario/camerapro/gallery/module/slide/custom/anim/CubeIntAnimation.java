/*
 * Animates a view in as the incoming face of a cube. On each frame a 3D Camera turns the view
 * about the Y axis from 90 degrees to flat and shifts it along Z, and the rotation pivot slides
 * from the right edge to the centre. An accelerating interpolator is used.
 */
package com.prisario.camerapro.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CubeIntAnimation extends Animation {
    private final Camera camera = new Camera();
    private int centerY;
    private int centerX;

    public CubeIntAnimation() {
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        this.camera.save();
        // At t=0 the Z offset is twice centerX and the turn is 90 degrees, so the view is edge-on;
        // both shrink to zero at t=1.
        this.camera.translate(0.0F, 0.0F, (float) (this.centerX * 2) * (1.0F - interpolatedTime));
        this.camera.rotateY(90.0F - 90.0F * interpolatedTime);
        this.camera.getMatrix(matrix);
        this.camera.restore();
        // The pivot x runs from 2*centerX at the start to centerX at the end; width 400 at t=0.5
        // gives 200*1.5 = 300.
        float finalTranslate = (float) this.centerX * (2.0F - interpolatedTime);
        // Pre and post translating by the pivot makes the camera matrix act around that point, not
        // the top-left corner.
        matrix.preTranslate(-finalTranslate, (float) (-this.centerY));
        matrix.postTranslate(finalTranslate, (float) this.centerY);
    }

    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.centerX = width / 2;
        this.centerY = height / 2;
        this.setInterpolator(new AccelerateInterpolator());
    }
}
