/*
 * Scales the leaving page up and fades it out, and fades the incoming page in at normal size, all
 * about the page centre.
 */
package com.prisario.camerapro.gallery.module.slide.viewpager;

import android.view.View;

public class ZoomPageTransformer extends BasePageTransformer {

    @Override
    protected void applyTransform(View page, float position) {
        final float pageWidth = page.getWidth();
        final float pageHeight = page.getHeight();
        page.setPivotX(pageWidth / 2.f);
        page.setPivotY(pageHeight / 2.f);
        if (position < 0) {
            // Position is negative here, so the scale grows above 1; at -0.5 it is 1.25 with alpha
            // 0.5.
            float scaleFactor = 1 - 0.5f * position;
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setAlpha(1 + position);
        } else {
            // At position 1 the entering page is invisible, and it becomes fully opaque as it
            // reaches 0.
            page.setAlpha(1 - position);
        }
    }
}
