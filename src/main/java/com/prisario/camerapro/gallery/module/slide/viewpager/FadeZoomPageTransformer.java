/*
 * Makes the leaving page slide away normally while fading out, while the incoming page grows from
 * its centre and fades in. Pages outside the open interval (-1, 1) keep the base settings.
 */
package com.prisario.camerapro.gallery.module.slide.viewpager;

import android.view.View;

public class FadeZoomPageTransformer extends BasePageTransformer {

    @Override
    protected void applyTransform(View page, float position) {
        if (position > -1 && position < 0) {
            page.setAlpha(1 + position);
            // This translation undoes the base stacking, so the page moves with the pager; at
            // position -0.25 it has alpha 0.75.
            page.setTranslationX(0);
        } else if (position > 0 && position < 1) {
            page.setPivotX(page.getWidth() / 2.f);
            page.setPivotY(page.getHeight() / 2.f);
            page.setScaleX(1 - position);
            page.setScaleY(1 - position);
            // For 0 < position < 1, floor is 0, so alpha equals the scale; at position 0.75 both
            // are 0.25.
            page.setAlpha((float) (1 - position + Math.floor(position)));
        }
    }
}
