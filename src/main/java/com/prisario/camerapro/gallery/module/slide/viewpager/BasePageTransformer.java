/*
 * Provides the common frame for every slideshow page transformer. transformPage first resets the
 * page's rotation, scale, pivot and translation, then lets the subclass apply its effect, then
 * runs an optional extra hook. The reset stacks all pages on the same spot and, by default, hides
 * pages that are a full page or more away.
 */
package com.prisario.camerapro.gallery.module.slide.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // The reset must run first so the subclass's values win and nothing carries over from a
        // transformer used on an earlier page change.
        applyBaseTransform(page, position);
        applyTransform(page, position);
        applyExtraTransform(page, position);
    }

    /**
     * These are override hooks; by default pages fade out when off-screen and are stacked by
     * translation.
     */
    protected boolean isAlphaFaded() {
        return true;
    }

    protected boolean isTranslationDisabled() {
        return false;
    }

    protected abstract void applyTransform(View page, float position);

    protected void applyExtraTransform(View page, float position) {
    }

    protected void applyBaseTransform(View page, float position) {
        int width = page.getWidth();
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        // The translation cancels the pager's side-by-side layout, so every page is drawn in the
        // same place; position 1 on a 400-wide page gives -400.
        page.setTranslationX(isTranslationDisabled() ? 0f : -width * position);

        if (isAlphaFaded()) {
            // Only pages strictly between -1 and 1 stay visible; the current page and its
            // neighbour during a move get alpha 1.
            page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
            page.setEnabled(false);
        } else {
            page.setEnabled(true);
            page.setAlpha(1);
        }
    }
}
