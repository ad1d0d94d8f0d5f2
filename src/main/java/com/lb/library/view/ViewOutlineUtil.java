/*
 * Helpers for clipping a view to a shape through ViewOutlineProvider. Two providers compute an
 * oval or a rounded rectangle from the view's current width and height each time the outline is
 * requested, so the shape follows size changes. The static helpers expand a shorthand radius array
 * and attach a rounded-rect clip in one call.
 */
package com.lb.library.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.util.Arrays;

public abstract class ViewOutlineUtil {

    public static class CircleOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setOval(0, 0, view.getWidth(), view.getHeight());
        }

    }

    public static class RoundRectOutlineProvider extends ViewOutlineProvider {
        private final float radius;

        public RoundRectOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }

    }

    /**
     * Expands 1 or 4 radii to 8 values. An 8-element array is returned as the same instance, not
     * copied. With 4 values each one is written twice in a row, so [2, 4, 6, 8] becomes [2, 2, 4,
     * 4, 6, 6, 8, 8]. One value fills all 8 slots. Any other length, including 0, throws
     * IllegalArgumentException, and a null array fails on the length check.
     */
    public static float[] buildRadii(float[] radii) {
        if (radii.length == 8) {
            return radii;
        }
        float[] newRadii = new float[8];
        if (radii.length == 4) {
            for (int i = 0; i < 4; i++) {
                newRadii[i * 2] = radii[i];
                newRadii[i * 2 + 1] = radii[i];
            }
        } else if (radii.length == 1) {
            Arrays.fill(newRadii, radii[0]);
        } else {
            throw new IllegalArgumentException("The length of radii must be 1, 4 or 8!");
        }
        return newRadii;
    }

    /**
     * Clipping must be enabled for the outline to cut the view's drawing. Each call installs a new
     * provider with a fixed radius.
     */
    public static void clipToRoundRect(View view, float radius) {
        view.setClipToOutline(true);
        view.setOutlineProvider(new RoundRectOutlineProvider(radius));
    }
}
