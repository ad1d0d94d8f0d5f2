/*
 * Gives a plain slide, putting back the normal side-by-side pager motion by clearing the base
 * stacking offset and the off-screen fade, at normal scale about the page centre.
 */
package com.prisario.camerapro.gallery.module.slide.viewpager;

import android.view.View;

public class NormalPageTransformer extends BasePageTransformer {

    @Override
    protected void applyTransform(View page, float position) {
        final float pageWidth = page.getWidth();
        final float pageHeight = page.getHeight();
        page.setAlpha(1);
        page.setPivotX(pageWidth / 2.f);
        page.setPivotY(pageHeight / 2.f);
        page.setScaleX(1);
        page.setScaleY(1);
        // Setting translation to 0 overrides the base offset of -width*position, so pages appear
        // next to each other again.
        page.setTranslationX(0);
    }
}
