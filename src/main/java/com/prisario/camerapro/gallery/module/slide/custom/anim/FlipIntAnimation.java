/*
 * Flips a view into place about its centre. Each frame it turns from 180 degrees back to flat
 * through a 3D Camera. The view stays transparent for the first half so its reversed back never
 * shows.
 */
package com.prisario.camerapro.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipIntAnimation extends Animation {
    private final Camera camera = new Camera();
    private int centerY;
    private int centerX;

    public FlipIntAnimation() {
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        this.camera.save();
        // This moves the virtual camera along Z before rotating, which changes how strong the
        // perspective looks during the turn.
        this.camera.setLocation(0.0F, 0.0F, -16.0F);
        this.camera.rotateY(180.0F - 180.0F * interpolatedTime);
        this.camera.getMatrix(matrix);
        this.camera.restore();
        matrix.preTranslate((float) (-this.centerX), (float) (-this.centerY));
        matrix.postTranslate((float) this.centerX, (float) this.centerY);
        // While t < 0.5 the angle 180-180t is above 90, so the back faces the viewer; alpha 0
        // hides it. At t=0.5 the angle is 90 and the view turns opaque.
        if (interpolatedTime >= 0.5F) {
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
