/*
 * Turns pages about their shared edge like cube faces, up to 90 degrees at a full page away. Base
 * stacking is turned off so the pager's own layout puts the faces side by side.
 */
package com.prisario.camerapro.gallery.module.slide.viewpager;

import android.view.View;

public class CubePageTransformer extends BasePageTransformer {

    @Override
    public boolean isTranslationDisabled() {
        return true;
    }

    @Override
    protected void applyTransform(View page, float position) {
        // Pages to the left hinge on their right edge and pages to the right on their left edge;
        // position -0.5 gives -45 degrees.
        page.setPivotX(position < 0f ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(position * 90);
    }
}
