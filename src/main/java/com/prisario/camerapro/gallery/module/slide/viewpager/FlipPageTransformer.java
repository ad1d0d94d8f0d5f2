/*
 * Spins pages about their vertical centre line, up to 180 degrees at a full page away. Each page
 * shrinks to 0.7 at the halfway point and returns to full size.
 */
package com.prisario.camerapro.gallery.module.slide.viewpager;

import android.view.View;

public class FlipPageTransformer extends BasePageTransformer {

    @Override
    protected void applyTransform(View page, float position) {
        float angle = 180 * position;
        // Once the angle passes 90 either way (|position| > 0.5) the page's back would face the
        // viewer, so it is hidden.
        page.setAlpha(angle > 90.0f || angle < -90.0f ? 0.0f : 1.0f);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        float scale;
        // Scale is piecewise linear, 1 at 0, 0.7 at ±0.5 and 1 at ±1; position -0.25 gives 1 -
        // 0.3*(-0.25)/-0.5 = 0.85, and -0.75 also gives 0.85.
        if (position < 0.f) {
            if (position > -0.5f) {
                scale = 1.0f - 0.3f * position / -0.5f;
            } else {
                scale = 0.7f + 0.3f * (position + 0.5f) / -0.5f;
            }
        } else {
            if (position > 0.5f) {
                scale = 0.7f + 0.3f * (position - 0.5f) / 0.5f;
            } else {
                scale = 1.0f - 0.3f * position / 0.5f;
            }
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setRotationY(angle);
    }
}
